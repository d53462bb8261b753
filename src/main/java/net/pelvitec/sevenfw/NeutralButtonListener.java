/*
 * Third-button handler for AlertDialogRunnable dialogs: it reports index 2, the neutral slot's
 * position in the buttons array, through nativeDialogDelegate.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class NeutralButtonListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable owner;

    NeutralButtonListener(AlertDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        sevenActivity.nativeDialogDelegate(2);
    }
}
