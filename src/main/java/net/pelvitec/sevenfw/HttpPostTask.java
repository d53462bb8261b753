/*
 * Sends one form-encoded HTTP POST described by a PostRequest and reports the result to the native
 * connectCallBack. The request's paramJson names the target under the key "url", and every other
 * key becomes a request parameter, while postBody is sent as the body. Callbacks are made while
 * holding the activity's connectLock, and isConnecting is set back to false both on the no-network
 * return and at the normal end. In debug builds the connect text view is removed through the main
 * handler.
 */
package net.pelvitec.sevenfw;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class HttpPostTask implements Runnable {
    final PostRequest request;
    final sevenActivity activity;

    HttpPostTask(sevenActivity activity, PostRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        HttpResponse response = null;
        HashMap<String, String> aParams = new HashMap<>();
        try {
            // Example: {"url":"u","a":"1"} gives url "u" and parameters {a=1}; the order of keys
            // does not matter.
            JSONObject jObj = new JSONObject(this.request.paramJson);
            Iterator<String> itr = jObj.keys();
            String url = null;
            while (itr.hasNext()) {
                String key = itr.next();
                if (key.equals("url")) {
                    url = jObj.getString(key);
                } else {
                    aParams.put(key, jObj.getString(key));
                }
            }
            try {
                // The body is logged twice, once as raw UTF-8 text and once URL-decoded.
                Logger.logDebug("HttpConnection", "rawPostBody:" + new String(this.request.postBody, "UTF-8"));
                Logger.logDebug("HttpConnection", "postBody:" + URLDecoder.decode(new String(this.request.postBody, "UTF-8"), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            if (url != null) {
                Logger.logInfo("sevenActivity", "connection:" + url);
            }
            // With no network, a response carrying only noNetworkCode is reported at once and no
            // request is made.
            if (!HttpConnection.isNetworkAvailable()) {
                if (Debug.DEBUG) {
                    this.activity.mainHandler.post(new RemoveViewTask(this));
                }
                HttpResponse httpResponse = new HttpResponse();
                httpResponse.setResultCode(HttpConnection.noNetworkCode);
                synchronized (this.activity.connectLock) {
                    sevenActivity.connectCallBack(this.request.paramJson, httpResponse.getHeaderJson(), httpResponse.getBody(), this.request.callbackId);
                }
                this.activity.isConnecting = false;
                return;
            }
            // If paramJson has no "url" key, response stays null, so no callback is made, though
            // isConnecting is still cleared.
            if (url != null) {
                response = HttpConnection.request(url, aParams, this.request.postBody, "application/x-www-form-urlencoded", this.request.connectTimeout, this.request.readTimeout);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            response = new HttpResponse();
            response.setResultCode(HttpConnection.networkErrorCode);
        }
        if (Debug.DEBUG) {
            this.activity.mainHandler.post(new RemoveViewAfterPostTask(this));
        }
        synchronized (this.activity.connectLock) {
            if (response != null) {
                sevenActivity.connectCallBack(this.request.paramJson, response.getHeaderJson(), response.getBody(), this.request.callbackId);
            }
        }
        this.activity.isConnecting = false;
    }
}
