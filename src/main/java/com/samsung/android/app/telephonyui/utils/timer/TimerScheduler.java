package com.samsung.android.app.telephonyui.utils.timer;

import app.task.BackgroundExecutor;
import app.task.BackgroundExecutor.JobWorker;

/**
 * Runs a task after a delay on the app's background worker; a callback gets the task's result on
 * the main thread. The id that scheduling returns cancels a task that has not run yet.
 */
public final class TimerScheduler {
    public static final TimerScheduler instance = new TimerScheduler();

    private final JobWorker worker = BackgroundExecutor.generalWorker;

    private TimerScheduler() {
    }

    public int schedule(JobWorker.Task2 task, long delay) {
        return worker.scheduleDelayed(task, delay);
    }

    public int scheduleWithCallback(JobWorker.Task2 task, JobWorker.Callback callback, long delay) {
        return worker.scheduleWithCallbackDelayed(task, callback, delay);
    }

    public void cancel(int id) {
        worker.cancel(id);
    }
}
