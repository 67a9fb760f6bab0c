package com.samsung.android.app.telephonyui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start's device during its stay (test scope, with StartApp): what a device does between a
 * user's steps, which Robolectric leaves to the test.
 */
final class DeviceEvents {
    private DeviceEvents() {
    }

    /**
     * The app's background work that is due has run and posted back, and the main looper is idle:
     * each worker looper (the app's executors' threads) runs what its queue holds by now, a few
     * rounds, as a user's pace gives a device the time to.
     */
    static void settleBackground() {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
                if (looper == Looper.getMainLooper() || !looper.getThread().isAlive()) {
                    continue;
                }
                CountDownLatch done = new CountDownLatch(1);
                try {
                    if (new Handler(looper).post(done::countDown)) {
                        done.await(3, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notifications shown, by key, as last printed; and each one's notification as posted. */
    static final java.util.Map<String, String> shown = new java.util.LinkedHashMap<>();
    static final java.util.Map<String, android.app.Notification> postedAs = new java.util.HashMap<>();

    /**
     * The notifications posted, changed or removed since the last call, a line each, as the
     * status bar shows them: title and text, or the texts of its custom views (RemoteViews).
     */
    static java.util.List<String> notificationChanges(android.content.Context context) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        java.util.Map<String, String> now = new java.util.LinkedHashMap<>();
        for (android.service.notification.StatusBarNotification posted
                : context.getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
            String key = posted.getTag() + ":" + posted.getId();
            now.put(key, describe(context, posted.getNotification()));
            // posted again (the same text anew, as a locale change re-posts it)
            if (postedAs.put(key, posted.getNotification()) != posted.getNotification()) {
                shown.remove(key);
            }
        }
        postedAs.keySet().retainAll(now.keySet());
        now.forEach((key, text) -> {
            if (!text.equals(shown.get(key))) {
                lines.add("== notification: " + text);
            }
        });
        shown.forEach((key, text) -> {
            if (!now.containsKey(key)) {
                lines.add("== notification removed: " + text);
            }
        });
        shown.clear();
        shown.putAll(now);
        return lines;
    }

    /** A notification as shown: its title and text, else the texts its custom views show. */
    static String describe(android.content.Context context, android.app.Notification n) {
        CharSequence title = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
        CharSequence text = n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        if (title != null || text != null || n.contentView == null && n.bigContentView == null) {
            return title + " / " + text;
        }
        java.util.List<String> texts = new java.util.ArrayList<>();
        try {
            collectTexts(n.contentView != null ? n.contentView.apply(context, null) : n.bigContentView.apply(context, null), texts);
        } catch (RuntimeException e) {
            texts.add("(custom view not shown: " + e + ")");
        }
        return String.join(" / ", texts);
    }

    /**
     * The user taps the button TEXT of a posted notification in the notification shade: that
     * action's intent is sent; or the notification titled TEXT: its content intent is sent.
     * False when no notification has such a button or title.
     */
    static boolean tapNotificationAction(android.content.Context context, String text) {
        for (android.service.notification.StatusBarNotification posted
                : context.getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
            for (android.app.Notification.Action action : posted.getNotification().actions != null ? posted.getNotification().actions : new android.app.Notification.Action[0]) {
                if (text.equals(String.valueOf(action.title))) {
                    try {
                        action.actionIntent.send();
                    } catch (android.app.PendingIntent.CanceledException e) {
                        System.out.println("== not tapped: the notification's \"" + text + "\" is cancelled");
                    }
                    return true;
                }
            }
            // else the notification itself, by its title as shown (a custom view's first text): its content intent is sent
            if (text.equals(describe(context, posted.getNotification()).split(" / ")[0])
                    && posted.getNotification().contentIntent != null) {
                try {
                    posted.getNotification().contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    System.out.println("== not tapped: the notification \"" + text + "\" is cancelled");
                }
                return true;
            }
        }
        return false;
    }

    private static void collectTexts(android.view.View view, java.util.List<String> texts) {
        if (view.getVisibility() == android.view.View.GONE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * start.input=FILE: the user's steps, a line each, read from the file as lines are added to it
     * (made empty if missing), as a line on the input is read: the way to answer what is shown while
     * the start runs under mvn, whose forked JVM gets no input (another phone's PIN).
     */
    static void followInput(String path, java.util.concurrent.BlockingQueue<String> input) {
        Thread follower = new Thread(() -> {
            try {
                java.io.File file = new java.io.File(path);
                file.createNewFile();
                try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader(file))) {
                    StringBuilder line = new StringBuilder();
                    while (true) {
                        int c = in.read();
                        if (c == -1) {
                            Thread.sleep(100); // no more yet: the user adds the next step
                        } else if (c == '\n') {
                            input.add(line.toString().trim());
                            line.setLength(0);
                        } else {
                            line.append((char) c);
                        }
                    }
                }
            } catch (java.io.IOException | InterruptedException e) {
                System.out.println("== start.input stopped: " + e);
            }
        });
        follower.setDaemon(true);
        follower.start();
    }

    /**
     * The jobs the app scheduled whose constraints hold run, as the platform runs them: a job
     * that needs a network (any, or an unmetered one) once the device has one (start.online: a
     * Wi-Fi connection), one that needs none at once; its JobService is created and started with
     * the job's parameters, and the job leaves the scheduler (a periodic one stays). A job with a
     * delay, a deadline, charging or idle waits: nothing here runs it. Returns a line for each run.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    static java.util.List<String> runDueJobs(android.app.Application app) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        android.app.job.JobScheduler scheduler = app.getSystemService(android.app.job.JobScheduler.class);
        android.net.NetworkInfo network = app.getSystemService(android.net.ConnectivityManager.class).getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        for (android.app.job.JobInfo job : new java.util.ArrayList<>(scheduler.getAllPendingJobs())) {
            int needs = job.getNetworkType();
            boolean networkHolds = needs == android.app.job.JobInfo.NETWORK_TYPE_NONE || connected
                    && (needs != android.app.job.JobInfo.NETWORK_TYPE_UNMETERED || network.getType() == android.net.ConnectivityManager.TYPE_WIFI);
            if (!networkHolds || job.getMinLatencyMillis() > 0 || job.isRequireCharging() || job.isRequireDeviceIdle()) {
                continue;
            }
            if (!job.isPeriodic()) {
                scheduler.cancel(job.getId());
            }
            try {
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(job.getService().getClassName());
                android.app.job.JobService service = (android.app.job.JobService) org.robolectric.Robolectric.buildService(cls).create().get();
                service.onStartJob(new android.app.job.JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(), job.getClipData(),
                        job.getClipGrantFlags(), false, job.isExpedited(), job.isUserInitiated(), null, null,
                        app.getSystemService(android.net.ConnectivityManager.class).getActiveNetwork()));
                lines.add("== job " + job.getId() + " run: " + cls.getName());
            } catch (ClassNotFoundException e) {
                lines.add("== job " + job.getId() + " due, its service is not built: " + job.getService().getClassName());
            }
        }
        return lines;
    }

    /** The operators' text messages delivered so far (number: text). */
    static final java.util.Map<String, String> texts = new java.util.HashMap<>();

    /**
     * The text messages the operators' entitlement servers (stand-in) sent since the last call,
     * a line each, as the phone of that number receives them (an SMS one-time code to type).
     */
    static java.util.List<String> newTexts() {
        java.util.List<String> lines = new java.util.ArrayList<>();
        com.samsung.oda.service.EntitlementServer.outbox().forEach((number, text) -> {
            if (!text.equals(texts.put(number, text))) {
                lines.add("== SMS received at " + number + ": " + text);
            }
        });
        return lines;
    }

    /**
     * The shown windows are drawn, as a device draws a frame: what moves on each frame (a
     * navigation drawer sliding open, a scroller) moves on as the device's time passes.
     */
    static void draw(java.util.List<android.view.View> roots) {
        for (android.view.View root : roots) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            }
        }
    }
}
