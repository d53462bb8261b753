// Stand-in for Firebase instance ids (the push server is not here): the token is made once per
// install and app name, and kept in the app's preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        return new FirebaseInstanceId(app);
    }

    public String getToken() {
        SharedPreferences prefs = app.getApplicationContext()
                .getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString(app.getName(), null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(app.getName(), token).commit();
        }
        return token;
    }

    public String getToken(String senderId, String scope) {
        // Sender and scope are ignored, so every caller gets the same token.
        return getToken();
    }
}
