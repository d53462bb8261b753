package net.pelvitec.sevenfw;

import android.content.Context;

class SdkInitTask implements Runnable {
  final sevenActivity activity;
  final Context context;

  SdkInitTask(sevenActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void run() {
    sevenActivity.nativeSnwSdkInit(this.context);
  }
}
