/*
 * Hands a user id, a page size and a start index, with a Context, to a native task method.
 * doInBackground only schedules that call on the main looper and returns null, so the native work
 * runs on the UI thread.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkListTask extends AsyncTask <Void, Void, Void> {
    private Context context;
    private String guid;
    private int count;
    private int startIndex;

    public SnwNdkListTask(Context context, String guid, int count, int startIndex) {
        this.context = context;
        this.guid = guid;
        this.count = count;
        this. startIndex = startIndex;
    }

    /**
     * Bound to a loaded native library; with no registered implementation the call throws
     * UnsatisfiedLinkError.
     */
    private native int task(Context context, String guid, int count, int startIndex);

    @Override
    protected Void doInBackground(Void... params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SnwNdkLog.d("Call AsyncTask method - SnwNdkListTask");
                task(context, guid, count, startIndex);
            }
        });

        return null;
    }
}
