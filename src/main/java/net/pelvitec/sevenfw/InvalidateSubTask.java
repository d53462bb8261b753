package net.pelvitec.sevenfw;

/**
 * ビュー再描画処理
 * 
 */
class InvalidateSubTask implements Runnable {
	final RenderLoop renderLoop;

	InvalidateSubTask(RenderLoop renderLoopIn) {
		renderLoop = renderLoopIn;
	}

	public void run() {
		// subWebView may be null; invalidate only schedules a redraw and must be called on the UI
		// thread.
		if (renderLoop.activity.subWebView != null) {
			renderLoop.activity.subWebView.invalidate();
		}
	}
}
