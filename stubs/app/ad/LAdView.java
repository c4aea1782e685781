package app.ad;

import android.content.Context;
import android.view.View;

/**
 * Stands in for the ad service's banner view: an empty view that shows no ads.
 */
public class LAdView extends View {

    public LAdView(Context context, int type) {
        super(context);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
