/*
 * A dialog click listener whose only effect is the static call
 * sevenActivity.nativeShowingEndDialog(false), whatever button index it receives.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class EndDialogCancelListener implements DialogInterface.OnClickListener {
    final sevenActivity activity;

    EndDialogCancelListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only clears the end-dialog flag. No scene change or exit follows.
        sevenActivity.nativeShowingEndDialog(false);
    }
}
