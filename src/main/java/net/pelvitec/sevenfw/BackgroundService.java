/*
 * Job handler that asks for a retry when the job has no extras; otherwise it calls connectUpdate
 * on the sevenActivity instance and reports success.
 */
package net.pelvitec.sevenfw;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.SimpleJobService;

public class BackgroundService extends SimpleJobService {
  @Override
  public int onRunJob(JobParameters job) {
    if (job.getExtras() == null) {
      return RESULT_FAIL_RETRY;
    }

    sevenActivity.getInstance().connectUpdate();
    return RESULT_SUCCESS;
  }
}
