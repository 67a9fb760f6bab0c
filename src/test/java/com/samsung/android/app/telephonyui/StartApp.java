package com.samsung.android.app.telephonyui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import app.callsettings2.CallSettingsApi;
import app.context.AppContext;
import app.resources.AppContextHolder;
import app.sim.transfer2.ProfileDbManager;
import app.sim.transfer2.ProfileDbOpenHelper;

import com.samsung.android.sdk.bixby2.Sbixby;
import com.samsung.android.sdk.command.CommandSdk;
import com.samsung.android.sdk.command.provider.ICommandActionHandler;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README.md): runs the real Application under Robolectric (see
 * AppTestRunner while it is not built), then opens the
 * component that the manifest resolves for the given intent and prints what it shows. Not a test
 * (surefire's default includes skip it); run it with
 * {@code mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.action=...}.
 *
 * Properties: start.action, start.data (a URI), start.extras (k=v,k=v; v typed by a prefix i:, l:,
 * b:, s:, else a number is an int and true/false a boolean), start.component (a class name, when
 * no action), start.sims (0, 1 or 2; default 1), start.operator (MCC+MNC, default 00101),
 * start.operatorName, start.wifiOnly (true: a Wi-Fi-only model), start.log (true: the app's log),
 * start.carrier (TAG=VALUE;TAG=VALUE: each SIM's carrier features),
 * start.query (a content:// URI: the rows the app's provider answers), start.ims (lte, wifi or nr:
 * the SIMs' phones registered with IMS for voice), start.call (a method of the provider at
 * start.data's URI, called with start.extras), start.dialer (true: the phone's dialer app is
 * installed),
 * start.wait (seconds of the device's time let pass after start.call),
 * start.csc (TAG=VALUE;TAG=VALUE: the device's country and carrier customisation, read once a process).
 * start.salesCode and start.countryIso: the customisation's sales code (DCM, ...) and country (JP, US, KR, ...).
 * start.languages (the device's languages, en-US,ko-KR), start.tts (true: a text-to-speech engine app is installed).
 * start.whowho: installed (the WhoWho app is on the device) or agreed (and its user agreed to its service there).
 * start.euiccProfile (ICCID:operator name: the device's eUICC, with the LPA stand-in's EID, holding this profile).
 * start.packages: other apps on the device (package names, ; between them), which some rows look for.
 * start.roaming: true: the SIM's network is roaming.
 * start.networks: other networks in range (MCC+MNC:name[:forbidden]; between them).
 * start.voicemail: the SIMs' voicemail number. start.memos: answering messages recorded (NUMBER:PATH; between them).
 * start.clicks (with start.stay): the shown views tapped in turn, by their text (TEXT;TEXT), as "click TEXT" lines on the input.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {EnabledSubscriptionShadow.class, VisualContextShadow.class, LocalRadio.Adapter.class, LocalRadio.ServerSocket.class,
        LocalRadio.Device.class, LocalRadio.Socket.class}, qualifiers = "h1600dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        StartSupport.Device device = new StartSupport.Device();
        device.sims = Integer.getInteger("start.sims", 1);
        device.operator = System.getProperty("start.operator", device.operator);
        device.operatorName = System.getProperty("start.operatorName", device.operatorName);
        device.wifiOnly = Boolean.getBoolean("start.wifiOnly");
        device.ims = System.getProperty("start.ims");
        // start.salesCode, start.countryIso: the customisation's properties, read once a process
        if (System.getProperty("start.salesCode") != null) {
            android.os.SemSystemProperties.set("ro.csc.sales_code", System.getProperty("start.salesCode"));
        }
        if (System.getProperty("start.countryIso") != null) {
            android.os.SemSystemProperties.set("ro.csc.countryiso_code", System.getProperty("start.countryIso"));
        }
        // start.csc: the device's CSC features (TAG=VALUE;TAG=VALUE), set before the start reads them
        for (String feature : System.getProperty("start.csc", "").split(";")) {
            String[] pair = feature.split("=", 2);
            if (pair.length == 2) {
                com.samsung.android.feature.SemCscFeature.getInstance().put(pair[0].trim(), pair[1].trim());
            }
        }
        // start.floating: the device's floating features (TAG=VALUE;TAG=VALUE), set before the start reads them
        for (String feature : System.getProperty("start.floating", "").split(";")) {
            String[] pair = feature.split("=", 2);
            if (pair.length == 2) {
                com.samsung.android.feature.SemFloatingFeature.getInstance().put(pair[0].trim(), pair[1].trim());
            }
        }
        // start.carrier: the carrier features of each SIM's carrier (TAG=VALUE;TAG=VALUE)
        for (String feature : System.getProperty("start.carrier", "").split(";")) {
            String[] pair = feature.split("=", 2);
            for (int slot = 0; pair.length == 2 && slot < 2; slot++) {
                com.samsung.android.feature.SemCarrierFeature.getInstance().put(slot, pair[0].trim(), pair[1].trim());
            }
        }
        // start.buildType: the build's type (user, eng ...), read once a process
        if (System.getProperty("start.buildType") != null) {
            org.robolectric.shadows.ShadowBuild.setType(System.getProperty("start.buildType"));
        }
        device.esim = Boolean.getBoolean("start.esim");
        device.online = Boolean.getBoolean("start.online");
        device.provisioned = Boolean.getBoolean("start.provisioned");
        // start.networkLock: the carrier id of the operator the device is locked to (0: not locked)
        device.networkLock = Integer.getInteger("start.networkLock");
        // start.roaming (the SIMs' network roams), start.networks (other networks in range), start.voicemail
        // (the SIMs' voicemail number), start.memos (answering messages the phone recorded)
        device.roaming = Boolean.getBoolean("start.roaming");
        device.networks = System.getProperty("start.networks");
        device.voiceMail = System.getProperty("start.voicemail");
        device.memos = System.getProperty("start.memos");
        if (device.wifiOnly) {
            device.sims = 0;
        }
        // start.languages: the device's languages (en-US,ko-KR), which the AI language packs are offered for
        if (System.getProperty("start.languages") != null) {
            android.os.LocaleList.setDefault(android.os.LocaleList.forLanguageTags(System.getProperty("start.languages")));
        }

        StringBuilder out = new StringBuilder();
        Application app;
        try {
            app = StartSupport.start(device);
        } catch (Throwable t) {
            out.append("== the Application's start threw: ");
            appendThrowable(t, out);
            System.out.println(out);
            return;
        }
        if (Boolean.getBoolean("start.dialer")) {
            StartSupport.installDialer(app);
        }
        // start.tts: a text-to-speech engine app is installed, whose voices speak the device's languages
        if (Boolean.getBoolean("start.tts")) {
            StartSupport.installTtsEngine(app);
        }
        out.append("== device: ").append(device.wifiOnly ? "Wi-Fi-only model" : device.sims + " SIM(s), operator "
                + device.operator + " (" + device.operatorName + ")"
                + (device.ims != null ? ", IMS over " + device.ims : "")).append('\n');

        // start.esimOffers: activation codes (a;b) that the eSIM server holds for this device (the LPA stand-in's SM-DS)
        for (String offer : System.getProperty("start.esimOffers", "").split(";")) {
            if (!offer.isBlank()) {
                com.samsung.euicc.lpaService.LpaService.offer(offer.trim());
            }
        }
        // start.whowho: the WhoWho app installed, or installed and agreed to (its provider, a stand-in, keeps that)
        String whoWho = System.getProperty("start.whowho", "");
        if (!whoWho.isEmpty()) {
            StartSupport.installWhoWho(app);
            if (whoWho.equals("agreed")) {
                com.ktcs.whowho.WhoWhoAgreeProviderStandIn.agree(app, true);
                StartSupport.settle(app);
            }
        }
        // start.euiccProfile: the device's eUICC holding this profile, as its profile database (the EFS
        // partition's, a host stand-in held in memory) lists it
        String[] euiccProfile = System.getProperty("start.euiccProfile", "").split(":", 2);
        if (euiccProfile.length == 2) {
            android.telephony.TelephonyManager tm = app.getSystemService(android.telephony.TelephonyManager.class);
            List<android.telephony.UiccCardInfo> cards = new ArrayList<>(tm.getUiccCardsInfo());
            cards.add(new android.telephony.UiccCardInfo(true, 1, com.samsung.euicc.lpaService.LpaService.EID, 1, false, true, List.of()));
            shadowOf(tm).setUiccCardsInfo(cards);
            ProfileDbManager profiles = ProfileDbManager.getInstance();
            profiles.database = android.database.sqlite.SQLiteDatabase.create(null);
            new ProfileDbOpenHelper(app).onCreate(profiles.database);
            profiles.saveProfileItem(new com.samsung.euicc.lib.message.data.ProfileInfoItem(euiccProfile[0], euiccProfile[1], "00",
                    com.samsung.euicc.lib.message.data.ProfileClassOption.OPERATIONAL_PROFILE, null), 1, 0);
        }
        // start.packages: other apps on the device
        for (String pkg : System.getProperty("start.packages", "").split(";")) {
            if (!pkg.isBlank()) {
                StartSupport.installOtherApp(app, pkg.trim());
            }
        }
        // start.roaming: the SIM's phone reports its network roaming
        if (Boolean.getBoolean("start.roaming")) {
            shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setIsNetworkRoaming(true);
        }
        String query = System.getProperty("start.query", "");
        String call = System.getProperty("start.call", "");
        Intent intent = call.isEmpty() ? buildIntent(app) : null;
        try {
            if (!call.isEmpty()) {
                call(app, call, out);
            } else if (!query.isEmpty()) {
                query(app, Uri.parse(query), out);
            } else if (intent == null) {
                printStart(app, out);
            } else {
                open(app, intent, out);
            }
        } catch (ClassNotFoundException e) {
            out.append("== ").append(e.getMessage()).append(" is in the manifest but not built yet (not-built.txt)\n");
        } catch (Throwable t) {
            // what the component threw, as a device's log would show it
            out.append("== the component threw: ");
            appendThrowable(t, out);
        }
        System.out.println(out);
        stay(app);
    }

    static void appendThrowable(Throwable t, StringBuilder out) {
        out.append(t).append('\n');
        StackTraceElement[] trace = t.getStackTrace();
        for (int i = 0; i < Math.min(8, trace.length); i++) {
            out.append("    at ").append(trace[i]).append('\n');
        }
        if (t.getCause() != null && t.getCause() != t) {
            out.append("  caused by ");
            appendThrowable(t.getCause(), out);
        }
    }

    static Intent buildIntent(Application app) {
        String action = System.getProperty("start.action", "");
        // .action.X is short for the app's own com.samsung.android.app.telephonyui.action.X
        action = action.startsWith(".") ? "com.samsung.android.app.telephonyui" + action : action;
        String component = System.getProperty("start.component", "");
        if (action.isEmpty() && component.isEmpty()) {
            return null;
        }
        Intent intent = new Intent();
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        if (!component.isEmpty()) {
            intent.setComponent(new ComponentName(app.getPackageName(),
                    component.startsWith(".") ? app.getPackageName() + component : component));
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            putExtra(intent, pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        return intent;
    }

    static void putExtra(Intent intent, String key, String value) {
        if (value.startsWith("s:")) {
            intent.putExtra(key, value.substring(2));
        } else if (value.startsWith("i:")) {
            intent.putExtra(key, Integer.parseInt(value.substring(2)));
        } else if (value.startsWith("l:")) {
            intent.putExtra(key, Long.parseLong(value.substring(2)));
        } else if (value.startsWith("b:")) {
            intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
        } else if (value.startsWith("u:")) {
            intent.putExtra(key, android.net.Uri.parse(value.substring(2)));
        } else if (value.startsWith("a:")) {
            // a string array, ';' between its items
            intent.putExtra(key, value.substring(2).split(";"));
        } else if (value.startsWith("f:")) {
            // a descriptor of the file at this path, opened for reading and writing (made if missing)
            try {
                intent.putExtra(key, android.os.ParcelFileDescriptor.open(new java.io.File(value.substring(2)),
                        android.os.ParcelFileDescriptor.MODE_READ_WRITE | android.os.ParcelFileDescriptor.MODE_CREATE));
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        } else if (value.matches("-?\\d{1,9}")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    /** With no intent: what onCreate set up. */
    static void printStart(Application app, StringBuilder out) {
        out.append("== application: ").append(app.getClass().getName()).append('\n');
        out.append("== components (enabled state after onCreate):\n");
        for (String line : StartSupport.componentStates(app)) {
            out.append("  ").append(line).append('\n');
        }
        out.append("== injected APIs:\n");
        out.append("  CallSettingsApi -> ").append(describe(CallSettingsApi.getInstance())).append('\n');
        out.append("  BelraLiaApi -> ").append(describe(StartSupport.getStatic("app.solrarex.BelraLiaApi", "instance"))).append('\n');
        out.append("  AppContext -> ").append(describe(AppContext.getContext())).append('\n');
        out.append("  AppContextHolder -> ").append(describe(AppContextHolder.getAppContext())).append('\n');
        out.append("== voice assistant action handlers:\n");
        Sbixby sbixby = Sbixby.getInstance();
        if (sbixby == null) {
            out.append("  (not initialized)\n");
        } else {
            sbixby.getActionHandlers().forEach((name, handler) ->
                    out.append("  ").append(name).append(" -> ").append(describe(handler)).append('\n'));
        }
        ICommandActionHandler handler = CommandSdk.getInstance().getHandler();
        out.append("== command handler: ").append(describe(handler)).append('\n');
        if (handler != null) {
            try {
                handler.createStatelessCommands().forEach(c -> out.append("  command ").append(c).append('\n'));
            } catch (RuntimeException e) {
                out.append("  commands: ").append(e).append('\n');
            }
        }
        SamsungAnalytics analytics = SamsungAnalytics.getInstance();
        out.append("== analytics: ").append(analytics == null ? "(not configured)"
                : "version " + analytics.getConfiguration().getVersion() + ", tracking id "
                + analytics.getConfiguration().getTrackingId() + ", " + analytics.getSentLogs().size() + " log(s) sent")
                .append('\n');
        out.append("== phone process bound: ")
                .append(!shadowOf(app).getBoundServiceConnections().isEmpty()).append('\n');
    }

    /** With an intent: the component the manifest resolves for it, started as the platform would. */
    static void open(Application app, Intent intent, StringBuilder out) throws Exception {
        PackageManager pm = app.getPackageManager();
        if (intent.getComponent() == null) {
            intent.setPackage(app.getPackageName());
        }
        out.append("== intent: ").append(intent.toUri(0)).append('\n');
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
        if (!activities.isEmpty()) {
            // an activity-alias starts the activity it targets
            ActivityInfo info = activities.get(0).activityInfo;
            showActivity(app, intent, info.targetActivity != null ? info.targetActivity : info.name, out);
        } else if (!receivers.isEmpty()) {
            // a broadcast reaches every receiver of the package that the manifest names for it
            for (ResolveInfo receiver : receivers) {
                out.append("== receiver ").append(receiver.activityInfo.name).append('\n');
            }
            app.sendBroadcast(intent);
            StartSupport.settle(app);
        } else if (!services.isEmpty()) {
            String name = services.get(0).serviceInfo.name;
            out.append("== service ").append(name).append('\n');
            intent.setComponent(new ComponentName(app.getPackageName(), name));
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
            IBinder binder = controller.get().onBind(intent);
            StartSupport.settle(app);
            out.append("bound: ").append(describe(binder)).append('\n');
        } else {
            out.append("== nothing in the manifest resolves this intent\n");
            return;
        }
        printOutcome(app, activities.isEmpty(), out);
    }

    /** What the started component did: activities started (the first opened), dialogs, toast, notifications, logs, alarms. */
    static void printOutcome(Application app, boolean openFirstStarted, StringBuilder out) throws Exception {
        PackageManager pm = app.getPackageManager();
        // the services it started run, as on a device
        StartSupport.runStartedServices(app).forEach(line -> out.append(line).append('\n'));
        StartSupport.settle(app);
        Intent next;
        Intent shown = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            out.append("== started activity: ").append(next.toUri(0)).append('\n');
            if (shown == null && openFirstStarted) {
                shown = next;
            }
        }
        if (shown != null) {
            // what a receiver or service started: opened as the platform would open it
            Intent resolved = new Intent(shown);
            if (resolved.getComponent() == null) {
                resolved.setPackage(app.getPackageName());
            }
            List<ResolveInfo> started = pm.queryIntentActivities(resolved, 0);
            if (!started.isEmpty()) {
                showActivity(app, shown, started.get(0).activityInfo.name, out);
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("== dialog ").append(dialog.getClass().getName()).append('\n');
                StartSupport.printViewTree(dialog.getWindow().getDecorView(), "", out);
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            out.append("== toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.append("== notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" / ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        SamsungAnalytics analytics = SamsungAnalytics.getInstance();
        for (java.util.Map<String, String> log : analytics == null ? List.<java.util.Map<String, String>>of() : analytics.getSentLogs()) {
            out.append("== analytics log sent: ").append(log).append('\n');
        }
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(app.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms()) {
            Intent fires = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            out.append("== alarm set: ").append(fires == null ? "?" : fires.getAction()).append(" in ")
                    .append((alarm.getTriggerAtMs() - System.currentTimeMillis() + 500) / 1000).append(" s\n");
        }
    }

    /**
     * A provider's call() as another app (the phone process, the quick panel) makes it: the method
     * start.call on the provider of start.data's URI, with start.extras as its bundle; then the
     * answer, the app's own broadcasts and what the call started.
     */
    static void call(Application app, String method, StringBuilder out) throws Exception {
        Uri uri = Uri.parse(System.getProperty("start.data", ""));
        Intent extras = new Intent();
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                putExtra(extras, pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(uri.getAuthority() == null ? "" : uri.getAuthority(), 0);
        out.append("== call ").append(method).append(" on ").append(uri).append(" with ").append(extras.getExtras()).append('\n');
        out.append("== provider ").append(provider == null ? "(not in the app's manifest)" : provider.name).append('\n');
        shadowOf(app).clearBroadcastIntents();
        out.append("answer: ").append(app.getContentResolver().call(uri, method, null, extras.getExtras())).append('\n');
        StartSupport.settle(app);
        // start.wait: seconds of the device's time let pass after the call (work the app puts off)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Integer.getInteger("start.wait", 0)));
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (app.getPackageName().equals(broadcast.getPackage())) {
                out.append("== broadcast: ").append(broadcast.toUri(0)).append('\n');
            }
        }
        printOutcome(app, true, out);
    }

    /** A provider by its URI, as another app reaches it: the rows of a query, up to 50. */
    static void query(Application app, Uri uri, StringBuilder out) {
        out.append("== query ").append(uri).append('\n');
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        out.append("== provider ").append(provider == null ? "(not in the app's manifest: another app's)" : provider.name).append('\n');
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            if (c == null) {
                out.append("(no cursor)\n");
                return;
            }
            out.append(String.join(" | ", c.getColumnNames())).append('\n');
            for (int row = 0; row < 50 && c.moveToNext(); row++) {
                List<String> values = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    values.add(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "(blob)" : String.valueOf(c.getString(i)));
                }
                out.append(String.join(" | ", values)).append('\n');
            }
            out.append("(").append(c.getCount()).append(" row(s))\n");
        } catch (RuntimeException e) {
            out.append("query failed: ").append(e).append('\n');
        }
    }

    /** Creates, starts and resumes the activity, then prints its title and view tree. */
    static void showActivity(Application app, Intent intent, String name, StringBuilder out) throws Exception {
        out.append("== activity ").append(name).append('\n');
        intent.setComponent(new ComponentName(app.getPackageName(), name));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        StartSupport.settle(app);
        Activity activity = controller.get();
        shown = activity;
        out.append("title: ").append(activity.getTitle()).append(activity.isFinishing() ? " (finishing)" : "").append('\n');
        StartSupport.printViewTree(activity.getWindow().getDecorView(), "", out);
    }

    static String describe(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    /** The activity the start shows last. */
    static Activity shown;

    /**
     * start.stay (seconds): the app keeps running that long, for another phone to talk to it; an
     * activity it starts is opened, and the screen (activity and dialogs) is printed again
     * whenever it changes. A line "click TEXT" on its input taps the shown view with that text.
     */
    static void stay(Application app) throws Exception {
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.stay", 0);
        String last = "";
        java.util.concurrent.BlockingQueue<String> input = new java.util.concurrent.LinkedBlockingQueue<>();
        // start.clicks (TEXT;TEXT): taps made in turn, as the lines "click TEXT" on the input would make them
        java.util.Arrays.stream(System.getProperty("start.clicks", "").split(";")).filter(t -> !t.isBlank()).forEach(t -> input.add("click " + t.trim()));
        Thread reader = new Thread(() -> {
            try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    input.add(line);
                }
            } catch (java.io.IOException e) {
                // no more input
            }
        });
        reader.setDaemon(true);
        reader.start();
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // the services the app started run, as on a device
            StartSupport.runStartedServices(app).forEach(System.out::println);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // one line a round: what a tap started (a service, a dialog) runs before the next tap
            for (String next = input.poll(); next != null; next = null) {
                String line = next;
                if (line.startsWith("click ") && shown != null) {
                    List<android.view.View> roots = new ArrayList<>();
                    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                        if (dialog.isShowing() && dialog.getWindow() != null) {
                            roots.add(dialog.getWindow().getDecorView());
                        }
                    }
                    roots.add(shown.getWindow().getDecorView());
                    for (android.view.View root : roots) {
                        ArrayList<android.view.View> found = new ArrayList<>();
                        root.findViewsWithText(found, line.substring(6), android.view.View.FIND_VIEWS_WITH_TEXT);
                        found.removeIf(v -> !((android.widget.TextView) v).getText().toString().equals(line.substring(6)));
                        if (!found.isEmpty()) {
                            StartSupport.tap(found.get(0));
                            break;
                        }
                    }
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                }
            }
            StringBuilder screen = new StringBuilder();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen.append("== started activity: ").append(next.toUri(0)).append('\n');
                List<ResolveInfo> started = app.getPackageManager().queryIntentActivities(next, 0);
                if (!started.isEmpty()) {
                    showActivity(app, next, started.get(0).activityInfo.name, screen);
                }
            } else if (shown != null) {
                screen.append("== screen of ").append(shown.getClass().getName()).append(shown.isFinishing() ? " (finishing)" : "").append('\n');
                StartSupport.printViewTree(shown.getWindow().getDecorView(), "", screen);
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.getWindow() != null) {
                    screen.append("== dialog ").append(dialog.getClass().getName()).append('\n');
                    StartSupport.printViewTree(dialog.getWindow().getDecorView(), "", screen);
                }
            }
            if (!screen.toString().equals(last)) {
                System.out.println(screen);
                last = screen.toString();
            }
            Thread.sleep(50);
        }
    }
}
