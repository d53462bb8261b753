package net.pelvitec.sevenfw;

/**
 * ログテキスト表示処理
 * 
 */
class ShowLogTextTaskTwo implements Runnable {
	final RenderLoop renderLoop;
	final String logText;

	ShowLogTextTaskTwo(RenderLoop renderLoopIn, String logTextIn) {
		renderLoop = renderLoopIn;
		logText = logTextIn;
	}

	/**
	 * Touches a view, so it must run on the UI thread.
	 */
	public void run() {
		Logger.logDebug(logText);
		renderLoop.activity.debugText.setText(logText);
	}
}
