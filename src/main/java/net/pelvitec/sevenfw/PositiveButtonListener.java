/*
 * First-button handler for AlertDialogRunnable dialogs: it reports index 0, the button's position
 * in the buttons array, through nativeDialogDelegate.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class PositiveButtonListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable owner;

    PositiveButtonListener(AlertDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        sevenActivity.nativeDialogDelegate(0);
    }
}
