/*
 * Builds and shows a non-cancelable alert from a title, a message and up to three button labels.
 * The run method touches views, so it is meant to run on the UI thread. The first three entries of
 * buttons map, in order, to the positive, negative and neutral slots, whose listeners report the
 * pressed index to native code.
 */
package net.pelvitec.sevenfw;

import android.app.AlertDialog;

@SuppressWarnings("checkstyle:MagicNumber")
class AlertDialogRunnable implements Runnable {
    final sevenActivity activity;
    final String title;
    final String message;
    final PendingTitle[] buttons;

    AlertDialogRunnable(sevenActivity activity, String title, String message, PendingTitle[] buttons) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.buttons = buttons;
    }

    @Override
    public void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);

        // A null or empty string is skipped, so the dialog shows no empty title or message area.
        if (null != title && !title.equals("")) {
            dialog.setTitle(title);
        }

        if (null != message && !message.equals("")) {
            dialog.setMessage(message);
        }

        // Entries after the third get no button, since an AlertDialog has only these three slots.
        for (int i = 0; i < buttons.length; i++) {
            if (0 == i) {
                dialog.setPositiveButton(buttons[i].title, new PositiveButtonListener(this));
            } else if (1 == i) {
                dialog.setNegativeButton(buttons[i].title, new NegativeButtonListener(this));
            } else if (2 == i) {
                dialog.setNeutralButton(buttons[i].title, new NeutralButtonListener(this));
            }
        }

        // With cancel disabled, the back key cannot close the dialog, so it closes through a
        // button.
        dialog.setCancelable(false);
        dialog.create().show();
    }
}
