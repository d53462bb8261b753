/*
 * Takes down the spinner overlay built by ShowProgressRunnable and nulls both shared fields. It
 * does nothing when no overlay is shown. ShowProgressRunnable runs it first so overlays do not
 * stack.
 */
package net.pelvitec.sevenfw;

class HideProgressRunnable implements Runnable {
	final sevenActivity activity;

	HideProgressRunnable(sevenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(this.activity.relativeRoot != null) {
			if(this.activity.progressBar != null) {
			   	this.activity.rootLayout.removeView(this.activity.progressBar);
			   	this.activity.progressBar = null;
			}
	        this.activity.rootLayout.removeView(this.activity.relativeRoot);
	        this.activity.relativeRoot = null;
		}
	}
}
