package app.common;

import android.content.Context;

/**
 * Stands in for the analytics service: pages and events are accepted and nothing is recorded or
 * sent.
 */
public class AnalyticsTracker {

    public AnalyticsTracker(Context context) {
    }

    public void trackPage(String page) {
    }

    public void trackEvent(String category, String action, String label, int value) {
    }

    /**
     * Flushes pending hits; there are none.
     */
    public void dispatch() {
    }

    public void close() {
    }
}
