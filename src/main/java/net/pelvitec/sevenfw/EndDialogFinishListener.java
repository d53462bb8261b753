/*
 * Dialog click listener that clears the native end-dialog flag, then calls finishOrSuspend on the
 * activity it was built with, for any button index.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class EndDialogFinishListener implements DialogInterface.OnClickListener {

    final sevenActivity activity;

    EndDialogFinishListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The native side is told the end dialog has closed before the activity acts on the
        // confirmation.
        sevenActivity.nativeShowingEndDialog(false);
        activity.finishOrSuspend();
    }
}
