/*
 * Something an OverlayManager can close, which receives that manager when it is registered.
 */
package lib.ui.widget;

public abstract interface Overlay
{
  public abstract void dismiss();

  public abstract void setOverlayManager(OverlayManager manager);
}
