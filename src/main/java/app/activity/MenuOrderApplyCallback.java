/*
 * Apply callback created by MenuOrderClickListener. It reaches the HomeTab through owner.owner and
 * reads both the button list and the order string from its menuSelection.
 */
package app.activity;

class MenuOrderApplyCallback implements ApplyCallback {
    final MenuOrderClickListener owner;

    MenuOrderApplyCallback(MenuOrderClickListener actionListener) {
        owner = actionListener;
    }

    /**
     * Updates the button box first, then saves the new menu order in the settings.
     */
    @Override
    public void onApply() {
        owner.owner.buttonBox.setItems(owner.owner.menuSelection.getButtons());
        AppSettings.getInstance().setHomeMenuOrder(owner.owner.menuSelection.getOrderString());
    }
}
