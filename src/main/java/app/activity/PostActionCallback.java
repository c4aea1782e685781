package app.activity;

class PostActionCallback implements ApplyCallback {
    final MenuOrderClickListener owner;

    PostActionCallback(MenuOrderClickListener actionListener) {
        owner = actionListener;
    }

    /**
     * Updates the button box first, then saves the new menu order in the settings.
     */
    @Override
    public void onApply() {
        owner.owner.buttonBox.setItems(owner.owner.pageState.getButtons());
        AppSettings.getInstance().setHomeMenuOrder(owner.owner.pageState.getFilterString());
    }
}
