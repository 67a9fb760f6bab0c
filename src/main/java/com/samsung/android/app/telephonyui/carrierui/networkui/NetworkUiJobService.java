/*
 * Finishes scheduled jobs through a single AsyncTask round trip. onStartJob keeps the job open,
 * the background step passes the parameters through unchanged, and onPostExecute acts on the job
 * id on the main thread. Job 9901 hides the call-setup-failed notification; every job is then
 * reported finished with no reschedule.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import app.log.LogUtils;
import app.networkselection.DataRoamingNotificationMgr;

public class NetworkUiJobService extends JobService {

    private static final String TAG = "CU.NetworkUiJobService";

    /**
     * Returning true reports work still running for this job; the actual action happens later
     * in JobCompletionTask.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        new JobCompletionTask(this).execute(params);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }

    /**
     * Holds the service so that onPostExecute can call jobFinished on it.
     */
    public static class JobCompletionTask extends AsyncTask<JobParameters, Void, JobParameters> {
        public final JobService jobService;

        public JobCompletionTask(JobService job) {
            jobService = job;
        }

        @Override
        public JobParameters doInBackground(JobParameters... params) {
            // Does no work in the background; it only hands the parameters on to onPostExecute.
            return params[0];
        }

        @Override
        public void onPostExecute(JobParameters params) {
            int jobId = params.getJobId();
            LogUtils.logInfo(TAG, "onPostExecute : jobId = %s", jobId);
            switch (jobId) {
                case 9901:
                    DataRoamingNotificationMgr.getInstance().hideCallSetupFailedForCarriers();
                    break;

                default:
                    break;
            }
            // Reached for every job id, known or not, so no job is left open; false asks for no
            // reschedule.
            jobService.jobFinished(params, false);
        }
    }
}
