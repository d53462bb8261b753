// Part of the firebase-jobdispatcher replacement: what a running job sees of itself.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
