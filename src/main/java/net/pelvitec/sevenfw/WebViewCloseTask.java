/*
 * A Runnable whose run() calls the static SnwNdkViewActivity.closeAll() on whichever thread
 * executes it.
 */
package net.pelvitec.sevenfw;

import jp.renlarix.ndk.webview.SnwNdkViewActivity;

class WebViewCloseTask implements Runnable {
    final sevenActivity activity;

    WebViewCloseTask(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SnwNdkViewActivity.closeAll();
    }
}
