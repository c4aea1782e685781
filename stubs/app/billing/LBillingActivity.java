package app.billing;

import app.R;
import app.activity.LBaseActivity;
import lib.ui.widget.ToastHelper;

/**
 * Stands in for the in-app billing service. No store answers here: setupBilling connects to
 * nothing, and purchaseItem only says that billing is not supported, so every item stays unpaid.
 */
public class LBillingActivity extends LBaseActivity {

    /**
     * Nothing to connect or restore, so onBillingStateChanged is never fired.
     */
    public void setupBilling(LBillingActivity activity, boolean restoreTransactions) {
    }

    public void purchaseItem(String itemId) {
        new ToastHelper(this).showResourceToast(R.string.billing_not_supported_message);
    }

    /**
     * Called when the purchase state changes; subclasses override it and call super.
     */
    public void onBillingStateChanged() {
    }
}
