/*
 * Puts the screen cover over the root layout and reports the cover state to native code;
 * HideCoverTask undoes it.
 */
package net.pelvitec.sevenfw;

/**
 * スクリーンカバー表示処理
 * 
 */
class ShowCoverTask implements Runnable {
	final sevenActivity activity;

	ShowCoverTask(sevenActivity sevenActivityIn) {
		activity = sevenActivityIn;
	}

	public void run() {
		// Adding a view that already has a parent throws, so a repeated show only refreshes the
		// flags.
		if (!activity.screenCoverOn) {
			activity.rootLayout.addView(activity.screenCover);

		}
		activity.screenCoverOn = true;
		sevenActivity.nativeSetScreenCoverFlag(true);
	}
}
