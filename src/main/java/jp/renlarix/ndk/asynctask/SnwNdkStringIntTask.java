/*
 * Passes one string and one int, with a Context, to a native task method. The AsyncTask worker
 * only posts the call to the main looper, so the native code runs on the UI thread after
 * doInBackground has returned null.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkStringIntTask extends AsyncTask <Void, Void, Void> {
    private Context context;
    private String strarg;
    private int intarg;

    public  SnwNdkStringIntTask(Context context, String strarg, int intarg){
        this.context =  context;
        this.strarg =  strarg;
        this.intarg =  intarg;

    }

    private native int task(Context context, String strarg, int intarg);

    @Override
    protected Void doInBackground(Void... params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SnwNdkLog.d("Call AsyncTask method - SnwNdkStringIntTask");
                task(context, strarg, intarg);
            }
        });

        return null;
    }
}
