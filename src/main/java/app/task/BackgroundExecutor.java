/*
 * Runs tasks one at a time on a dedicated HandlerThread per JobWorker. Any result is handed to a
 * callback posted to the main looper. A job's id is the task's hashCode and is used as the message
 * what value. Scheduling, delaying and cancelling all key on that id.
 */
package app.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import app.log.LogUtils;
import app.util2.BuildInfo;

public final class BackgroundExecutor {
    /**
     * Shared worker, created and started when this class is first loaded.
     */
    public static final JobWorker generalWorker = new JobWorker("General");

    public static final class JobWorker {
        @FunctionalInterface
        static public interface Task2 {
            Object call();
        }

        public static class Job2 {
            public final Task2 task;
            public final Callback callback;

            public Job2(Task2 task, Callback callback) {
                this.task = task;
                this.callback = callback;
            }
        }

        @FunctionalInterface
        static public interface Callback {
            void accept(Object arg);
        }

        /**
         * Shared by all workers, so every callback runs on the main thread in the order it was
         * posted.
         */
        public static final Handler mainHandler = new Handler(Looper.getMainLooper());
        public final String name;
        public final HandlerThread thread;
        public final Handler handler;

        public JobWorker(String name) {
            this(name, Process.THREAD_PRIORITY_LOWEST);
        }

        public JobWorker(String name, int priority) {
            this.name = "UT.Worker-" + name;
            // The thread must be started before getLooper is called, or the handler would have no
            // looper.
            thread = new HandlerThread(this.name, priority);
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    JobWorker.dispatchMessage(JobWorker.this, msg);
                }
            };
        }

        public static void dispatchMessage(JobWorker worker, Message message) {
            worker.processMessage(message);
        }

        public final void processMessage(Message message) {
            // Only messages built by the schedule methods reach this point, so obj is always a
            // Job2.
            Job2 job = (Job2) message.obj;
            String jobId = Integer.toHexString(job.task.hashCode());
            LogUtils.logVerbose(name, "handle job %s", jobId);

            // The result stays null when the task throws on a non-eng build, and the callback
            // still receives that null.
            Object result = null;
            try {
                result = job.task.call();
            } catch (Throwable e) {
                LogUtils.logErrorWithThrowable(name, e, "handleMessage(%s)", job.task);
                // Eng builds surface the failure instead of continuing with a null result
                if (BuildInfo.isEngBuild) {
                    throw e;
                }
            }
            LogUtils.logVerbose(name, "completed job %s", jobId);

            if (job.callback == null) {
                LogUtils.logVerbose(name, "skip callback for job %s", jobId);
            } else {
                // This copy is effectively final, so the lambda can capture it; result itself is
                // reassigned.
                Object finalResult = result;
                mainHandler.post(() -> deliverCallback(jobId, job, finalResult));
            }
        }

        private void deliverCallback(String jobId, Job2 job, Object result) {
            LogUtils.logVerbose(name, "issue callback for job %s", jobId);
            job.callback.accept(result);
        }

        public int schedule(Task2 task) {
            return scheduleWithCallback(task, null);
        }

        public int scheduleDelayed(Task2 task, long delay) {
            return scheduleWithCallbackDelayed(task, null, delay);
        }

        public int scheduleWithCallback(Task2 task, Callback callback) {
            // The id is not unique. Two tasks with equal hashCodes, or one task scheduled twice,
            // share an id, and cancel removes both.
            int jobId = task.hashCode();
            LogUtils.logVerbose(name, "schedule job %s", Integer.toHexString(jobId));
            handler.sendMessage(Message.obtain(handler, jobId, new Job2(task, callback)));
            return jobId;
        }

        public int scheduleWithCallbackDelayed(Task2 task, Callback callback, long delay) {
            int jobId = task.hashCode();
            LogUtils.logInfo(name, "schedule job %s with delay %s", Integer.toHexString(jobId), Long.toString(delay));
            // The delay is in milliseconds, as with Handler.sendMessageDelayed.
            handler.sendMessageDelayed(Message.obtain(handler, jobId, new Job2(task, callback)), delay);
            return jobId;
        }

        public void cancel(int jobId) {
            // Only queued messages can be removed. A job already running finishes, and its
            // callback is still posted.
            boolean pending = handler.hasMessages(jobId);
            LogUtils.logVerbose(name, "cancel job %s, but %s", Integer.toHexString(jobId), pending);
            if (pending) {
                handler.removeMessages(jobId);
            }
        }

        /** Runs the action on this worker, with no result and no callback. */
        public int execute(Runnable action) {
            // The wrapper returns null and has no callback, so no main-thread post follows.
            return schedule(() -> {
                action.run();
                return null;
            });
        }
    }
}
