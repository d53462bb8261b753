/*
 * Runs the native task call for a guid, image type and kind on the main thread. doInBackground
 * only posts that call to the main Looper and returns at once, so the background step ends without
 * waiting for the native work.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

/**
 * SnwNdkAvatarTask.
 */
public class SnwNdkAvatarTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String guid;
    private String imageType;
    private String kind;

    /**
     * SnwNdkAvatarTask Constructor.
     *
     * @param c         Context
     * @param guid      guid
     * @param imageType imageType
     * @param kind      kind
     */
    public SnwNdkAvatarTask(Context c, String guid, String imageType, String kind) {
        this.context = c;
        this.guid = guid;
        this.imageType = imageType;
        this.kind = kind;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // 非同期処理を開始
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SnwNdkLog.d("Call AsyncTask method - SnwNdkAvatarTask");
                // The int that task returns is dropped here.
                task(context, guid, imageType, kind);
            }
        });
        return null;
    }

    private native int task(Context context, String guid, String imageType, String kind);
}
