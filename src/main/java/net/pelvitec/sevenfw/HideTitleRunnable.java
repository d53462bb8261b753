/*
 * Hides the title web view and tells native code to start its animation; without a web view,
 * neither step happens.
 */
package net.pelvitec.sevenfw;

import android.view.View;

class HideTitleRunnable implements Runnable {
	final sevenActivity activity;

	HideTitleRunnable(sevenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.webView != null) {
			this.activity.webView.setVisibility(View.GONE);
			sevenActivity.nativeStartAnimation();
		}
	}
}
