/*
 * Removes the screen cover view from the root layout and clears the cover flag on both the Java
 * side and the native side, undoing ShowCoverTask.
 */
package net.pelvitec.sevenfw;

/**
 * スクリーンカバー非表示処理
 * 
 */
class HideCoverTask implements Runnable {
	final sevenActivity activity;

	HideCoverTask(sevenActivity sevenActivityIn) {
		activity = sevenActivityIn;
	}

	public void run() {
		activity.rootLayout.removeView(activity.screenCover);
		activity.screenCoverOn = false;
		sevenActivity.nativeSetScreenCoverFlag(false);
	}
}
