/*
 * Cycles to the next loading-screen tip on each touch-down and restarts the tips timer so the new
 * tip stays up for a full interval.
 */
package net.pelvitec.sevenfw;

import android.view.MotionEvent;
import android.view.View;

class TipsTouchListener implements View.OnTouchListener {
	final LoadingScreen loadingScreen;

	TipsTouchListener(LoadingScreen tipsIn) {
		loadingScreen = tipsIn;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.logDebug("tipsLayout onTouch action:" + event.getAction());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Wraps to the first tip after the last one: with three tips, index 2 becomes 3 and
			// then resets to 0. Down events are consumed, and all other actions return false.
			loadingScreen.tipIndex++;
			if (loadingScreen.tipIndex >= loadingScreen.tips.size())
				loadingScreen.tipIndex = 0;
			loadingScreen.updateTipText();
			loadingScreen.restartTipsTimer();
			return true;
		}
		return false;
	}

}
