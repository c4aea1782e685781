/*
 * Applies ColorPanel slider values to the photo view: message what picks the adjustment and arg1
 * carries the slider value.
 */
package app.activity;

import android.os.Handler;
import android.os.Message;

class ColorHandler extends Handler {
    final ColorPanel owner;

    ColorHandler(ColorPanel p) {
        this.owner = p;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            owner.getPhotoView().setHue(msg.arg1);
        } else if (msg.what == 1) {
            // Values other than hue are divided by 100, e.g. saturation 150 becomes 1.5.
            owner.getPhotoView().setSaturation(((float) msg.arg1) / 100.0f);
        } else if (msg.what == 2) {
            owner.getPhotoView().setContrast(((float) msg.arg1) / 100.0f);
        } else if (msg.what == 3) {
            owner.getPhotoView().setBrightness(((float) msg.arg1) / 100.0f);
        }
    }
}
