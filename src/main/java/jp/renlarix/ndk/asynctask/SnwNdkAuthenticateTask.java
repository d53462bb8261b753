/*
 * Calls the native authenticate method on AsyncTask's background thread with the context, app id
 * and options that the constructor stored. The task itself returns no result.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;

/**
 * SnwNdkAuthenticateTask.
 */
public class SnwNdkAuthenticateTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String appId;
    private String options;

    /**
     * SnwNdkAuthenticateTask Constructor.
     *
     * @param c       Context
     * @param appId   appId
     * @param options options
     */
    public SnwNdkAuthenticateTask(Context c, String appId, String options) {
        this.context = c;
        this.appId = appId;
        this.options = options;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // 非同期処理を開始
        authenticate(context, appId, options);
        return null;
    }

    /**
     * Declared native, so calling it throws UnsatisfiedLinkError unless a native implementation
     * has been linked.
     */
    private native void authenticate(Context context, String appId, String options);
}
