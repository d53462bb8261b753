/*
 * Dialog click listener whose onClick does nothing with the dialog or the pressed button.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

    final sevenActivity activity;

    EmptyClickListener(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 何もしない
    }
}
