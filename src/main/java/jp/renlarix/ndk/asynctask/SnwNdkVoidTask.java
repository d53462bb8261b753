/*
 * Runs a native task method that takes only a Context; doInBackground posts it to the main looper,
 * so it runs on the UI thread after the background step ends.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public class SnwNdkVoidTask extends AsyncTask <Void, Void, Void> {
    private Context context;

    public SnwNdkVoidTask(Context context) {
        this.context = context;
    }

    private native int task(Context context);

    @Override
    protected Void doInBackground(Void... params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task(context);
            }
        });

        return null;
    }
}
