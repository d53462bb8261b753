// Stand-in for Firebase (the push server is not here): named app instances of this process.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, FirebaseApp> apps = new LinkedHashMap<>();
    private final Context context;
    private final String name;

    private FirebaseApp(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps.values());
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        return initializeApp(context, options, DEFAULT_APP_NAME);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (apps.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        }
        // The options are not kept, unlike the real app, which returns them from getOptions.
        FirebaseApp app = new FirebaseApp(context.getApplicationContext(), name);
        apps.put(name, app);
        return app;
    }

    public static synchronized FirebaseApp getInstance(String name) {
        FirebaseApp app = apps.get(name);
        if (app == null) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getName() {
        return name;
    }
}
