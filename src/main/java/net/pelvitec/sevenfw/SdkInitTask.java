/*
 * Runnable for SDK start-up that runs three steps in order: it initializes SnwNdkValue with the
 * context, runs FcmRegister registration with the shared native connector, and then calls the
 * native SDK initialization.
 */
package net.pelvitec.sevenfw;

import android.content.Context;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.platform.android.fcm.FcmRegister;

class SdkInitTask implements Runnable {
  final sevenActivity activity;
  final Context context;

  SdkInitTask(sevenActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void run() {
    SnwNdkValue.init(this.context);
    new FcmRegister(SnwNdkNativeConnector.getInstance()).registration();
    sevenActivity.nativeSnwSdkInit(this.context);
  }
}
