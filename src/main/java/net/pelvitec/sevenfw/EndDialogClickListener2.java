package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class EndDialogClickListener2 implements DialogInterface.OnClickListener {

    final sevenActivity activity;

    EndDialogClickListener2(sevenActivity activity) {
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
