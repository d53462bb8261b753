// Part of the firebase-jobdispatcher replacement: a job and its builder.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job implements JobParameters {
    Class<? extends SimpleJobService> service;
    String tag;
    Bundle extras;

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        private final Job job = new Job();

        public Builder setService(Class<? extends SimpleJobService> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            // The trigger is dropped, unlike the real builder, which keeps it.
            return this;
        }

        public Builder setExtras(Bundle extras) {
            job.extras = extras;
            return this;
        }

        public Job build() {
            return job;
        }
    }
}
