/*
 * Slider callback bound at construction to one sticker and one CropView. Only onProgressChanged
 * does anything, and the tab reference is kept but not read here.
 */
package app.activity;

import lib.overlay.ImageSticker;
import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

/**
 * Writes each slider value (0..255) into the sticker's alpha and the crop view's bitmap alpha
 * together, so both stay equal.
 */
class StickerAlphaSliderListener implements SliderCallback {
    private final ImageSticker item;
    private final CropView view;
    final ObjectTab tab;

    StickerAlphaSliderListener(ObjectTab tab, ImageSticker item, CropView view) {
        this.tab = tab;
        this.item = item;
        this.view = view;
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onProgressChanged(LSlider slider, int value, boolean fromUser) {
        // Both setters get the raw value with no clamping here, so the slider's own range sets the
        // range of the alpha.
        this.item.setAlpha(value);
        this.view.setBitmapAlpha(value);
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }

    @Override
    public String formatValue(int value) {
        return null;
    }
}
