/*
 * Title bar back action that navigates the effect page to "Home".
 */
package app.activity;

class EffectHomeRunnable implements Runnable {
	final EffectPage page;

	EffectHomeRunnable(EffectPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		this.page.navigate("Home");
	}
}
