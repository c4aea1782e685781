/*
 * Hook run when an applied selection dialog changed the item order.
 */
package app.activity;

/** 콜백함수 */
public interface ApplyCallback
{
	void onApply();
}
