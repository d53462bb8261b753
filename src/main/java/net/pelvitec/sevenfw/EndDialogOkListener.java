package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class EndDialogOkListener implements DialogInterface.OnClickListener {
    final sevenActivity activity;

    EndDialogOkListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Only clears the end-dialog flag. No scene change or exit follows.
        sevenActivity.nativeShowingEndDialog(false);
    }
}
