package net.pelvitec.sevenfw;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.SimpleJobService;

public class BackgroundService extends SimpleJobService {
  @Override
  public int onRunJob(JobParameters job) {
    if (job.getExtras() == null) {
      return 1;
    }

    sevenActivity.getInstance().connectUpdate();
    return 0;
  }
}
