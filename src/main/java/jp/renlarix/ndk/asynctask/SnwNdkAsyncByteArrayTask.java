/*
 * Turns the base task's string result into UTF-8 bytes and hands them either to a native callback
 * with their length or, from synchronizedExecute, into a JSON string beside the status code.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnwNdkAsyncByteArrayTask extends SnwNdkAsyncTaskBase {
    public SnwNdkAsyncByteArrayTask(Context context, String urlString, String httpMethod, String paramString) {
        super(context, urlString, httpMethod, paramString);
    }

    /**
     * Null or empty input gives null, so callers report length 0 for both; e.g. "é" gives two
     * bytes. If UTF-8 were unsupported, the platform default charset is used.
     */
    private byte[] stringToByteArray(String string) {
        if (string == null || string.isEmpty()) {
            return null;
        }

        try {
            return string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return string.getBytes();
        }
    }

    @Override
    protected void callback(int status, String result, String timeLog, String uploadLog) {
        byte[] byteArrayData = stringToByteArray(result);
        int length = byteArrayData != null ? byteArrayData.length : 0;
        this.callback(status, byteArrayData, length, timeLog, uploadLog);
    }

    private native void callback(int status, byte[] result, int resultLength, String timeLog, String uploadLog);

    /**
     * Calls main directly instead of going through the callback and returns JSON text holding
     * statusCode and result.
     */
    public String synchronizedExecute() {
        String result = main();
        byte[] resultByteArray = stringToByteArray(result);
        JSONObject json = new JSONObject();
        try {
            json.accumulate("statusCode", statusCode);
            // The bytes go in as a JSON array of their values; a null array leaves "result" out.
            json.accumulate("result", resultByteArray != null ? new JSONArray(resultByteArray) : null);
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked rather than returning partial JSON.
            throw new RuntimeException(e);
        }
        return json.toString();
    }
}
