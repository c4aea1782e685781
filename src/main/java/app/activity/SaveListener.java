/*
 * Callbacks that SaveHandler runs after each save succeeds or fails.
 */
package app.activity;

public interface SaveListener {

    public void onSuccess();

    public void onFailure();

}
