/*
 * Runnable that starts the activity's surface view with an empty string argument.
 */
package net.pelvitec.sevenfw;

/**
 * PFIDログイン
 * 
 */
class PfidLoginTask implements Runnable {
	final sevenActivity activity;

	PfidLoginTask(final sevenActivity sevenActivityIn) {
		activity = sevenActivityIn;
	}

	public void run() {
		activity.startSurfaceView("");
	}
}
