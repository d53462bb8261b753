/*
 * Passes an activity, a URL and an empty property map to SnwNdkView.SnwWebView.
 */
package jp.renlarix.ndk.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.HashMap;

import jp.renlarix.ndk.webview.SnwNdkView;

public class WebviewTestTask extends AsyncTask <Void, Void, Void> {
    private Activity context;
    private String url;

    public WebviewTestTask(Activity context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HashMap<String, String> properties = new HashMap<String, String>();
        // Unlike the native tasks, this call is made directly on the AsyncTask worker thread
        // rather than posted to the main looper.
        SnwNdkView.SnwWebView(context, url, properties);

        return null;
    }
}
