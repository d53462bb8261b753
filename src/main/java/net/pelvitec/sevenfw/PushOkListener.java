/*
 * Dialog OK handler that sets the activity's suspended flag and then finishes it, so the flag is
 * already true when finishing begins.
 */
package net.pelvitec.sevenfw;

import android.content.DialogInterface;

class PushOkListener implements DialogInterface.OnClickListener {
  final sevenActivity activity;

  PushOkListener(sevenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Logger.logDebug("AlertDialog", "push ok");
    this.activity.suspended = true;
    this.activity.finish();
  }
}
