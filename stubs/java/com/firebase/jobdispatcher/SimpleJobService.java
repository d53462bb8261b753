// Part of the firebase-jobdispatcher replacement: runs onRunJob off the main thread.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class SimpleJobService extends Service {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL_RETRY = 1;

    public abstract int onRunJob(JobParameters job);

    void runJob(final JobParameters job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is dropped, so RESULT_FAIL_RETRY never leads to a retry here.
                onRunJob(job);
            }
        }, String.valueOf(job.getTag())).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
