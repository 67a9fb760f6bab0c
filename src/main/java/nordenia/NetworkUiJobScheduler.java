/*
 * Lazily created process-wide singleton that submits NetworkUiJobService work to the system
 * JobScheduler. getInstance uses double-checked locking so concurrent first callers share a single
 * instance.
 */
package nordenia;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.samsung.android.app.telephonyui.carrierui.networkui.NetworkUiJobService;

import app.log.LogUtils;

public class NetworkUiJobScheduler {
	/**
	 * volatile ensures that a thread passing the unsynchronized null check sees a fully
	 * constructed instance.
	 */
	public static volatile NetworkUiJobScheduler INSTANCE;

	public static NetworkUiJobScheduler getInstance() {
		if (INSTANCE == null) {
			synchronized (NetworkUiJobScheduler.class) {
				if (INSTANCE == null) {
					INSTANCE = new NetworkUiJobScheduler();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Example: jobId 9901 builds a job bound to NetworkUiJobService, and the system runs it once
	 * an unmetered network is available.
	 */
	public void scheduleJob(Context context, int jobId) {
		LogUtils.logInfo("CU.NetworkUiJobScheduler", "startJobScheduler - job register : %s", jobId);
		JobInfo.Builder builder = null;
		// Only job 9901 is scheduled, requiring an unmetered network. Other ids are
		// logged and dropped.
		if (jobId == 9901) {
			builder = new JobInfo.Builder(jobId, new ComponentName(context, NetworkUiJobService.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
		}
		JobInfo jobInfo = builder == null ? null : builder.build();
		// Scheduling with an id that is already pending replaces that pending job instead of
		// adding a second one.
		if (jobInfo != null) {
			((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(jobInfo);
		}
	}
}
