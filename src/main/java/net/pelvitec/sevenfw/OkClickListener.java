/*
 * Confirm button of the empty-ID dialog. It starts the main activity with an empty ID and the same
 * flag as the typed-ID path, without saving the ID.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

/**
 * OKボタンハンドラー
 * 
 */
class OkClickListener implements DialogInterface.OnClickListener {
	final NoPfLoginClickListener listener;

	OkClickListener(NoPfLoginClickListener noPfLoginClickListenerIn) {
		listener = noPfLoginClickListenerIn;
	}

	public void onClick(DialogInterface dialog, int which) {
		listener.activity.startMain("",true);
	}
}
