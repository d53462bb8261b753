/*
 * Start button for the platform-ID path. It clears the saved debug ID and starts the main activity
 * with an empty ID and flag false, where the typed-ID path passes true.
 */
package net.pelvitec.sevenfw;

import android.view.View;

/**
 * ゲームスタート（PFIDログイン）ボタンハンドラー
 * 
 */
class StartPfidClickListener implements View.OnClickListener {
	final DebugLoginActivity activity;

	StartPfidClickListener(DebugLoginActivity debugLoginActivityIn) {
		activity = debugLoginActivityIn;
	}

	@Override
	public void onClick(View v) {
		Logger.logInfo("sevenActivity", "Start_PFID");
		activity.saveDebugId("");
		activity.startMain("", false);
	}

}
