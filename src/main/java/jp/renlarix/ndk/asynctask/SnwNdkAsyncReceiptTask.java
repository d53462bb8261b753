/*
 * Passes the base task's status, result and timing log, with the context field, to a native
 * callback, or returns status and result as JSON from synchronizedExecute.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SnwNdkAsyncReceiptTask extends SnwNdkAsyncTaskBase {
    public SnwNdkAsyncReceiptTask(Context context, String urlString, String httpMethod, String paramString) {
        super(context, urlString, httpMethod, paramString);
    }

    @Override
    protected void callback(int status, String result, String timeLog, String uploadLog) {
        // uploadLog is not passed on.
        this.callback(context, status, result, timeLog);
    }

    private native void callback(Context context, int status, String result, String timeLog);

    public void execute() {
        super.execute();
    }

    public String synchronizedExecute() {
        String result = main();
        JSONObject json = new JSONObject();
        try {
            json.accumulate("statusCode", statusCode);
            json.accumulate("result", result);
        } catch (JSONException e) {}
        return json.toString();
    }
}
