/*
 * Links the hue control to LColorView's colorSquare, reading that field on each change and passing
 * the hue unchanged.
 */
package lib.ui.widget;

/**
 * Passes each hue change on to the view's color square.
 */
class ColorViewHueListener
        implements OnHueChangedListener {
  final LColorView view;

  ColorViewHueListener(LColorView view) {
    this.view = view;
  }

  @Override
  public void onHueChanged(float h) {
    view.colorSquare.setHue(h);
  }
}
