/*
 * Runs one Runnable on its own thread, then dismisses the controller's dialog from that same
 * thread once the task has returned.
 */
package lib.ui.widget;

/**
 - 后台任务线程
 */
class ControllerTaskThread extends Thread {
	
	final DialogController controller;
	private final Runnable task;

	
	ControllerTaskThread(DialogController controller, Runnable task) {
		super();
		this.controller = controller;
		this.task = task;
	}
	
	@Override
	public void run() {
		
		// Exceptions from the task are printed and do not skip the dismissal. Errors that are not
		// Exceptions do skip it.
		try {
			task.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		controller.dismissDialog();
	}
}
