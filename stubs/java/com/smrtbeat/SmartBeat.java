// Stand-in for the SmartBeat crash-reporting SDK, which is not served here: it keeps the session
// values the app hands it and reports nothing anywhere.
package com.smrtbeat;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class SmartBeat {
    public static String apiKey;
    public static String userId;
    public static boolean autoScreenCapture;
    public static final Map<String, String> extraData = new HashMap<>();

    public static void initAndStartSession(Application application, String key) {
        apiKey = key;
    }

    public static void enableAutoScreenCapture() {
        autoScreenCapture = true;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void addExtraData(String key, String value) {
        extraData.put(key, value);
    }
}
