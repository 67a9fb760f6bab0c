package com.samsung.android.app.telephonyui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
 * the SIMs' phones registered with IMS for voice; +video: and video), start.call (a method of the provider at
 * start.data's URI, called with start.extras), start.dialer (true: the phone's dialer app is
 * installed),
 * start.wait (seconds of the device's time let pass after start.call, a broadcast or an activity start),
 * start.csc (TAG=VALUE;TAG=VALUE: the device's country and carrier customisation, read once a process).
 * start.salesCode and start.countryIso: the customisation's sales code (DCM, ...) and country (JP, US, KR, ...).
 * start.languages (the device's languages, en-US,ko-KR), start.tts (true: a text-to-speech engine app is installed).
 * start.whowho: installed (the WhoWho app is on the device) or agreed (and its user agreed to its service there).
 * start.euiccProfile (ICCID:operator name, ; between several: the device's eUICC, with the LPA stand-in's EID, holding these profiles).
 * start.packages: other apps on the device, installed before the start (PKG[:system][:KEY=VALUE...], ; between them).
 * start.roaming: true: the SIM's network is roaming.
 * start.screenLock: true: a secure screen lock (a PIN) is set.
 * start.calls (a bound service's host calls, NAME(ARG,ARG);...), start.command (an automation command id, =true|false
 * performs it), start.voice (a voice-assistant action by name, start.extras its parameters).
 * start.arg: the string argument of start.call. start.props: the device's properties (KEY=VALUE;KEY=VALUE).
 * start.clicks (with start.stay): the steps taken in turn (STEP;STEP: "type TEXT", "clear", "back", "close", "allow", "deny", "result OK|CANCELED k=v,...",
 * else a text to tap), as lines on the input.
 * start.networks: other networks in range (MCC+MNC:name[:forbidden]; between them).
 * start.voicemail: the SIMs' voicemail number. start.memos: answering messages recorded (NUMBER:PATH; between them).
 * start.vvm: the SIMs (1,2) for which the in-call UI offers visual voicemail.
 * start.restrictions: an administrator's restrictions ([PACKAGE:]KEY=hide|grayout; between them).
 * start.phoneType: gsm (default) or cdma, the SIMs' phone type. start.networkMode: each SIM's network mode in its phone. start.mep: with start.esim, an MEP eUICC (two ports).
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {EnabledSubscriptionShadow.class, VisualContextShadow.class, DeviceToastShadow.class, LocalRadio.Adapter.class, LocalRadio.ServerSocket.class,
        LocalRadio.Device.class, LocalRadio.Socket.class, StartApp.RunningTasks.class}, qualifiers = "h1600dp")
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
        // start.mep: with start.esim, an MEP eUICC (two ports)
        device.mep = Boolean.getBoolean("start.mep");
        device.online = Boolean.getBoolean("start.online");
        device.provisioned = Boolean.getBoolean("start.provisioned");
        // start.networkLock: the carrier id of the operator the device is locked to (0: not locked)
        device.networkLock = Integer.getInteger("start.networkLock");
        device.euiccProfile = System.getProperty("start.euiccProfile");
        device.screenLock = Boolean.getBoolean("start.screenLock");
        // start.roaming (the SIMs' network roams), start.networks (other networks in range), start.voicemail
        // (the SIMs' voicemail number), start.memos (answering messages the phone recorded)
        device.roaming = Boolean.getBoolean("start.roaming");
        device.networks = System.getProperty("start.networks");
        device.voiceMail = System.getProperty("start.voicemail");
        device.vvm = System.getProperty("start.vvm");
        device.memos = System.getProperty("start.memos");
        // start.serviceState: each SIM's service state (in, out, emergency; ',' between SIMs)
        device.serviceState = System.getProperty("start.serviceState");
        // start.phoneType: cdma, a CDMA phone (default gsm)
        device.cdma = "cdma".equals(System.getProperty("start.phoneType"));
        // start.networkMode: each SIM's network mode in its phone (default: the radio's default)
        device.networkMode = Integer.getInteger("start.networkMode");
        if (device.wifiOnly) {
            device.sims = 0;
        }
        // start.languages: the device's languages (en-US,ko-KR), which the AI language packs are offered for
        if (System.getProperty("start.languages") != null) {
            android.os.LocaleList.setDefault(android.os.LocaleList.forLanguageTags(System.getProperty("start.languages")));
        }
        // start.props: the device's properties (KEY=VALUE;KEY=VALUE), as the platform and the vendor's property store report them
        // (a ';' not followed by KEY= belongs to the value: ril.skt.network_regist=x;Idle0;CS1;PS0)
        for (String prop : System.getProperty("start.props", "").split(";(?=[^;=]+=)")) {
            String[] pair = prop.split("=", 2);
            if (pair.length == 2) {
                org.robolectric.shadows.ShadowSystemProperties.override(pair[0].trim(), pair[1].trim());
                android.os.SemSystemProperties.set(pair[0].trim(), pair[1].trim());
            }
        }

        // start.packages: other apps on the device before the app's process starts (PKG[:system][:KEY=VALUE...];...):
        // a system app (preloaded), and the meta-data of its manifest
        android.content.Context system = ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getSystemContext();
        for (String spec : System.getProperty("start.packages", "").split(";")) {
            String[] parts = spec.trim().split(":");
            android.os.Bundle metaData = new android.os.Bundle();
            for (int i = 1; i < parts.length; i++) {
                if (parts[i].contains("=")) {
                    metaData.putString(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
                }
            }
            if (!parts[0].isEmpty()) {
                StartSupport.installOtherApp(system, parts[0], java.util.Arrays.asList(parts).contains("system"), metaData.isEmpty() ? null : metaData);
                // disabled: the app is on the device, turned off (as the settings app turns an app off)
                if (java.util.Arrays.asList(parts).contains("disabled")) {
                    shadowOf(system.getPackageManager()).getInternalMutablePackageInfo(parts[0]).applicationInfo.enabled = false;
                }
                // an ACTION (a name with dots, no '='): the app's activity that takes it (the gallery's GET_CONTENT)
                String[] actions = java.util.Arrays.stream(parts).skip(1).filter(p -> p.contains(".") && !p.contains("=")).toArray(String[]::new);
                if (actions.length > 0) {
                    StartSupport.addOtherAppActivity(system, parts[0], actions);
                }
            }
        }
        // start.sdCard: a removable SD card is in the device, mounted (a folder of this machine)
        if (Boolean.getBoolean("start.sdCard")) {
            java.io.File card = java.nio.file.Files.createTempDirectory("sdcard").toFile();
            shadowOf(system.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("sdcard", card, "SD card",
                    android.os.UserHandle.SYSTEM, android.os.Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        }
        StringBuilder out = new StringBuilder();
        Application app;
        // the device's alarms go off as its time passes
        org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true);
        try {
            app = StartSupport.start(device);
        } catch (Throwable t) {
            out.append("== the Application's start threw: ");
            appendThrowable(t, out);
            System.out.println(out);
            return;
        }
        StartSupport.deliverAsThePlatform(app);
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
        out.append("== entitlement server: ").append(StartSupport.entitlementServer.address()).append('\n');

        // start.esimOffers: activation codes (a;b) that the eSIM server holds for this device (the LPA stand-in's SM-DS),
        // each with the confirmation code its operator gave after =, if any (code=1234);
        // start.downloadTime: seconds that a profile's download from it takes
        com.samsung.euicc.lpaService.LpaService.downloadTime = Integer.getInteger("start.downloadTime", 0);
        for (String offer : System.getProperty("start.esimOffers", "").split(";")) {
            if (!offer.isBlank()) {
                String[] code = offer.trim().split("=", 2);
                com.samsung.euicc.lpaService.LpaService.offer(code[0], code.length > 1 ? code[1] : null);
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
        // start.restrictions: an administrator's restrictions ([PACKAGE:]KEY=hide|grayout;...), which the Knox stand-in reports
        if (System.getProperty("start.restrictions") != null) {
            StartSupport.setRestrictions(app, System.getProperty("start.restrictions"));
        }
        // the settings as the start leaves them: what the app writes from here on is printed at the end
        java.util.Map<String, String> settingsBefore = StartSupport.settings();
        String query = System.getProperty("start.query", "");
        String call = System.getProperty("start.call", "");
        Intent intent = call.isEmpty() ? buildIntent(app) : null;
        try {
            if (!System.getProperty("start.command", "").isEmpty() || !System.getProperty("start.voice", "").isEmpty()) {
                hostCommand(app, out);
            } else if (!call.isEmpty()) {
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
        StartSupport.settings().forEach((name, value) -> {
            if (!value.equals(settingsBefore.get(name))) {
                System.out.println("== setting written: " + name + " = " + value);
            }
        });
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
        handServiceState(intent.getAction(), intent);
        return intent;
    }

    /**
     * The phone process's service-state event (the call service_state_changed, the broadcast
     * .action.NETWORK_SERVICE_STATE_CHANGED) carries the SIM's service state (of sub_id, else the
     * default SIM) as _ServiceStateObject_, unless one is given.
     */
    static void handServiceState(String event, Intent extras) {
        if (("service_state_changed".equals(event) || "com.samsung.android.app.telephonyui.action.NETWORK_SERVICE_STATE_CHANGED".equals(event))
                && !extras.hasExtra("_ServiceStateObject_")) {
            android.telephony.TelephonyManager phone = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)
                    .createForSubscriptionId(extras.getIntExtra("sub_id", android.telephony.SubscriptionManager.getDefaultSubscriptionId()));
            extras.putExtra("_ServiceStateObject_", phone == null ? null : phone.getServiceState());
        }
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
        } else if (value.startsWith("x:")) {
            // a byte array, written in hex
            intent.putExtra(key, java.util.HexFormat.of().parseHex(value.substring(2)));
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
            passTime();
        } else if (!receivers.isEmpty()) {
            // a broadcast reaches every receiver of the package that the manifest names for it
            for (ResolveInfo receiver : receivers) {
                out.append("== receiver ").append(receiver.activityInfo.name).append('\n');
            }
            app.sendBroadcast(intent);
            StartSupport.settle(app);
            passTime();
        } else if (!services.isEmpty()) {
            String name = services.get(0).serviceInfo.name;
            out.append("== service ").append(name).append('\n');
            intent.setComponent(new ComponentName(app.getPackageName(), name));
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            if (android.service.quicksettings.TileService.class.isAssignableFrom(cls)) {
                quickPanel(intent);
            }
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
            IBinder binder = null;
            try {
                binder = controller.get().onBind(intent);
            } catch (RuntimeException e) {
                out.append("bind threw: ").append(e).append('\n');
            }
            StartSupport.settle(app);
            out.append("bound: ").append(describe(binder)).append('\n');
            if (controller.get() instanceof android.service.quicksettings.TileService) {
                // the quick panel labels the tile as the manifest labels the service
                ((android.service.quicksettings.TileService) controller.get()).getQsTile().setLabel(services.get(0).serviceInfo.loadLabel(app.getPackageManager()));
            }
            // start.calls: the host's calls in turn (NAME or NAME(ARG,ARG), ; between them): a method of the bound binder, else of the service
            shadowOf(app).clearBroadcastIntents();
            for (String spec : System.getProperty("start.calls", "").split(";")) {
                if (!spec.isBlank()) {
                    out.append("== ").append(spec.trim()).append(": ").append(hostCall(spec.trim(), binder, controller.get())).append('\n');
                    StartSupport.settle(app);
                    if (controller.get() instanceof android.service.quicksettings.TileService) {
                        android.service.quicksettings.Tile tile = ((android.service.quicksettings.TileService) controller.get()).getQsTile();
                        out.append("   tile: \"").append(tile.getLabel()).append("\" ").append(tile.getState() == 2 ? "on" : tile.getState() == 1 ? "off" : "unavailable")
                                .append(tile.getSubtitle() != null ? ", " + tile.getSubtitle() : "").append('\n');
                    }
                }
            }
            // what the service told the other apps (the routines app's answer)
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                out.append("== broadcast: ").append(broadcast.toUri(0)).append('\n');
            }
        } else {
            out.append("== nothing in the manifest resolves this intent\n");
            return;
        }
        printOutcome(app, out);
    }

    /** What the started component did: activities started (opened in turn), dialogs, toast, notifications, logs, alarms. */
    static void printOutcome(Application app, StringBuilder out) throws Exception {
        // the services it started run, as on a device
        StartSupport.runStartedServices(app).forEach(line -> out.append(line).append('\n'));
        StartSupport.settle(app);
        // each activity started opens as the platform opens it, in the order started (the last on top)
        while (openStarted(app, out)) {
            StartSupport.settle(app);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (onScreen(dialog)) {
                out.append("== dialog ").append(dialog.getClass().getName()).append('\n');
                StartSupport.printViewTree(dialog.getWindow().getDecorView(), "", out);
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            out.append("== toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        placedCalls().forEach(line -> out.append(line).append('\n'));
        DeviceEvents.notificationChanges(app).forEach(line -> out.append(line).append('\n'));
        SamsungAnalytics analytics = SamsungAnalytics.getInstance();
        for (java.util.Map<String, String> log : analytics == null ? List.<java.util.Map<String, String>>of() : analytics.getSentLogs()) {
            out.append("== analytics log sent: ").append(log).append('\n');
        }
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(app.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms()) {
            Intent fires = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            // from the device's clock: its elapsed time or its wall time, as the alarm's type counts
            long now = alarm.type == android.app.AlarmManager.ELAPSED_REALTIME || alarm.type == android.app.AlarmManager.ELAPSED_REALTIME_WAKEUP
                    ? android.os.SystemClock.elapsedRealtime() : System.currentTimeMillis();
            out.append("== alarm set: ").append(fires == null ? "?" : fires.getAction()).append(" in ")
                    .append((alarm.getTriggerAtMs() - now + 500) / 1000).append(" s\n");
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
        handServiceState(method, extras);
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(uri.getAuthority() == null ? "" : uri.getAuthority(), 0);
        out.append("== call ").append(method).append(" on ").append(uri).append(" with ").append(extras.getExtras())
                .append(System.getProperty("start.arg") != null ? ", arg " + System.getProperty("start.arg") : "").append('\n');
        out.append("== provider ").append(provider == null ? "(not in the app's manifest)" : provider.name).append('\n');
        shadowOf(app).clearBroadcastIntents();
        // start.arg: the call's string argument
        out.append("answer: ").append(app.getContentResolver().call(uri, method, System.getProperty("start.arg"), extras.getExtras())).append('\n');
        StartSupport.settle(app);
        passTime();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (app.getPackageName().equals(broadcast.getPackage())) {
                out.append("== broadcast: ").append(broadcast.toUri(0)).append('\n');
            }
        }
        printOutcome(app, out);
    }

    /**
     * A host's call by name: the first public method of that name and number of arguments on one
     * of the targets, its arguments converted from text (numbers, true/false, strings; a callback
     * interface is answered by one that prints the calls it gets). Returns its answer, printed.
     */
    static String hostCall(String spec, Object... targets) throws Exception {
        String name = spec.replaceAll("\\(.*", "");
        String inside = spec.contains("(") ? spec.substring(spec.indexOf('(') + 1, spec.lastIndexOf(')')).trim() : "";
        String[] args = inside.isEmpty() ? new String[0] : inside.split(",");
        for (Object target : targets) {
            for (java.lang.reflect.Method method : target == null ? new java.lang.reflect.Method[0] : target.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = method.getParameterTypes()[i];
                        String arg = args[i].trim();
                        values[i] = type == int.class ? Integer.valueOf(arg) : type == long.class ? Long.valueOf(arg)
                                : type == boolean.class ? Boolean.valueOf(arg) : type.isInterface()
                                ? callbacks.computeIfAbsent(arg + " " + type.getName(), key -> printingCallback(type)) : arg;
                    }
                    try {
                        method.setAccessible(true); // an anonymous binder's public method
                        Object answer = method.invoke(target, values);
                        return answer instanceof int[] ? java.util.Arrays.toString((int[]) answer) : String.valueOf(answer);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        return "threw " + e.getCause();
                    }
                }
            }
        }
        return "no such call";
    }

    /**
     * The quick panel (the system UI, a host) binding a tile service: it hands over its tile
     * service and a token, and answers with the tile (printed after each call).
     */
    static void quickPanel(Intent bind) {
        android.service.quicksettings.Tile tile = new android.service.quicksettings.Tile();
        android.os.Binder panel = new android.os.Binder();
        panel.attachInterface((android.os.IInterface) java.lang.reflect.Proxy.newProxyInstance(StartApp.class.getClassLoader(),
                new Class<?>[] {android.service.quicksettings.IQSService.class}, (proxy, method, args) ->
                    method.getName().equals("getTile") ? tile : method.getName().equals("asBinder") ? panel
                            : method.getReturnType() == boolean.class ? false : null), "android.service.quicksettings.IQSService");
        bind.putExtra(android.service.quicksettings.TileService.EXTRA_SERVICE, panel).putExtra(android.service.quicksettings.TileService.EXTRA_TOKEN, new android.os.Binder());
    }

    /** The callbacks handed over, one for each name the calls give it (registerCallback(x), then unregisterCallback(x)). */
    static final java.util.Map<String, Object> callbacks = new java.util.HashMap<>();

    /** A callback that another app would hand over, with its own binder: it prints each call it gets. */
    static Object printingCallback(Class<?> type) {
        android.os.Binder binder = new android.os.Binder();
        return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("asBinder")) {
                return binder;
            }
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            }
            System.out.println("== callback " + method.getName() + (args == null ? "()" : java.util.Arrays.toString(args)));
            return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
        });
    }

    /**
     * A host's command: start.command (an automation command id, as the start lists them, loaded;
     * ID=true|false also performs the toggle) or start.voice (a voice-assistant action by name, run
     * through the handler onCreate registered, with start.extras as its parameters: name=value;value).
     */
    static void hostCommand(Application app, StringBuilder out) throws Exception {
        String[] command = System.getProperty("start.command", "").split("=", 2);
        if (!command[0].isEmpty()) {
            ICommandActionHandler handler = CommandSdk.getInstance().getHandler();
            out.append("== command ").append(command[0]).append(": ").append(handler == null ? "no handler" : handler.loadStatefulCommand(command[0])).append('\n');
            if (handler != null && command.length == 2) {
                handler.performCommandAction(command[0], new com.samsung.android.sdk.command.action.BooleanAction(Boolean.parseBoolean(command[1])),
                        (result, message, after) -> out.append("== performed: result ").append(result).append(", ").append(message).append(", ").append(after).append('\n'));
                StartSupport.settle(app);
                out.append("== command after: ").append(handler.loadStatefulCommand(command[0])).append('\n');
            }
        } else {
            String name = System.getProperty("start.voice");
            // the assistant's parameters: each name with its values (";" between them), under "params"
            java.util.HashMap<String, List<String>> params = new java.util.HashMap<>();
            android.os.Bundle parameters = new android.os.Bundle();
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                // actionType (punchOut: open the screen) is the action's own, beside its parameters
                if (pair.startsWith("actionType=")) {
                    parameters.putString("actionType", pair.substring(11).trim());
                } else if (pair.indexOf('=') > 0) {
                    params.put(pair.substring(0, pair.indexOf('=')).trim(), List.of(pair.substring(pair.indexOf('=') + 1).trim().split(";")));
                }
            }
            parameters.putSerializable("params", params);
            com.samsung.android.sdk.bixby2.action.ActionHandler handler = Sbixby.getInstance() == null ? null : Sbixby.getInstance().getActionHandlers().get(name);
            out.append("== voice action ").append(name).append(" with ").append(params).append(": ").append(describe(handler)).append('\n');
            if (handler != null) {
                handler.executeAction(app, name, parameters, result -> out.append("== answer: ").append(result).append('\n'));
                StartSupport.settle(app);
            }
        }
        printOutcome(app, out);
    }

    /** start.wait: seconds of the device's time let pass after the start's call, broadcast or activity (work the app puts off). */
    static void passTime() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Integer.getInteger("start.wait", 0)));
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

    /**
     * The activity the app started first of those not yet opened, when there is one, opened as the
     * platform opens it: an app's own by its manifest, another app's (not here) left to a "result"
     * step when it was started for a result. False when none was started.
     */
    static boolean openStarted(Application app, StringBuilder out) throws Exception {
        // Robolectric hands the starts back newest first, each with the request code it was started with
        // (each start is kept in both lists, newest last), and the activity shown then as its caller
        for (int at = started.size(); shadowOf(app).peekNextStartedActivity() != null; ) {
            Intent next = shadowOf(app).getNextStartedActivity();
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shown == null ? null : shadowOf(shown).getNextStartedActivityForResult();
            started.add(at, new Open(null, next, forResult != null && forResult.intent == next ? forResult.requestCode : -1, shown));
        }
        if (started.isEmpty()) {
            return false;
        }
        Open taken = started.remove(0);
        Intent next = taken.intent;
        int requestCode = taken.requestCode;
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            return true; // the system's permission prompt: "permission asked" and a step allow|deny
        }
        out.append("== started activity: ").append(next.toUri(0)).append(requestCode >= 0 ? " (for a result)" : "").append('\n');
        Intent resolved = new Intent(next);
        if (resolved.getComponent() == null) {
            resolved.setPackage(app.getPackageName());
        }
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(resolved, 0);
        // the app's own activity opens here; another app's (installed with start.packages) is only printed
        if (!found.isEmpty() && found.get(0).activityInfo.packageName.equals(app.getPackageName())) {
            ActivityInfo info = found.get(0).activityInfo;
            showActivity(app, next, info.targetActivity != null ? info.targetActivity : info.name, requestCode, taken.caller, out);
        } else if (requestCode >= 0) {
            awaiting = taken;
            // the other app's activity covers the one shown
            cover(stack.get(stack.size() - 1));
            if (next.getSerializableExtra("WebViewData") instanceof com.samsung.oda.lib.message.data.WebViewData page) {
                out.append("== page: ").append(page.getUrl()).append('\n');
            }
            out.append("== another app's activity: a step \"result OK|CANCELED [key=value,...]\" answers it\n");
        }
        return true;
    }

    static void showActivity(Application app, Intent intent, String name, StringBuilder out) throws Exception {
        showActivity(app, intent, name, -1, shown, out);
    }

    /**
     * Opens the activity as the platform does, then prints its title and view tree: on top of the
     * one shown (which is paused and stopped), created, started and resumed; or, where the intent
     * or the manifest's launch mode keeps one instance (single top, CLEAR_TOP), the open one gets
     * the intent (onNewIntent) once those above it have closed.
     */
    static void showActivity(Application app, Intent intent, String name, int requestCode, Activity caller, StringBuilder out) throws Exception {
        Intent start = new Intent(intent).setComponent(new ComponentName(app.getPackageName(), name));
        int mode = app.getPackageManager().getActivityInfo(start.getComponent(), 0).launchMode;
        boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (start.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // REORDER_TO_FRONT (without CLEAR_TOP): an open instance is brought to the top and gets the intent
        Open open = (start.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0 || clearTop ? null
                : stack.stream().filter(o -> o.controller.get().getClass().getName().equals(name)).reduce((a, b) -> b).orElse(null);
        if (open != null) {
            if (open != stack.get(stack.size() - 1)) {
                cover(stack.get(stack.size() - 1));
                stack.remove(open);
                stack.add(open);
            }
            out.append("== brought to front: ").append(name).append('\n');
            comeBack(open, () -> open.controller.newIntent(start));
            printShown(app, open.controller.get(), out);
            return;
        }
        int at = stack.size() - 1;
        while (clearTop && at >= 0 && !stack.get(at).controller.get().getClass().getName().equals(name)) {
            at--;
        }
        if (at >= 0 && stack.get(at).controller.get().getClass().getName().equals(name) && (singleTop || clearTop)) {
            while (stack.size() > at + 1) {
                stack.remove(stack.size() - 1).controller.pause().stop().destroy();
            }
            if (singleTop) {
                out.append("== new intent to ").append(name).append('\n');
                stack.get(at).controller.newIntent(start);
                printShown(app, stack.get(at).controller.get(), out);
                return;
            }
            stack.remove(at).controller.pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            // the one shown goes below the new one (or closes, when it finishes)
            Open below = stack.get(stack.size() - 1);
            cover(below);
            if ((below.intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
                below.controller.get().finish(); // started with no history: it finishes once the user leaves it
            }
            if (below.controller.get().isFinishing()) {
                stack.remove(below);
                below.controller.destroy();
            }
        }
        out.append("== activity ").append(name).append('\n');
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, start).setup();
        stack.add(new Open(controller, intent, requestCode, caller));
        printShown(app, controller.get(), out);
    }

    /** The activity is the one shown: once the app's work has settled, its title and view tree. */
    static void printShown(Application app, Activity activity, StringBuilder out) {
        shown = activity;
        StartSupport.settle(app);
        out.append("title: ").append(activity.getTitle()).append(activity.isFinishing() ? " (finishing)" : "").append('\n');
        StartSupport.printViewTree(activity.getWindow().getDecorView(), "", out);
    }

    /**
     * The shown activities that finished close, as on a device: the one below comes back
     * (restarted, the finished one's result handed to it when it started that one for a result,
     * then resumed). Returns a line for each.
     */
    static String closeFinished() {
        StringBuilder out = new StringBuilder();
        while (!stack.isEmpty() && stack.get(stack.size() - 1).controller.get().isFinishing()) {
            Open gone = stack.remove(stack.size() - 1);
            if (!gone.stopped) {
                gone.controller.pause().stop();
            }
            gone.controller.destroy();
            out.append("== closed ").append(gone.controller.get().getClass().getName()).append('\n');
            shown = stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
            if (shown != null) {
                comeBack(stack.get(stack.size() - 1), () -> {
                    if (gone.requestCode >= 0 && gone.caller == shown) {
                        org.robolectric.shadows.ShadowActivity result = shadowOf(gone.controller.get());
                        shadowOf(shown).receiveResult(gone.intent, result.getResultCode(), result.getResultIntent());
                    }
                });
            }
        }
        return out.toString();
    }

    /** An activity open on the device: its controller, the intent that started it, its request code (-1: none) and the activity that started it. */
    static final class Open {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;
        /** Paused and stopped: another is shown over it. */
        boolean stopped;

        Open(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /** Another activity covers this one: paused and stopped. */
    static void cover(Open below) {
        below.controller.pause().stop();
        below.stopped = true;
    }

    /** The covered one comes back: restarted, handed what it is owed (a result), resumed. */
    static void comeBack(Open top, Runnable owed) {
        boolean covered = top.stopped;
        if (covered) {
            top.controller.restart();
        }
        owed.run();
        if (covered) {
            top.controller.resume();
            top.stopped = false;
        }
    }

    /** The activities started and not yet opened, in the order started. */
    static final List<Open> started = new ArrayList<>();

    /** The activities open, the shown one last. */
    static final List<Open> stack = new ArrayList<>();

    /** The last permission request, and the activity that made it. */
    static java.util.Map.Entry<org.robolectric.shadows.ShadowActivity.PermissionsRequest, Activity> permissionAsked;

    /** Another app's activity that the shown one started for a result, which a "result" step answers. */
    static Open awaiting;

    static String describe(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    /** The activity the start shows last. */
    static Activity shown;

    /** The platform's running tasks: the app's task, its open activities, the one shown on top (none while none is open). */
    @org.robolectric.annotation.Implements(android.app.ActivityManager.class)
    public static class RunningTasks extends org.robolectric.shadows.ShadowActivityManager {
        @org.robolectric.annotation.Implementation
        @Override
        protected List<android.app.ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
            if (stack.isEmpty() || maxNum < 1) {
                return new ArrayList<>();
            }
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).controller.get().getComponentName();
            task.topActivity = stack.get(stack.size() - 1).controller.get().getComponentName();
            task.numActivities = stack.size();
            return new ArrayList<>(List.of(task));
        }
    }

    /**
     * start.stay (seconds): the app keeps running that long, for another phone to talk to it; an
     * activity it starts is opened, and the screen (activity and dialogs) is printed again
     * whenever it changes, a toast as it shows. A line "click TEXT" on its input taps the shown view with that text.
     */
    static void stay(Application app) throws Exception {
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.stay", 0);
        String last = "";
        int toasts = ShadowToast.shownToastCount();
        java.util.concurrent.BlockingQueue<String> input = new java.util.concurrent.LinkedBlockingQueue<>();
        // start.clicks (TEXT;TEXT): steps taken in turn, as the lines on the input take them ("type ...",
        // "back", "result ..."; any other TEXT is "click TEXT")
        java.util.Arrays.stream(System.getProperty("start.clicks", "").split(";")).filter(t -> !t.isBlank()).map(String::trim)
                .forEach(t -> input.add(t.matches("(type|result|click|broadcast) .*|back|close|clear|next|allow|deny") ? t : "click " + t));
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
        // through mvn the input is surefire's command channel to its forked JVM, whose last command lets it end:
        // read only when the start runs by itself (java ... org.junit.runner.JUnitCore ...StartApp)
        if (!System.getProperty("sun.java.command", "").contains("surefire")) {
            reader.start();
        }
        // start.input=FILE: the steps also come from the file, as lines are added to it
        if (System.getProperty("start.input") != null) {
            DeviceEvents.followInput(System.getProperty("start.input"), input);
        }
        for (long tick = System.currentTimeMillis(); tick < end; ) {
            // the device's time passes as this machine's does
            long now = System.currentTimeMillis();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - tick));
            tick = now;
            // the services the app started run, as on a device
            List<String> ran = StartSupport.runStartedServices(app);
            // the jobs it scheduled run once their constraints hold
            ran.addAll(DeviceEvents.runDueJobs(app));
            ran.forEach(System.out::println);
            // a text message an operator sent arrives
            DeviceEvents.newTexts().forEach(System.out::println);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // one line a round: what a step started (a service, a dialog) runs before the next step, and an
            // activity the app started opens before the user's next step (the platform opens it at once); what a
            // service that ran shows is printed before it
            String line = ran.isEmpty() && shadowOf(app).peekNextStartedActivity() == null && started.isEmpty() ? input.poll() : null;
            if (line != null) {
                // a user's pace: a second before each step
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                // the background work due by then has run and posted back (a dialog it reopens)
                DeviceEvents.settleBackground();
                DeviceEvents.draw(shownRoots());
                step(line);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // a permission the shown activity asks for: the system's prompt, which a step allow|deny answers
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shown == null ? null : shadowOf(shown).getLastRequestedPermission();
            if (asked != null && (permissionAsked == null || asked != permissionAsked.getKey())) {
                permissionAsked = java.util.Map.entry(asked, shown);
                System.out.println("== permission asked: " + String.join(", ", asked.requestedPermissions) + " (a step allow|deny answers it)");
            }
            // a frame is drawn (a drawer slides open as the device's time passes)
            DeviceEvents.draw(shownRoots());
            StringBuilder screen = new StringBuilder();
            screen.append(closeFinished());
            if (openStarted(app, screen)) {
                StartSupport.settle(app);
            } else if (shown != null) {
                screen.append("== screen of ").append(shown.getClass().getName()).append(shown.isFinishing() ? " (finishing)" : "").append('\n');
                StartSupport.printViewTree(shown.getWindow().getDecorView(), "", screen);
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (onScreen(dialog)) {
                    screen.append("== dialog ").append(dialog.getClass().getName()).append('\n');
                    StartSupport.printViewTree(dialog.getWindow().getDecorView(), "", screen);
                }
            }
            for (android.view.View popup : StartSupport.popups()) {
                screen.append("== popup\n");
                StartSupport.printViewTree(popup, "", screen);
            }
            if (screen.length() == 0) {
                screen.append("== nothing shown\n");
            }
            // a notification posted, changed or removed meanwhile, as it happens
            DeviceEvents.notificationChanges(app).forEach(System.out::println);
            // each toast shown meanwhile, once
            while (ShadowToast.shownToastCount() > toasts) {
                Object shown = org.robolectric.shadow.api.Shadow.extract(org.robolectric.Shadows.shadowOf(app).getShownToasts().get(toasts++));
                System.out.println("== toast: " + org.robolectric.util.ReflectionHelpers.getField(shown, "text"));
            }
            // a call placed meanwhile, once
            placedCalls().forEach(System.out::println);
            if (!screen.toString().equals(last)) {
                System.out.println(screen);
                last = screen.toString();
            }
            Thread.sleep(50);
        }
    }

    /** How many of the calls placed through telecom are printed. */
    static int callsPrinted;

    /** The calls the app placed through telecom (TelecomManager.placeCall) since those printed: each address and its extras. */
    static List<String> placedCalls() {
        List<org.robolectric.shadows.ShadowTelecomManager.OutgoingCallRecord> calls = shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.telecom.TelecomManager.class)).getAllOutgoingCalls();
        List<String> lines = new ArrayList<>();
        for (; callsPrinted < calls.size(); callsPrinted++) {
            lines.add("== placed call: " + calls.get(callsPrinted).address + " with " + calls.get(callsPrinted).extras);
        }
        return lines;
    }

    /** A dialog on the screen: shown, and not of an activity that has closed (the platform removes a destroyed activity's windows). */
    static boolean onScreen(Dialog dialog) {
        android.content.Context owner = dialog.getContext();
        while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return dialog.isShowing() && dialog.getWindow() != null && !(owner instanceof Activity && ((Activity) owner).isDestroyed());
    }

    /** What is shown, topmost first: popup windows, dialogs, then the activity. */
    static List<android.view.View> shownRoots() {
        List<android.view.View> roots = new ArrayList<>(StartSupport.popups());
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (onScreen(dialog)) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        if (shown != null) {
            roots.add(shown.getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * A user's step on what is shown: "click TEXT" taps the view whose text (or description) is
     * TEXT, "type TEXT" types into the focused field (else the first), "clear" empties it, "next" moves on to the next field, "back" presses Back.
     */
    static void step(String line) {
        // a step acts on the topmost window alone (an open popup or dialog, else the activity), as a touch does
        List<android.view.View> roots = shownRoots().stream().limit(1).collect(java.util.stream.Collectors.toList());
        if (line.startsWith("click ")) {
            String text = line.substring(6);
            for (android.view.View root : roots) {
                ArrayList<android.view.View> found = new ArrayList<>();
                root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT | android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                // a text of several lines (a list row's name and its details) is named by its first line
                found.removeIf(v -> !v.isShown() || !(v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().split("\n")[0].equals(text)
                        || text.equals(String.valueOf(v.getContentDescription()))));
                if (!found.isEmpty()) {
                    // where the text shows twice (a title and its button), one that takes taps gets it
                    android.view.View target = found.stream().filter(StartApp::takesTap).findFirst().orElse(found.get(0));
                    if (!StartSupport.tap(target)) {
                        System.out.println("== not tapped: \"" + text + "\" is disabled");
                    }
                    return;
                }
            }
            // else a button of a notification, in the notification shade
            if (!DeviceEvents.tapNotificationAction(org.robolectric.RuntimeEnvironment.getApplication(), text)) {
                System.out.println("== not tapped: nothing shown reads \"" + text + "\"");
            }
        } else if (line.startsWith("type ") || line.equals("clear")) {
            android.widget.EditText field = null;
            for (android.view.View root : roots) {
                field = root.findFocus() instanceof android.widget.EditText ? (android.widget.EditText) root.findFocus() : StartSupport.firstField(root);
                if (field != null) {
                    break;
                }
            }
            if (field == null || !field.isEnabled()) {
                System.out.println("== not typed: " + (field == null ? "no field is shown" : "the field is disabled"));
                return;
            }
            if (!field.hasFocus()) {
                field.requestFocus();
                field.setSelection(field.length());
            }
            // typed at the cursor, over the selected text; "clear" deletes all that the field holds
            int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
            if (line.equals("clear")) {
                field.getText().clear();
            } else {
                field.getText().replace(start, Math.max(start, field.getSelectionEnd()), line.substring(5));
            }
        } else if (line.equals("next")) {
            // the keyboard's Next key: the cursor goes on to the next field
            android.view.View focused = roots.isEmpty() ? null : roots.get(0).findFocus();
            android.view.View next = focused == null ? null : focused.focusSearch(android.view.View.FOCUS_FORWARD);
            if (next != null) {
                next.requestFocus();
            }
        } else if (line.equals("back")) {
            // the key goes to the topmost window: a popup or dialog, else the activity
            for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
                if (!roots.isEmpty()) {
                    roots.get(0).dispatchKeyEvent(key);
                }
            }
        } else if (line.equals("close")) {
            // the user swipes the app's task away in the recent apps: the platform finishes its activities
            stack.forEach(open -> open.controller.get().finish());
        } else if (line.equals("allow") || line.equals("deny")) {
            // the user's answer to the system's permission prompt
            if (permissionAsked == null) {
                System.out.println("== not answered: no permission is asked");
                return;
            }
            String[] permissions = permissionAsked.getKey().requestedPermissions;
            if (line.equals("allow")) {
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            }
            int[] results = new int[permissions.length];
            java.util.Arrays.fill(results, line.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            permissionAsked.getValue().onRequestPermissionsResult(permissionAsked.getKey().requestCode, permissions, results);
        } else if (line.matches("result (OK|CANCELED)( .*)?")) {
            // another app's activity gives its answer: OK (with the extras given) or CANCELED
            if (awaiting == null) {
                System.out.println("== not answered: no activity awaits a result");
                return;
            }
            Intent data = putPairs(new Intent(), (line + " ").substring(line.indexOf(' ', 7) + 1));
            // the one below comes back, with the answer
            Open asked = awaiting;
            comeBack(stack.get(stack.size() - 1), () -> shadowOf(asked.caller).receiveResult(asked.intent,
                    line.startsWith("result OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data));
            awaiting = null;
        } else if (line.startsWith("broadcast ")) {
            // an event of the device or another app: a broadcast, delivered as the platform delivers it
            String[] event = (line.substring(10).trim() + " ").split(" ", 2);
            Intent broadcast = putPairs(new Intent(event[0].startsWith(".") ? "com.samsung.android.app.telephonyui" + event[0] : event[0]), event[1]);
            System.out.println("== broadcast sent: " + broadcast.toUri(0));
            org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        } else {
            System.out.println("== not a step: " + line);
        }
    }

    /** A tap on the view does something: it, or a view it is in, is clickable, or it is in a list's row. */
    static boolean takesTap(android.view.View view) {
        for (android.view.View up = view; up != null; up = up.getParent() instanceof android.view.View ? (android.view.View) up.getParent() : null) {
            if (up.isClickable() || up.getParent() instanceof androidx.recyclerview.widget.RecyclerView || up.getParent() instanceof android.widget.AdapterView) {
                return true;
            }
        }
        return false;
    }

    /** The intent with the step's key=value pairs (',' between them, typed as in start.extras); data=u:URI (or data=URI) is its data. */
    static Intent putPairs(Intent intent, String pairs) {
        for (String pair : pairs.split(",")) {
            String key = pair.indexOf('=') > 0 ? pair.substring(0, pair.indexOf('=')).trim() : "";
            String value = pair.substring(pair.indexOf('=') + 1).trim();
            if (key.equals("data")) {
                intent.setData(Uri.parse(value.startsWith("u:") ? value.substring(2) : value));
            } else if (!key.isEmpty()) {
                putExtra(intent, key, value);
            }
        }
        return intent;
    }
}
