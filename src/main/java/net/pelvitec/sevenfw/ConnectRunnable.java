/*
 * Calls SdkManager.connect with the activity, pfId and password given at construction, and 0 as
 * the last argument.
 */
package net.pelvitec.sevenfw;

import noahpass.SdkManager;

// 認証スレッド処理
class ConnectRunnable implements Runnable {
    final sevenActivity mItfActivity;
    final String mItfPwd;
    final String mItfPfid;

    ConnectRunnable(sevenActivity act, String pfId, String pwd) {
        this.mItfActivity = act;
        this.mItfPfid = pfId;
        this.mItfPwd = pwd;
    }

    @Override
    public void run() {
        SdkManager.connect(mItfActivity, mItfPfid, mItfPwd, 0);
    }
}
