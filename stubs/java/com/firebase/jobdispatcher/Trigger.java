// Part of the firebase-jobdispatcher replacement: only the immediate trigger is used.
package com.firebase.jobdispatcher;

public class Trigger {
    public static final Trigger NOW = new Trigger();
}
