package app.ad;

import android.content.Context;
import android.view.View;

/**
 * Stands in for the ad service's banner view: an empty view that shows no ads.
 */
public class LAdView extends View {

    public LAdView(Context context, int type) {
        super(context);
        setVisibility(GONE); // no banner: takes no room
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
