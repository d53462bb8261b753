/*
 * Handles cancelling the dialog (for example a touch outside it) by logging it, setting the
 * activity's suspended flag and then finishing the activity.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final sevenActivity activity;

    CancelDialogListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.logDebug("AlertDialog", "push out side");
        this.activity.suspended = true;
        this.activity.finish();
    }
}
