package app.billing;

import android.content.Context;

/**
 * Stands in for the billing service's record of purchases: nothing is ever bought, so every item
 * is unpurchased unless a test marks it.
 */
public class BillingPrefs {

    private static boolean purchased = false;

    public static boolean isPurchased(Context context, String itemId) {
        return purchased;
    }

    /**
     * For tests only.
     */
    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }
}
