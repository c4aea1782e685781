/*
 * Title bar update action that asks the effect page to apply changes.
 */
package app.activity;

class EffectUpdateRunnable implements Runnable {
	final EffectPage page;

	EffectUpdateRunnable(EffectPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		this.page.applyChanges();
	}
}
