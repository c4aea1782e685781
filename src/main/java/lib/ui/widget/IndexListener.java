/*
 * Callback that receives an integer index, such as a clicked menu position.
 */
package lib.ui.widget;

public interface IndexListener {
  public abstract void onIndexChanged(int index);
}
