package lib.ui.widget;

/**
 * Passes each hue change on to the view's color square.
 */
class ColorViewFloatListener
        implements OnHueChangedListener {
  final LColorView view;

  ColorViewFloatListener(LColorView localLColorView) {
    view = localLColorView;
  }

  @Override
  public void onHueChanged(float h) {
    view.colorSquare.setHue(h);
  }
}
