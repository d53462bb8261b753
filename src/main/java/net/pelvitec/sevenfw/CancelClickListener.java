/*
 * Dialog negative-button handler. onClick does nothing, so pressing Cancel only closes the
 * confirmation dialog that NoPfLoginClickListener shows.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

/**
 * キャンセルボタンハンドラー
 * 
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final NoPfLoginClickListener listener;

	CancelClickListener(NoPfLoginClickListener noPfLoginClickListenerIn) {
		listener = noPfLoginClickListenerIn;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
