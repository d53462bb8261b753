/*
 * Handles a click on the end dialog by first telling native code the dialog is gone, then taking
 * one exit path: title scene in simulation mode, else portal scene in tutorial mode, else
 * finishOrSuspend on the activity.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class EndDialogClickListener implements DialogInterface.OnClickListener {
    final sevenActivity activity;

    EndDialogClickListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sevenActivity.nativeShowingEndDialog(false);
        if (sevenActivity.nativeisSimulationMode()) {
            sevenActivity.nativeCallMoveTitleScene();
        } else if (sevenActivity.nativeisTutorialMode()) {
            sevenActivity.nativeCallMovePortalScene();
        } else {
            this.activity.finishOrSuspend();
        }
    }
}
