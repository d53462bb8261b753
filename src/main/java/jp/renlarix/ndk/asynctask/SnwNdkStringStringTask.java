/*
 * Passes two strings, with a Context, to a native task method. doInBackground posts the call to
 * the main looper and returns null at once, so the native work runs on the UI thread rather than
 * the worker.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkStringStringTask extends AsyncTask <Void, Void, Void> {
    private Context context;
    private String strarg1;
    private String strarg2;

    public SnwNdkStringStringTask(Context context, String strarg1, String strarg2){
        this.context = context;
        this.strarg1 = strarg1;
        this.strarg2 = strarg2;
    }

    private native int task(Context context, String strarg1, String strarg2);

    @Override
    protected Void doInBackground(Void... params) {
        // The arguments are read when the posted Runnable runs, not when doInBackground runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SnwNdkLog.d("Call AsyncTask method - SnwNdkStringStringTask");
                task(context, strarg1, strarg2);
            }
        });

        return null;
    }
}
