package net.pelvitec.sevenfw;

/**
 * ビュー開放処理
 * 
 */
class ViewRemoverTask implements Runnable {
	final sevenActivity activity;

	ViewRemoverTask(sevenActivity sevenActivityIn) {
		activity = sevenActivityIn;
	}

	public void run() {
		// The listener is detached before removal and the field is nulled, so this task can run
		// only once per surfaceView.
		activity.surfaceView.setOnTouchListener(null);
		activity.rootLayout.removeView(activity.surfaceView);
		activity.surfaceView = null;
		System.gc();
	}
}
