/*
 * Runs one cancellable timeout that delivers a TimeoutCallback on the main thread. startTimer
 * cancels any running timer, creates a fresh Timer and schedules a one-shot task on it, and
 * cancelTimer stops that timer and clears the field. When the task fires it cancels its own Timer
 * and posts the callback to the main looper, so onTimeout runs on the UI thread.
 */
package esim.add;

import android.os.Handler;
import android.os.Looper;

import app.log.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class EsimAddTimer {
    public Timer timer;

    public void cancelTimer() {
        try {
            if (timer != null) {
                LogUtils.logInfo("NU.EsimAddTimer", "cancel timer");
                timer.cancel();
                timer = null;
            }
        } catch (IllegalStateException e) {
            LogUtils.logError("NU.EsimAddTimer", "IllegalStateException - %s", e);
        }
    }

    public final TimerTask createTimeoutTask(final TimeoutCallback callback) {
        // Captures the Timer current when the task is built, which in startTimer is the new one,
        // so the task stops its own timer even if the field changes later.
        final Timer ownerTimer = timer;
        return new TimerTask() {
            @Override
            public void run() {
                // The task runs once, so the Timer thread that ran it is ended here.
                if (ownerTimer != null) ownerTimer.cancel();
                new Handler(Looper.getMainLooper()).post(() -> {
                    LogUtils.logError("NU.EsimAddTimer", "Time out !!");
                    callback.onTimeout();
                });
            }
        };
    }

    /**
     * Starts timer
     * @param delay : delay in milliseconds. Ex: 120000 to trigger for 120 seconds
     * @param callback : Call back function to execute.
     */
    public void startTimer(long delay, final TimeoutCallback callback) {
        LogUtils.logInfo("NU.EsimAddTimer", "start timer, delay is 120 seconds");
        try {
            // Cancelling first keeps at most one pending timeout per instance.
            cancelTimer();
            timer = new Timer();
            timer.schedule(createTimeoutTask(callback), delay);
        } catch (IllegalStateException e) {
            LogUtils.logError("NU.EsimAddTimer", "IllegalStateException - %s", e);
        }
    }

    public interface TimeoutCallback {
        void onTimeout();
    }

}
