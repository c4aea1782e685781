/*
 * Connects the width slider to the photo view: values display with a "px" suffix, and moves made
 * by the user set the resize width.
 */
package app.activity;

import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

class WidthSliderListener implements SliderCallback {

    /**
     * 父对象
     */
    final ResizePanel panel;

    /**
     * 构造方法
     *
     * @param panel 父对象
     */
    WidthSliderListener(ResizePanel panel) {
        this.panel = panel;
    }

    @Override
    public String formatValue(int value) {
        return value + "px";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onProgressChanged(LSlider slider, int value, boolean fromUser) {
        // Programmatic setProgress calls from ResizePanel are ignored here, so they never feed
        // back into the photo view.
        if (fromUser) {
            panel.getPhotoView().setResizeWidth(value);
        }
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
