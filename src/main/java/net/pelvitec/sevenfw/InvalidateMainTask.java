package net.pelvitec.sevenfw;

/**
 * ビュー再描画処理
 * 
 */
class InvalidateMainTask implements Runnable {
	final RenderLoop renderLoop;

	InvalidateMainTask(RenderLoop renderLoopIn) {
		renderLoop = renderLoopIn;
	}

	public void run() {
		// webView may be null; invalidate only schedules a redraw and must be called on the UI
		// thread.
		if (renderLoop.activity.webView != null) {
			renderLoop.activity.webView.invalidate();
		}
	}
}
