// Small replacement for firebase-jobdispatcher (not served): schedule runs the job's service at
// once, on its own thread, with the job's tag and extras.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_BAD_SERVICE = 4;
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        try {
            // The driver is never used here; the real dispatcher hands the job to it.
            SimpleJobService service = job.service.getDeclaredConstructor().newInstance();
            service.runJob(job);
            return SCHEDULE_RESULT_SUCCESS;
        } catch (ReflectiveOperationException e) {
            return SCHEDULE_RESULT_BAD_SERVICE;
        }
    }
}
