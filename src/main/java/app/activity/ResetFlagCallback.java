/*
 * Save callback that clears the owner's unsaved flag after a successful save; a failure leaves the
 * flag unchanged.
 */
package app.activity;

class ResetFlagCallback implements SaveListener {
    final HomeTab owner;

    ResetFlagCallback(HomeTab homeTab) {
        owner = homeTab;
    }


    @Override
	public void onSuccess() {
        owner.unsaved = false;
	}

	@Override
	public void onFailure() {
		return;
	}
}
