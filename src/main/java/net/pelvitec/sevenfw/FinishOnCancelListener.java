/*
 * Cancel listener that finishes its BootActivity when the dialog is cancelled, for example by the
 * back key.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final BootActivity activity;

	FinishOnCancelListener(BootActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog){
      	activity.finish();
   	}
}
