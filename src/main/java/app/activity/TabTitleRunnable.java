/*
 * Deferred call that shows the stored title on the tab view when run.
 */
package app.activity;

class TabTitleRunnable implements Runnable {

    final PhotoTabView tabView;
	private final String title;
	
	TabTitleRunnable(PhotoTabView tabView, String text) {
        this.tabView = tabView;
		this.title = text;
	}
	
	@Override
	public void run() {
		this.tabView.showTab(this.title);
	}
}
