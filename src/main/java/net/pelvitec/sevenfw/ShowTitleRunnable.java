/*
 * Shows the title web view again and tells native code to stop its animation, the reverse of
 * HideTitleRunnable; it is skipped when no web view exists.
 */
package net.pelvitec.sevenfw;

import android.view.View;

class ShowTitleRunnable implements Runnable {
	final sevenActivity activity;
	ShowTitleRunnable(sevenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(this.activity.webView != null) {
			this.activity.webView.setVisibility(View.VISIBLE);
			sevenActivity.nativeStopAnimation();
		}
	}
}
