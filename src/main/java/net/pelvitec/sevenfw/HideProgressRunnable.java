package net.pelvitec.sevenfw;

class HideProgressRunnable implements Runnable {
	final sevenActivity activity;

	HideProgressRunnable(sevenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Both fields are nulled, so running this again does nothing.
		if(this.activity.progressLayout != null) {
			if(this.activity.progressBar != null) {
			   	this.activity.baseLayout.removeView(this.activity.progressBar);
			   	this.activity.progressBar = null;
			}
	        this.activity.baseLayout.removeView(this.activity.progressLayout);
	        this.activity.progressLayout = null;
		}
	}
}
