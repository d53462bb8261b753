/*
 * Calls a native task method with a Context and one string. doInBackground posts the call to the
 * main looper and returns null, so the native work runs on the UI thread, not the worker.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public class SnwNdkStringTask extends AsyncTask <Void, Void, Void> {
    private Context context;
    private String strarg;

    public SnwNdkStringTask(Context context, String strarg) {
        this.context = context;
        this.strarg = strarg;
    }

    private native int task(Context context, String strarg);

    @Override
    protected Void doInBackground(Void... params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task(context, strarg);
            }
        });

        return null;
    }
}
