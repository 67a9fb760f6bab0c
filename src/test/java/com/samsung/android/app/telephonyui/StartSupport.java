package com.samsung.android.app.telephonyui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.telephony.UiccPortInfo;
import android.telephony.UiccSlotInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.samsung.telephony.phone.service.internalservice.IOnResultListener;
import com.samsung.telephony.phone.service.internalservice.PhoneInternalServiceStandIn;

import app.carrier2.MultiSimFeature;
import app.oda.event2.OdaInfoThread;
import app.oda.event2.OdaPrefUtil;
import app.sim.transfer2.ProfileDbManager;
import app.sim.transfer2.ProfileDbOpenHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the real Application the way a device does, for the start command and the tests: the
 * model (Wi-Fi only or not) and the phone process are set before the Application named by the
 * manifest is created (its onCreate reads the one and binds the other); the SIMs and operator,
 * which the telephony shadows hold per context, right after it, before anything else runs; the
 * other stand-in hosts of stubs/ are joined where the platform would join them. Needs
 * {@code @LazyApplication(LazyLoad.ON)} on the test class, so that the Application is created here.
 */
public final class StartSupport {
    /** What the device reports. */
    public static final class Device {
        public int sims = 1;
        public String operator = "00101";
        public String operatorName = "Test Operator";
        /** The signal of each SIM's LTE cell, as its phone reports it: the received power (RSRP), in dBm. */
        public int signalDbm = -95;
        public boolean wifiOnly;
        /** IMS registration of each SIM's phone: null (none), "lte", "wifi" or "nr" (voice), with "+video" also for video. */
        public String ims;
        /** An embedded SIM (eUICC): the platform feature that the app reads once, in onCreate. */
        public boolean esim;
        /** A validated internet connection (over Wi-Fi). */
        public boolean online;
        /** Set up: the setup wizard has finished (the platform's "device provisioned"). */
        public boolean provisioned;
        /**
         * The eSIM network lock that the modem reports: null (it cannot tell), 0 (not locked) or
         * the carrier id of the operator that sold the device locked to its network (and parked a
         * line for it at its entitlement server).
         */
        public Integer networkLock;
        /** Profiles that the eUICC holds from the start ("ICCID:operator name", ; between them), or null. */
        public String euiccProfile;
        /** A secure screen lock (a PIN) is set. */
        public boolean screenLock;
        /** The SIMs' network is roaming. */
        public boolean roaming;
        /** Other networks in range besides the SIMs' own: MCC+MNC:name, or MCC+MNC:name:forbidden, ; between them. */
        public String networks;
        /** The SIMs (1, 2; "," between them) for which the in-call UI offers visual voicemail, or null. */
        public String vvm;
        /** The SIMs' voicemail number, as their phone set it. */
        public String voiceMail;
        /** Answering messages the phone recorded: NUMBER:PATH of the recording (made if missing), ; between them. */
        public String memos;
        /** Each SIM's service state: in (in service), out (out of service) or emergency (emergency calls only), ',' between SIMs; null: in service. */
        public String serviceState;
        /** A CDMA phone: the SIMs' phones and the radio report the CDMA phone type (else GSM). */
        public boolean cdma;
        /** With esim: the eUICC has two ports, each able to enable a profile (MEP, the platform feature). */
        public boolean mep;
        /** Each SIM's network mode in its phone (the preferred network type the user left), or null: the radio's default. */
        public Integer networkMode;

        public static Device phone(int sims) {
            Device d = new Device();
            d.sims = sims;
            return d;
        }

        /** A one-SIM phone with an eSIM chip, online (the operators' servers are reached). */
        public static Device onlineEsimPhone() {
            Device d = phone(1);
            d.esim = true;
            d.online = true;
            return d;
        }

        public static Device wifiOnlyModel() {
            Device d = new Device();
            d.sims = 0;
            d.wifiOnly = true;
            return d;
        }
    }

    public static final String PHONE_PACKAGE = "com.android.phone";
    public static final String PHONE_BIND_ACTION = "com.sec.android.phone.action.BIND_INTERNAL_SERVICE";

    private StartSupport() {
    }

    /** Sets up the device, joins the hosts, creates the Application and lets its start settle. */
    public static Application start(Device device) {
        // read by the app through the vendor property call before and during onCreate
        ShadowSystemProperties.override("ro.radio.noril", device.wifiOnly ? "true" : "false");
        // a spinner's selection set in code tells its listener at the next layout, as on a device
        // (Robolectric's own tells it at once, inside setSelection)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        joinPhoneProcess();
        dropPhoneBind();
        setNetworkLock(device);
        setRadioProperties(device);
        registerIms(device);
        if (device.esim) {
            setSystemFeature("android.hardware.telephony.euicc");
        }
        if (device.esim && device.mep) {
            setSystemFeature("android.hardware.telephony.euicc.mep");
        }
        slotMapping = null;
        // a two-slot phone is a multi-SIM build
        ShadowSystemProperties.override(MULTISIM_CONFIG, device.sims == 2 ? "dsds" : "");
        if (multiSimFeatureRead) {
            alignMultiSimFeature(device);
        }
        Application app = RuntimeEnvironment.getApplication();
        // the process binds the phone process as it starts (the Application's preBind); one that
        // the test runner made before this start bound it before the phone process was joined
        new com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK(app).preBind();
        // the device's shared storage has room (1 GB free of 4 GB; Robolectric reports none)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
        if (device.esim) {
            // the eSIM client and ODA service apps of an eSIM phone (read once a process, as the feature)
            for (String pkg : new String[] {"com.samsung.android.app.telephonyui.esimclient", "com.samsung.oda.service"}) {
                installOtherApp(app, pkg);
            }
        }
        // Robolectric prints each broadcast that no receiver takes (the default-SIM changes):
        // kept out of the output; the app's own log (start.log) keeps its stream
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            applyTelephony(app, device);
            alignMultiSimFeature(device);
            joinEuicc(app, device);
            if (device.online) {
                goOnline(app);
            } else if (networkReport != null) {
                Looper.getMainLooper().getQueue().removeIdleHandler(networkReport);
            }
            org.robolectric.shadows.ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(android.app.KeyguardManager.class));
            keyguard.setIsDeviceSecure(device.screenLock);
            keyguard.setIsKeyguardSecure(device.screenLock);
            // no fingerprint or face is enrolled: a secure lock is its PIN alone (Robolectric reports a usable strong biometric)
            ((org.robolectric.shadows.ShadowBiometricManager) Shadow.extract(app.getSystemService(android.hardware.biometrics.BiometricManager.class)))
                    .setCanAuthenticate(false);
            if (device.provisioned) {
                android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.DEVICE_PROVISIONED, 1);
            }
            joinOtherHosts(app);
            joinTrayEvents(app);
            if (device.esim) {
                loadOdaConfig(app);
            }
            joinBlockingHosts(app);
            joinCallerIdProvider(app);
            joinWifiCalling(app, device);
            joinVoiceMail(device);
            // the network mode each SIM's phone holds (start.networkMode), as the user left it
            for (int slot = 0; device.networkMode != null && slot < device.sims; slot++) {
                try {
                    phone.setPreferredNetworkType(slot, device.networkMode, null);
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
            // and the mode of each slot's phone in the platform's setting (a comma list): the run's, else the radio's default
            String[] radioModes = android.os.SemSystemProperties.get("persist.radio.def_network").split(",");
            android.provider.Settings.Global.putString(app.getContentResolver(), "preferred_network_mode", java.util.stream.IntStream.range(0, Math.max(1, device.sims))
                    .mapToObj(slot -> device.networkMode != null ? String.valueOf(device.networkMode) : radioModes[Math.min(slot, radioModes.length - 1)])
                    .collect(java.util.stream.Collectors.joining(",")));
            // the in-call UI offers visual voicemail for the SIMs the device names
            com.samsung.android.incallui.vvm.VisualVoicemailProviderStandIn.setSupported(device.vvm == null ? java.util.Set.of()
                    : java.util.Arrays.stream(device.vvm.split(",")).map(sim -> Integer.parseInt(sim.trim()) - 1).collect(java.util.stream.Collectors.toSet()));
            joinHeadsetProfile();
            putNetworksInRange(device);
            putAnswerMemos(app, device);
            putSounds(app);
            if (device.networkLock != null && device.networkLock != 0) {
                entitlementServer.park(device.networkLock, com.samsung.euicc.lpaService.LpaService.EID);
            }
            settle(app);
        } finally {
            System.setErr(err);
        }
        return app;
    }

    static final String MULTISIM_CONFIG = "persist.radio.multisim.config";
    private static boolean multiSimFeatureRead;

    /**
     * MultiSimFeature reads the build's multi-SIM config and the eUICC feature once a process;
     * the tests share one process, so what it read is put in line with this device, as a new
     * process would read it. (Before the first start it is left to read them itself: its reading
     * needs the Application.)
     */
    static void alignMultiSimFeature(Device device) {
        MultiSimFeature feature = MultiSimFeature.INSTANCE;
        multiSimFeatureRead = true;
        boolean multiSim = device.sims == 2;
        try {
            setField(feature, "carrierType", multiSim ? MultiSimFeature.CarrierType.DSDS : MultiSimFeature.CarrierType.SINGLE);
            setField(feature, "multiSimEnabled", multiSim);
            setField(feature, "dsdaMode", false);
            if (!multiSim) {
                setField(feature, "crossMappingByChipset", false);
            }
            setField(feature, "esimDevice", device.esim);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot set the multi-SIM build", e);
        }
    }

    private static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The phone process answers the internal-service bind with the stand-in in stubs/. */
    static void joinPhoneProcess() {
        bindAnswer(new Intent(PHONE_BIND_ACTION).setPackage(PHONE_PACKAGE),
                new ComponentName(PHONE_PACKAGE, PHONE_PACKAGE + ".InternalService"), phone = new PhoneInternalServiceStandIn() {
                    @Override
                    public void setNetworkManually(int phoneId, List network, boolean manual, IOnResultListener l) throws android.os.RemoteException {
                        super.setNetworkManually(phoneId, network, manual, l);
                        showSelection(this, phoneId);
                    }

                    @Override
                    public void setNetworkSelectionModeAutomatic(int phoneId, IOnResultListener l) throws android.os.RemoteException {
                        super.setNetworkSelectionModeAutomatic(phoneId, l);
                        showSelection(this, phoneId);
                    }

                    @Override
                    public void setDataRoamingEnabled(int phoneId, boolean enable) {
                        super.setDataRoamingEnabled(phoneId, enable);
                        // the phone process writes the data-roaming setting in the platform's settings: the SIM's
                        // (data_roaming<subId>), which the SIM's own manager reports, and the device's (data_roaming);
                        // the default manager, which answers for the default SIM, keeps its own (one for every manager)
                        Application app = RuntimeEnvironment.getApplication();
                        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
                        if (tm.createForSubscriptionId(SubscriptionManager.getSubscriptionId(phoneId)) == tm) {
                            tm.setDataRoamingEnabled(enable);
                        }
                        android.provider.Settings.Global.putInt(app.getContentResolver(), "data_roaming" + SubscriptionManager.getSubscriptionId(phoneId), enable ? 1 : 0);
                        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.DATA_ROAMING, enable ? 1 : 0);
                    }

                    @Override
                    public void setRadioPower(int phoneId, boolean enable) {
                        super.setRadioPower(phoneId, enable);
                        // the SIM's phone reports its radio off (power off), or back in service
                        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)
                                .createForSubscriptionId(SubscriptionManager.getSubscriptionId(phoneId));
                        if (phone != null && phone.getServiceState() != null) {
                            android.telephony.ServiceState state = new android.telephony.ServiceState(phone.getServiceState());
                            state.setState(enable ? android.telephony.ServiceState.STATE_IN_SERVICE : android.telephony.ServiceState.STATE_POWER_OFF);
                            shadowOf(phone).setServiceState(state);
                        }
                    }
                });
    }

    /**
     * The phone process hands the system UI's SIM-tray event (its extras: dismiss, the tray put
     * back) to the app's internal provider as a network event named by the broadcast's action.
     */
    static void joinTrayEvents(Application app) {
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent tray) {
                android.os.Bundle extras = tray.getExtras() != null ? tray.getExtras() : new android.os.Bundle();
                extras.putString("raw_event", tray.getAction());
                context.getContentResolver().call(android.net.Uri.parse("content://com.samsung.android.app.telephonyui.internal"),
                        "network_notification_event", null, extras);
            }
        }, new android.content.IntentFilter("com.samsung.systemui.popup.intent.SIM_CARD_TRAY_PROTECTION_POPUP"),
                android.content.Context.RECEIVER_EXPORTED);
    }

    /** The phone process's service that the app binds (the stand-in of stubs/). */
    public static PhoneInternalServiceStandIn phone;

    /**
     * The SIM's phone reports whether its network was chosen by hand, and the network it is registered on: its
     * operator names and MCC+MNC, and the SIM's carrier name, which the platform shows as that network's name.
     */
    static void showSelection(PhoneInternalServiceStandIn service, int phoneId) {
        TelephonyManager manager = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)
                .createForSubscriptionId(SubscriptionManager.getSubscriptionId(phoneId));
        if (manager != null && manager.getServiceState() != null) {
            android.telephony.ServiceState state = new android.telephony.ServiceState(manager.getServiceState());
            state.setIsManualSelection(service.getSelectedNetwork(phoneId) != null);
            List<?> network = service.getRegisteredNetwork(phoneId);
            if (network != null) {
                state.setOperatorName((String) network.get(0), (String) network.get(1), (String) network.get(2));
                shadowOf(manager).setNetworkOperatorName((String) network.get(0));
                shadowOf(manager).setNetworkOperator((String) network.get(2));
                SubscriptionManager sm = RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class);
                List<SubscriptionInfo> subs = new ArrayList<>();
                for (SubscriptionInfo info : sm.getActiveSubscriptionInfoList()) {
                    subs.add(info.getSimSlotIndex() != phoneId ? info : new SubscriptionInfo.Builder(info).setCarrierName((String) network.get(0)).build());
                }
                shadowOf(sm).setActiveSubscriptionInfoList(subs);
            }
            shadowOf(manager).setServiceState(state);
        }
    }

    /**
     * The network registers each SIM's phone with IMS for voice ("mmtel") over the network type,
     * through the IMS stand-in in stubs/ (when it is built).
     */
    static void registerIms(Device device) {
        if (device.ims == null || device.ims.isEmpty()) {
            return;
        }
        String network = device.ims.replace("+video", "");
        int rat = network.equals("wifi") ? 18 : network.equals("nr") ? 20 : 13;
        java.util.Set<String> features = device.ims.endsWith("+video") ? java.util.Set.of("mmtel", "mmtel-video") : java.util.Set.of("mmtel");
        Class<?> ims = builtClass("com.samsung.android.ims.SemImsManager");
        if (ims == null) {
            return;
        }
        try {
            Method register = ims.getMethod("register", int.class, int.class, java.util.Set.class);
            for (int phoneId = 0; phoneId < device.sims; phoneId++) {
                register.invoke(null, phoneId, rat, features);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register IMS", e);
        }
    }

    /**
     * Other apps' services that the app binds by component: the package and class it names, and
     * the stand-in in stubs/ that answers (the same class name there).
     */
    static final String[][] SERVICE_HOSTS = {
            {"com.samsung.euicc", "com.samsung.euicc.lpaService.LpaService", "com.samsung.euicc.lpaService.LpaService"},
            {"com.samsung.oda.service", "com.samsung.oda.service.OdaService", "com.samsung.oda.service.OdaService"},
    };

    /** Other apps' providers: the authority the app queries and the stand-in in stubs/. */
    static final String[][] PROVIDER_HOSTS = {
            {"com.android.blockednumber", "com.android.providers.blockednumber.BlockedNumberProviderStandIn"},
            {"com.android.phone.internal.callsettings", "com.samsung.telephony.phone.service.internalservice.PhoneInternalProviderStandIn"},
            {"icc", "com.samsung.telephony.phone.service.internalservice.IccProviderStandIn"},
            {"com.android.phone.answermemo", "com.android.phone.answermemo.AnswerMemoProviderStandIn"},
            {"com.samsung.oda.service.info.provider", "com.samsung.oda.service.OdaInfoProvider"},
            {"assisteddialing", "com.android.phone.assisteddialing.AssistedDialingProviderStandIn"},
            {"com.whox2.whowho.whowho.db", "com.ktcs.whowho.WhoWhoAgreeProviderStandIn"},
            {"com.samsung.SMT.LanguageProvider", "com.samsung.SMT.LanguageProviderStandIn"},
            {"com.samsung.android.incallui.vvm", "com.samsung.android.incallui.vvm.VisualVoicemailProviderStandIn"},
            {"media", "com.android.providers.media.MediaProviderStandIn"},
            {"com.android.settings.personalvibration.PersonalVibrationProvider", "com.android.settings.personalvibration.PersonalVibrationProviderStandIn"},
    };

    /** Joins the stand-ins of SERVICE_HOSTS and PROVIDER_HOSTS that are built. */
    @SuppressWarnings("unchecked")
    static void joinOtherHosts(Application app) {
        for (String[] host : SERVICE_HOSTS) {
            Class<?> cls = builtClass(host[2]);
            if (cls != null) {
                Intent bind = new Intent().setClassName(host[0], host[1]);
                Service service = Robolectric.buildService((Class<? extends Service>) cls, bind).create().get();
                bindAnswer(bind, new ComponentName(host[0], host[1]), service.onBind(bind));
            }
        }
        for (String[] host : PROVIDER_HOSTS) {
            Class<?> cls = builtClass(host[1]);
            if (cls != null) {
                Robolectric.setupContentProvider((Class<? extends ContentProvider>) cls, host[0]);
            }
        }
        joinEntitlementServer();
        // the device's status-bar service (stand-in in stubs/), which each activity's context hands out
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(android.app.Activity activity, android.os.Bundle state) {
                org.robolectric.shadows.ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
                context.setSystemService("sem_statusbar", new android.app.SemStatusBarManager(activity));
            }
            @Override public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) { }
            @Override public void onActivityStarted(android.app.Activity activity) { }
            @Override public void onActivityResumed(android.app.Activity activity) { }
            @Override public void onActivityPaused(android.app.Activity activity) { }
            @Override public void onActivityStopped(android.app.Activity activity) { }
            @Override public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) { }
            @Override public void onActivityDestroyed(android.app.Activity activity) { }
        });
        joinRadio(app);
    }

    public static void goOnline(Application app) {
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        // the active network, as the older connectivity calls report it, is a Wi-Fi connection
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // the platform tells each callback registered from now on of the validated network, as a new callback's first report
        java.util.Set<android.net.ConnectivityManager.NetworkCallback> told = new java.util.HashSet<>();
        android.os.MessageQueue queue = Looper.getMainLooper().getQueue();
        if (networkReport != null) {
            queue.removeIdleHandler(networkReport);
        }
        queue.addIdleHandler(networkReport = () -> {
            java.util.Set<android.net.ConnectivityManager.NetworkCallback> registered = shadowOf(cm).getNetworkCallbacks();
            told.retainAll(registered);
            android.net.Network network = cm.getActiveNetwork();
            for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(registered)) {
                if (network != null && told.add(callback)) {
                    callback.onAvailable(network);
                    callback.onCapabilitiesChanged(network, caps);
                }
            }
            return true;
        });
    }

    private static android.os.MessageQueue.IdleHandler networkReport;

    /**
     * The MCC and MNC of the operator that the ODA configuration's data file names by this name or
     * SM-DP+ address; none (nulls) for another.
     */
    static String[] operatorNetwork(String operator) {
        try (java.io.InputStream in = StartSupport.class.getResourceAsStream("/oda_operator_list_default.json")) {
            org.json.JSONArray versions = new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                    .getJSONArray("odaConfigVersionList");
            for (int v = 0; v < versions.length(); v++) {
                org.json.JSONArray countries = versions.getJSONObject(v).getJSONObject("configData").getJSONArray("countryDataList");
                for (int c = 0; c < countries.length(); c++) {
                    org.json.JSONArray operators = countries.getJSONObject(c).getJSONArray("operatorList");
                    for (int o = 0; o < operators.length(); o++) {
                        org.json.JSONObject each = operators.getJSONObject(o);
                        org.json.JSONArray networks = each.optJSONArray("nwInfo");
                        if ((operator.equals(each.optString("name")) || String.valueOf(each.optJSONArray("smdpUrl")).contains('"' + operator + '"'))
                                && networks != null && networks.length() > 0) {
                            return new String[] {networks.getJSONObject(0).getString("mcc"), networks.getJSONObject(0).getString("mnc")};
                        }
                    }
                }
            }
        } catch (java.io.IOException | org.json.JSONException e) {
            throw new IllegalStateException("the ODA configuration's data file", e);
        }
        return new String[2];
    }

    /**
     * A device that has been on has its ODA configuration from the ODA service app: what
     * EsimAddViewModel.startOda runs where that app is installed (OdaInfoThread: the information
     * provider's configuration kept, then the modem's network-lock check asked through the phone
     * process), and what either answer of the modem runs (the configuration's lists put): the
     * start waits for that answer (30 s at most), before any screen opens.
     */
    static void loadOdaConfig(Application app) {
        new OdaInfoThread(new androidx.lifecycle.MutableLiveData<>()).start();
        OdaPrefUtil prefs = OdaPrefUtil.getInstance(app);
        for (long end = System.currentTimeMillis() + 30_000; !prefs.isNetworkLockChecked && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Robolectric keeps the device's features in one table, which the Application's package manager reads. */
    @SuppressWarnings("unchecked")
    private static void setSystemFeature(String name) {
        try {
            Field table = org.robolectric.shadows.ShadowPackageManager.class.getDeclaredField("systemFeatureList");
            table.setAccessible(true);
            ((java.util.Map<String, Boolean>) table.get(null)).put(name, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot set the feature " + name, e);
        }
    }

    /** Another app on the device, known to the package manager. */
    public static void installOtherApp(android.content.Context context, String pkg) {
        installOtherApp(context, pkg, false, null);
    }

    /** Another app on the device: preloaded (a system app) or not, with the meta-data its manifest carries (or null). */
    public static void installOtherApp(android.content.Context context, String pkg, boolean preloaded, android.os.Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = preloaded ? android.content.pm.ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.metaData = metaData;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Another app's activity (PKG.Activity) that takes these actions, with any data type or none, as a gallery's picker does. */
    public static void addOtherAppActivity(android.content.Context context, String pkg, String... actions) {
        ComponentName activity = new ComponentName(pkg, pkg + ".Activity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
        for (String action : actions) {
            android.content.IntentFilter typed = new android.content.IntentFilter(action);
            typed.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                typed.addDataType("*/*");
            } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
            android.content.IntentFilter plain = new android.content.IntentFilter(action);
            plain.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, typed);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, plain);
        }
    }

    private static Class<?> builtClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /** The platform's answer to a bindService with this intent. */
    static void bindAnswer(Intent bind, ComponentName component, IBinder binder) {
        Object shadowInstrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        try {
            Method m = shadowInstrumentation.getClass().getDeclaredMethod(
                    "setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class);
            m.setAccessible(true);
            m.invoke(shadowInstrumentation, bind, component, binder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot join the stand-in for " + component, e);
        }
    }

    static void applyTelephony(Application app, Device device) {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager stm = shadowOf(tm);
        int slots = Math.max(1, device.sims);
        stm.setPhoneCount(device.wifiOnly ? 0 : slots);
        stm.setActiveModemCount(device.wifiOnly ? 0 : slots);
        stm.setVoiceCapable(!device.wifiOnly);
        // data roaming starts off, as on a new device (the shadow keeps it across tests)
        tm.setDataRoamingEnabled(false);
        // the SIM's phone reports whether its network roams
        stm.setIsNetworkRoaming(device.roaming);
        List<SubscriptionInfo> subs = new ArrayList<>();
        for (int slot = 0; slot < slots; slot++) {
            boolean present = slot < device.sims;
            stm.setSimState(slot, present ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
            if (present) {
                // an active SIM has its UICC applications enabled (the shadow's builder leaves them off)
                subs.add(new SubscriptionInfo.Builder(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                        .setId(slot + 1)
                        .setSimSlotIndex(slot)
                        .setDisplayName(device.operatorName + " " + (slot + 1))
                        .setCarrierName(device.operatorName)
                        .setMcc(device.operator.substring(0, 3))
                        .setMnc(device.operator.substring(3))
                        .setIccId("8900000000000000000" + slot)
                        .buildSubscriptionInfo()).setUiccApplicationsEnabled(true)
                        // a test network's carrier is in no carrier list: its carrier id is unknown
                        .setCarrierId(TelephonyManager.UNKNOWN_CARRIER_ID).build());
                stm.setSimOperatorNameForPhone(slot, device.operatorName);
                // the radio's card type of the slot (1: a physical SIM) and the SIMs' operator names
                ShadowSystemProperties.override("ril.ICC_TYPE" + slot, "1");
                ShadowSystemProperties.override("gsm.sim.operator.alpha",
                        slot == 0 ? device.operatorName : device.operatorName + "," + device.operatorName);
                stm.setNetworkOperatorNameForPhone(slot, device.operatorName);
            }
        }
        stm.setSimState(device.sims > 0 ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        // and the radio's SIM state of each slot, as a new device reports it (not a lock an earlier start set), or as the run's
        // properties name it (start.props: gsm.sim.state=NETWORK_LOCKED)
        String named = android.os.SystemProperties.get("gsm.sim.state");
        android.os.SemSystemProperties.set("gsm.sim.state", !named.isEmpty() ? named
                : String.join(",", java.util.Collections.nCopies(slots, device.sims > 0 ? "READY" : "ABSENT")));
        // the SIMs' MCC and MNC, as the radio reports them for each slot (through the vendor property
        // call, whose stand-in keeps what an earlier start of this process set)
        android.os.SemSystemProperties.set("gsm.sim.operator.numeric", String.join(",", java.util.Collections.nCopies(device.sims, device.operator)));
        // the radio's phone type of each slot (1: GSM, 2: CDMA)
        if (!device.wifiOnly) {
            ShadowSystemProperties.override("gsm.current.phone-type", String.join(",", java.util.Collections.nCopies(slots, device.cdma ? "2" : "1")));
        }
        if (device.sims > 0) {
            stm.setSimOperator(device.operator);
            stm.setSimOperatorName(device.operatorName);
            stm.setNetworkOperator(device.operator);
            stm.setNetworkOperatorName(device.operatorName);
        }
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        shadowOf(sm).setActiveSubscriptionInfoList(subs);
        shadowOf(sm).setAllSubscriptionInfoList(subs);
        shadowOf(sm).setAvailableSubscriptionInfoList(subs);
        insertCards(app, subs, slots);
        int defaultSub = subs.isEmpty() ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : 1;
        // a SIM's own manager: the default one answers for the default SIM, as on a device
        for (SubscriptionInfo sub : subs) {
            TelephonyManager manager = sub.getSubscriptionId() == defaultSub ? tm : simPhone(app, sub.getSubscriptionId());
            stm.setTelephonyManagerForSubscriptionId(sub.getSubscriptionId(), manager);
            // the card's serial number (its ICC id), as the SIM's manager reads it
            shadowOf(manager).setSimSerialNumber(sub.getIccId());
            shadowOf(manager).setPhoneType(device.cdma ? TelephonyManager.PHONE_TYPE_CDMA : TelephonyManager.PHONE_TYPE_GSM);
            // the SIM's phone reports whether its network roams
            shadowOf(manager).setIsNetworkRoaming(device.roaming);
            // and its LTE cell's signal (its other readings unavailable)
            shadowOf(manager).setSignalStrength(new android.telephony.SignalStrength(new android.telephony.CellSignalStrengthCdma(),
                    new android.telephony.CellSignalStrengthGsm(), new android.telephony.CellSignalStrengthWcdma(), new android.telephony.CellSignalStrengthTdscdma(),
                    new android.telephony.CellSignalStrengthLte(Integer.MAX_VALUE, device.signalDbm, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE),
                    new android.telephony.CellSignalStrengthNr()));
            // the SIM's phone is in service on the network (or as start.serviceState says), which it chose
            // automatically, for calls and data (roaming abroad when the device roams)
            android.telephony.ServiceState state = new android.telephony.ServiceState();
            String[] states = device.serviceState == null ? new String[] {"in"} : device.serviceState.split(",");
            String service = states[Math.min(sub.getSimSlotIndex(), states.length - 1)].trim();
            int registered = service.equals("in") ? android.telephony.ServiceState.STATE_IN_SERVICE : android.telephony.ServiceState.STATE_OUT_OF_SERVICE;
            state.setState(registered);
            state.setDataRegState(registered);
            state.setEmergencyOnly(service.equals("emergency"));
            state.setDataRoamingType(device.roaming ? android.telephony.ServiceState.ROAMING_TYPE_INTERNATIONAL
                    : android.telephony.ServiceState.ROAMING_TYPE_NOT_ROAMING);
            state.setOperatorName(device.operatorName, device.operatorName, device.operator);
            shadowOf(manager).setServiceState(state);
            // a network search finds that network
            phone.setNetworksInRange(sub.getSimSlotIndex(), java.util.Collections.singletonList(
                    java.util.Arrays.asList(device.operatorName, device.operatorName, device.operator, "current", "LTE")));
            // telephony registers a call-capable telecom account for the SIM (under its subscription id)
            registerSimAccount(app, sub);
        }
        ShadowSubscriptionManager.setDefaultSubscriptionId(defaultSub);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(defaultSub);
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(defaultSub);
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(defaultSub);
        reportIccCards(app, device.sims);
    }

    /** A SIM's own manager: it reports the SIM's data-roaming setting, which the phone process writes (data_roaming<subId>). */
    static TelephonyManager simPhone(Application app, int subId) {
        return new TelephonyManager(app, subId) {
            @Override
            public boolean isDataRoamingEnabled() {
                return android.provider.Settings.Global.getInt(app.getContentResolver(), "data_roaming" + subId, 0) == 1;
            }
        };
    }

    /**
     * The telephony service reports a card in each slot that holds a SIM (hasIccCard), which
     * Robolectric's telephony service answers false for every slot, and takes a slot mapping
     * (setSimSlotMapping, which it refuses): it keeps the mapping, reports the cards anew and
     * broadcasts the SIM state change; its other calls are left as they were. The framework keeps
     * the service it uses, so that one is set.
     */
    @SuppressWarnings("unchecked")
    static void reportIccCards(Application app, int sims) {
        try {
            Class<?> api = Class.forName("com.android.internal.telephony.ITelephony");
            Object service = Class.forName(api.getName() + "$Stub").getMethod("asInterface", IBinder.class).invoke(null,
                    Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "phone"));
            Object reporting = java.lang.reflect.Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api},
                    (proxy, method, args) -> method.getName().equals("hasIccCardUsingSlotIndex")
                            ? (Integer) args[0] >= 0 && (Integer) args[0] < sims
                            : method.getName().equals("setSimSlotMapping") ? mapSlots(app, (List<android.telephony.UiccSlotMapping>) args[0])
                            : method.getName().equals("getSlotsMapping") && slotMapping != null ? new ArrayList<>(slotMapping)
                            : method.invoke(service, args));
            Field cached = TelephonyManager.class.getDeclaredField("sServiceHandleCacheEnabled");
            cached.setAccessible(true);
            cached.set(null, true);
            Field held = TelephonyManager.class.getDeclaredField("sITelephony");
            held.setAccessible(true);
            held.set(null, reporting);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot join the telephony service's card report", e);
        }
    }

    /** The slot mapping the telephony service took last (null: the device's own, as it started). */
    static List<android.telephony.UiccSlotMapping> slotMapping;

    /**
     * The telephony service takes the slot mapping: the cards' ports are reported on the logical slots it names, the radio
     * reports each slot's type (eSIM or not), then the SIM state change of each slot (phone) whose card or state it changed
     * is broadcast; one it refuses: false.
     */
    static boolean mapSlots(Application app, List<android.telephony.UiccSlotMapping> mapping) {
        // the modem refuses a mapping that names a port no card has
        List<UiccCardInfo> cards = app.getSystemService(TelephonyManager.class).getUiccCardsInfo();
        if (!mapping.stream().allMatch(m -> cards.stream().anyMatch(card -> card.getPhysicalSlotIndex() == m.getPhysicalSlotIndex()
                && card.getPorts().stream().anyMatch(port -> port.getPortIndex() == m.getPortIndex())))) {
            return false;
        }
        slotMapping = new ArrayList<>(mapping);
        // the radio's type of each logical slot it maps: 1 where an eUICC's port serves it (ril.simslottype1, 2)
        for (android.telephony.UiccSlotMapping m : mapping) {
            ShadowSystemProperties.override("ril.simslottype" + (m.getLogicalSlotIndex() + 1), cards.stream()
                    .anyMatch(card -> card.isEuicc() && card.getPhysicalSlotIndex() == m.getPhysicalSlotIndex()) ? "1" : "0");
        }
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        String[] before = mapping.stream().map(m -> slotCard(tm, m.getLogicalSlotIndex())).toArray(String[]::new);
        applySlotMapping(app);
        // the subscriptions follow the cards: a removable SIM whose slot the eUICC's port left has it back
        mapEuiccPort(app);
        for (int i = 0; i < mapping.size(); i++) {
            int slot = mapping.get(i).getLogicalSlotIndex();
            if (!slotCard(tm, slot).equals(before[i])) {
                sendBroadcast(app, new Intent(Intent.ACTION_SIM_STATE_CHANGED).putExtra("phone", slot)
                        .putExtra("ss", tm.getSimState(slot) == TelephonyManager.SIM_STATE_READY ? "READY" : "NOT_READY"));
            }
        }
        return true;
    }

    /** The card port that serves the logical slot (its card, port and ICCID; an eUICC's port before a card's) and its SIM state. */
    private static String slotCard(TelephonyManager tm, int slot) {
        return tm.getUiccCardsInfo().stream().sorted(java.util.Comparator.comparing(card -> !card.isEuicc()))
                .flatMap(card -> card.getPorts().stream().filter(port -> port.getLogicalSlotIndex() == slot)
                        .map(port -> card.getPhysicalSlotIndex() + "/" + port.getPortIndex() + "/" + port.getIccId()))
                .findFirst().orElse("") + " " + tm.getSimState(slot);
    }

    /**
     * Sends a broadcast as the platform delivers it: a receiver unregistered before its turn comes does not get it
     * (Robolectric hands it to each receiver registered when it was sent).
     */
    static void sendBroadcast(Application app, Intent intent) {
        List<org.robolectric.shadows.ShadowApplication.Wrapper> wrappers = shadowOf(app).getRegisteredReceivers();
        List<android.os.Handler> schedulers = new ArrayList<>();
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : wrappers) {
            android.os.Handler scheduler = wrapper.scheduler;
            schedulers.add(scheduler);
            wrapper.scheduler = new android.os.Handler(scheduler == null ? Looper.getMainLooper() : scheduler.getLooper()) {
                @Override
                public void dispatchMessage(android.os.Message message) {
                    if (!shadowOf(app).getRegisteredReceivers().contains(wrapper)) {
                        return;
                    }
                    if (scheduler == null) {
                        super.dispatchMessage(message);
                    } else {
                        scheduler.dispatchMessage(message);
                    }
                }
            };
        }
        app.sendBroadcast(intent);
        for (int i = 0; i < wrappers.size(); i++) {
            wrappers.get(i).scheduler = schedulers.get(i);
        }
    }

    /**
     * The cards as the slot mapping taken puts them: a port it names is active on its logical slot, any other inactive, on none;
     * the slot's SIM is ready where the port holds a SIM or an enabled profile (an ICCID), else not ready (an eUICC's empty port).
     */
    static void applySlotMapping(Application app) {
        if (slotMapping == null) {
            return;
        }
        List<UiccCardInfo> cards = new ArrayList<>();
        for (UiccCardInfo card : app.getSystemService(TelephonyManager.class).getUiccCardsInfo()) {
            List<UiccPortInfo> ports = new ArrayList<>();
            for (UiccPortInfo port : card.getPorts()) {
                int logical = slotMapping.stream().filter(m -> m.getPhysicalSlotIndex() == card.getPhysicalSlotIndex() && m.getPortIndex() == port.getPortIndex())
                        .mapToInt(android.telephony.UiccSlotMapping::getLogicalSlotIndex).findFirst().orElse(SubscriptionManager.INVALID_SIM_SLOT_INDEX);
                ports.add(new UiccPortInfo(port.getIccId(), port.getPortIndex(), logical, logical >= 0));
                if (logical >= 0) {
                    shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(logical,
                            android.text.TextUtils.isEmpty(port.getIccId()) ? TelephonyManager.SIM_STATE_NOT_READY : TelephonyManager.SIM_STATE_READY);
                }
            }
            cards.add(new UiccCardInfo(card.isEuicc(), card.getCardId(), card.getEid(), card.getPhysicalSlotIndex(), card.isRemovable(),
                    card.isMultipleEnabledProfilesSupported(), ports));
        }
        setCards(app, cards);
    }

    /** The platform reports the cards, and each card's slot (getUiccSlotsInfo) at its physical slot index, with its ports. */
    private static void setCards(Application app, List<UiccCardInfo> cards) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setUiccCardsInfo(cards);
        UiccSlotInfo[] slots = app.getSystemService(TelephonyManager.class).getUiccSlotsInfo();
        slots = java.util.Arrays.copyOf(slots, Math.max(slots.length, cards.stream().mapToInt(UiccCardInfo::getPhysicalSlotIndex).max().orElse(-1) + 1));
        for (UiccCardInfo card : cards) {
            List<UiccPortInfo> ports = new ArrayList<>(card.getPorts());
            slots[card.getPhysicalSlotIndex()] = new UiccSlotInfo(card.isEuicc(), card.isEuicc() ? card.getEid() : ports.get(0).getIccId(),
                    UiccSlotInfo.CARD_STATE_INFO_PRESENT, false, card.isRemovable(), ports);
        }
        shadowOf(app.getSystemService(TelephonyManager.class)).setUiccSlotsInfo(slots);
    }

    /** The device's UICC: a removable SIM card in each slot that has a SIM, holding that SIM. */
    private static void insertCards(Application app, List<SubscriptionInfo> subs, int slots) {
        List<UiccCardInfo> cards = new ArrayList<>();
        for (SubscriptionInfo info : subs) {
            int slot = info.getSimSlotIndex();
            cards.add(new UiccCardInfo(false, slot, null, slot, true, false, List.of(new UiccPortInfo(info.getIccId(), 0, slot, true))));
        }
        // the device's slots, empty until its cards are put in them
        shadowOf(app.getSystemService(TelephonyManager.class)).setUiccSlotsInfo(new UiccSlotInfo[slots]);
        setCards(app, cards);
    }

    /**
     * An eSIM device's eUICC: its profile database (on the EFS partition, held in memory) and the
     * LPA stand-in hold the profile the device has from the start, and the platform reports the
     * eUICC card, whose port carries the profile the LPA has enabled, and lists each profile as an
     * embedded subscription (reported again each time the LPA enables, disables or deletes one).
     */
    static void joinEuicc(Application app, Device device) {
        // a new device: the eUICC app knows no profile, offer or server address of an earlier start in this process
        com.samsung.euicc.lpaService.LpaService.reset();
        com.samsung.euicc.lpaService.LpaService.portsChanged = device.esim ? () -> {
            reportEuiccCard(app);
            mapEuiccPort(app);
        } : null;
        if (!device.esim) {
            return;
        }
        ProfileDbManager profiles = ProfileDbManager.getInstance();
        profiles.database = android.database.sqlite.SQLiteDatabase.create(null);
        new ProfileDbOpenHelper(app).onCreate(profiles.database);
        int index = 1;
        for (String each : device.euiccProfile == null ? new String[0] : device.euiccProfile.split(";")) {
            String[] profile = each.split(":", 2);
            if (profile.length == 2) {
                com.samsung.euicc.lib.message.data.ProfileClassOption operational = com.samsung.euicc.lib.message.data.ProfileClassOption.OPERATIONAL_PROFILE;
                com.samsung.euicc.lpaService.LpaService.install(profile[0], profile[1], operational, null);
                profiles.saveProfileItem(new com.samsung.euicc.lib.message.data.ProfileInfoItem(profile[0], profile[1], "00", operational, null), index++, 0);
            }
        }
        reportEuiccCard(app);
        mapEuiccPort(app);
    }

    /**
     * The platform's card list: the removable cards, and the eUICC with its port (a non-MEP eUICC:
     * one port, logical slot 1 unless that slot's removable SIM holds it; an MEP eUICC: its other port too), each port carrying
     * the profile enabled on it; the slot mapping taken puts the ports on its logical slots.
     */
    static void reportEuiccCard(Application app) {
        List<UiccCardInfo> cards = new ArrayList<>();
        for (UiccCardInfo card : app.getSystemService(TelephonyManager.class).getUiccCardsInfo()) {
            if (!card.isEuicc()) {
                cards.add(card);
            }
        }
        com.samsung.euicc.lpaService.LpaService.Profile enabled = com.samsung.euicc.lpaService.LpaService.profiles().stream()
                .filter(p -> p.enabled).findFirst().orElse(null);
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        // the port is active on its logical slot, with no ICCID while no profile is enabled; while none is and that slot's
        // removable SIM is active (a two-slot phone's start), the slot is the card's: the port is inactive, on no slot
        boolean cardsSlot = enabled == null && sm.getActiveSubscriptionInfoList().stream().anyMatch(sub -> !sub.isEmbedded() && sub.getSimSlotIndex() == 1);
        List<UiccPortInfo> ports = new ArrayList<>(List.of(new UiccPortInfo(enabled == null ? "" : enabled.iccid, enabled == null ? 0 : enabled.port,
                cardsSlot ? SubscriptionManager.INVALID_SIM_SLOT_INDEX : 1, !cardsSlot)));
        // an MEP eUICC: its other port, inactive, on no slot, with the profile enabled there
        boolean mep = app.getPackageManager().hasSystemFeature("android.hardware.telephony.euicc.mep");
        if (mep) {
            int other = 1 - ports.get(0).getPortIndex();
            ports.add(new UiccPortInfo(com.samsung.euicc.lpaService.LpaService.profiles().stream().filter(p -> p.enabled && p.port == other)
                    .map(p -> p.iccid).findFirst().orElse(""), other, SubscriptionManager.INVALID_SIM_SLOT_INDEX, false));
        }
        cards.add(new UiccCardInfo(true, cards.size(), com.samsung.euicc.lpaService.LpaService.EID, cards.size(), false, mep, ports));
        setCards(app, cards);
        applySlotMapping(app);
    }

    /**
     * Runs the main looper until the work the start posted is done, giving the worker threads a
     * moment to post theirs (the internal-service bind is made on one).
     */
    public static void settle(Application app) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every component of the app's manifest with its enabled state, one per line. */
    public static List<String> componentStates(Application app) {
        PackageManager pm = app.getPackageManager();
        List<String> out = new ArrayList<>();
        try {
            PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS
                    | PackageManager.MATCH_DISABLED_COMPONENTS);
            addStates(out, "activity", info.activities, pm);
            addStates(out, "receiver", info.receivers, pm);
            addStates(out, "service", info.services, pm);
            addStates(out, "provider", info.providers, pm);
        } catch (PackageManager.NameNotFoundException e) {
            out.add("package not found: " + e.getMessage());
        }
        return out;
    }

    private static void addStates(List<String> out, String kind, ComponentInfo[] infos, PackageManager pm) {
        if (infos == null) {
            return;
        }
        for (ComponentInfo ci : infos) {
            int setting = pm.getComponentEnabledSetting(new ComponentName(ci.packageName, ci.name));
            String state = setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? "enabled"
                    : setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ? "disabled"
                    : (ci.enabled ? "enabled (manifest)" : "disabled (manifest)");
            out.add(kind + " " + ci.name + ": " + state);
        }
    }

    /** The view tree: class, id, text, checked and enabled state, one view per line. */
    public static void printViewTree(View view, String indent, StringBuilder out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        // id 0 is no resource: looking it up only prints "Invalid ID" on each round
        if (view.getId() != View.NO_ID && view.getId() != 0) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            // a field's error, which its popup shows by it
            if (((TextView) view).getError() != null) {
                out.append(" error \"").append(((TextView) view).getError()).append('"');
            }
        }
        if (view instanceof Checkable) {
            out.append(((Checkable) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!view.isEnabled()) {
            out.append(" (disabled)");
        }
        if (view.getVisibility() == View.INVISIBLE) {
            out.append(" (invisible)");
        }
        if (view.getContentDescription() != null && !(view instanceof TextView)) {
            out.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViewTree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** A static field of an app class, or null when the class is not built. */
    public static Object getStatic(String className, String field) {
        try {
            Field f = Class.forName(className).getField(field);
            return f.get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /** The phone's dialer app (another app: only its package and its main activity), which some jobs look for. */
    public static void installDialer(Application app) {
        PackageInfo dialer = new PackageInfo();
        dialer.packageName = "com.samsung.android.dialer";
        dialer.applicationInfo = new android.content.pm.ApplicationInfo();
        dialer.applicationInfo.packageName = dialer.packageName;
        android.content.pm.ActivityInfo activity = new android.content.pm.ActivityInfo();
        activity.packageName = dialer.packageName;
        activity.name = "com.samsung.android.dialer.DialtactsActivity";
        activity.applicationInfo = dialer.applicationInfo;
        dialer.activities = new android.content.pm.ActivityInfo[]{activity};
        shadowOf(app.getPackageManager()).installPackage(dialer);
    }

    /**
     * The vendor's text-to-speech engine app (another app: its package, the one the app binds, its
     * label and its engine service, which TtsEngineShadow answers), as a phone has it: its voices
     * speak the device's languages and en-US and ko-KR.
     */
    public static void installTtsEngine(Application app) {
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.samsung.SMT";
        engine.applicationInfo = new android.content.pm.ApplicationInfo();
        engine.applicationInfo.packageName = engine.packageName;
        engine.applicationInfo.nonLocalizedLabel = "Text-to-speech engine";
        shadowOf(app.getPackageManager()).installPackage(engine);
        ComponentName service = new ComponentName(engine.packageName, engine.packageName + ".TtsService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new android.content.IntentFilter(android.speech.tts.TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE));
    }

    /**
     * An administrator sets restrictions, which the Knox stand-in reports (the managed restrictions
     * of an app): [PACKAGE:]KEY=hide or [PACKAGE:]KEY=grayout, ";" between them; no package: the
     * app's own. The platform then broadcasts the change.
     */
    public static void setRestrictions(Application app, String restrictions) {
        java.util.Map<String, android.os.Bundle> byPackage = new java.util.HashMap<>();
        for (String spec : restrictions.split(";")) {
            String[] pair = spec.trim().split("=", 2);
            if (pair.length == 2) {
                int colon = pair[0].indexOf(':');
                android.os.Bundle state = new android.os.Bundle();
                state.putBoolean(pair[1].trim(), true);
                byPackage.computeIfAbsent(colon < 0 ? app.getPackageName() : pair[0].substring(0, colon), p -> new android.os.Bundle())
                        .putBundle(pair[0].substring(colon + 1), state);
            }
        }
        byPackage.forEach((pkg, bundle) -> shadowOf(app.getSystemService(android.os.UserManager.class)).setApplicationRestrictions(pkg, bundle));
        // the platform tells the app that its restrictions changed
        app.sendBroadcast(new Intent("com.samsung.android.knox.intent.action.KNOX_RESTRICTIONS_CHANGED_INTERNAL").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WhoWho app (another app: its package and its launcher activity); its agreement provider is joined with the other hosts. */
    public static void installWhoWho(Application app) {
        installOtherApp(app, "com.ktcs.whowho");
        ComponentName main = new ComponentName("com.ktcs.whowho", "com.ktcs.whowho.MainActivity");
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * What the radio reports through its properties: whether each SIM's network roams, its
     * operator (MCC and MNC, and its name), and the
     * modem's default network mode of each slot (9: LTE, WCDMA and GSM); the IMS service of a new
     * process has no phone registered or provisioned yet. A two-slot phone with the eSIM slot switch (its floating feature)
     * has its second physical slot in use (persist.ril.esim.slotswitch = tsds2).
     */
    static void setRadioProperties(Device device) {
        int slots = Math.max(1, device.sims);
        if (device.sims == 2 && com.samsung.android.feature.SemFloatingFeature.getInstance()
                .getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EMBEDDED_SIM_SLOTSWITCH").toLowerCase().contains("tsds")) {
            ShadowSystemProperties.override("persist.ril.esim.slotswitch", "tsds2");
        }
        android.os.SemSystemProperties.set("gsm.operator.isroaming", String.join(",", java.util.Collections.nCopies(slots, Boolean.toString(device.roaming))));
        android.os.SemSystemProperties.set("gsm.operator.numeric", String.join(",", java.util.Collections.nCopies(slots, device.operator)));
        android.os.SemSystemProperties.set("gsm.operator.alpha", String.join(",", java.util.Collections.nCopies(slots, device.operatorName)));
        // (or the run's own: start.props persist.radio.def_network=26)
        String named = android.os.SystemProperties.get("persist.radio.def_network");
        android.os.SemSystemProperties.set("persist.radio.def_network", !named.isEmpty() ? named : String.join(",", java.util.Collections.nCopies(slots, "9")));
        com.samsung.android.ims.SemImsManager.restart();
    }

    /**
     * The messaging app (its package) and its spam-filter list (stand-in in stubs/, under the
     * telephony provider's mms-sms), the package of the platform's blocked-number provider, and
     * the carrier config's time that blocking stays off after an emergency call: the platform's
     * default.
     */
    static void joinBlockingHosts(Application app) {
        installOtherApp(app, "com.samsung.android.messaging");
        Robolectric.setupContentProvider(com.android.providers.telephony.SpamFilterProviderStandIn.class, "mms-sms");
        installOtherApp(app, "com.android.providers.blockednumber");
        String key = android.telephony.CarrierConfigManager.KEY_DURATION_BLOCKING_DISABLED_AFTER_EMERGENCY_INT;
        android.os.PersistableBundle config = new android.os.PersistableBundle();
        config.putInt(key, android.telephony.CarrierConfigManager.getDefaultConfig().getInt(key));
        for (SubscriptionInfo sub : app.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoList()) {
            shadowOf(app.getSystemService(android.telephony.CarrierConfigManager.class)).setConfigForSubId(sub.getSubscriptionId(), config);
        }
    }

    /**
     * The AOSP test-key platform certificate (build/target/product/security/platform.x509.pem),
     * with which a test-keys system image signs its system apps, this one among them.
     */
    static final String PLATFORM_CERTIFICATE = "308204a830820390a003020102020900b3998086d056cffa300d06092a864886f70d0101040500308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d301e170d3038303431353232343035305a170d3335303930313232343035305a308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d30820120300d06092a864886f70d01010105000382010d003082010802820101009c780592ac0d5d381cdeaa65ecc8a6006e36480c6d7207b12011be50863aabe2b55d009adf7146d6f2202280c7cd4d7bdb26243b8a806c26b34b137523a49268224904dc01493e7c0acf1a05c874f69b037b60309d9074d24280e16bad2a8734361951eaf72a482d09b204b1875e12ac98c1aa773d6800b9eafde56d58bed8e8da16f9a360099c37a834a6dfedb7b6b44a049e07a269fccf2c5496f2cf36d64df90a3b8d8f34a3baab4cf53371ab27719b3ba58754ad0c53fc14e1db45d51e234fbbe93c9ba4edf9ce54261350ec535607bf69a2ff4aa07db5f7ea200d09a6c1b49e21402f89ed1190893aab5a9180f152e82f85a45753cf5fc19071c5eec827020103a381fc3081f9301d0603551d0e041604144fe4a0b3dd9cba29f71d7287c4e7c38f2086c2993081c90603551d230481c13081be80144fe4a0b3dd9cba29f71d7287c4e7c38f2086c299a1819aa48197308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d820900b3998086d056cffa300c0603551d13040530030101ff300d06092a864886f70d01010405000382010100572551b8d93a1f73de0f6d469f86dad6701400293c88a0cd7cd778b73dafcc197fab76e6212e56c1c761cfc42fd733de52c50ae08814cefc0a3b5a1a4346054d829f1d82b42b2048bf88b5d14929ef85f60edd12d72d55657e22e3e85d04c831d613d19938bb8982247fa321256ba12d1d6a8f92ea1db1c373317ba0c037f0d1aff645aef224979fba6e7a14bc025c71b98138cef3ddfc059617cf24845cf7b40d6382f7275ed738495ab6e5931b9421765c491b72fb68e080dbdb58c2029d347c8b328ce43ef6a8b15533edfbe989bd6a48dd4b202eda94c6ab8dd5b8399203daae2ed446232e4fe9bd961394c6300e5138e3cfd285e6e4e483538cb8b1b357";

    /**
     * The app is a system app, signed with the platform certificate; its own video-caller-ID
     * provider is called by the app itself (the calling package that the platform reports).
     */
    static void joinCallerIdProvider(Application app) {
        android.content.pm.SigningInfo signing = new android.content.pm.SigningInfo();
        shadowOf(signing).setSignatures(new android.content.pm.Signature[] {new android.content.pm.Signature(PLATFORM_CERTIFICATE)});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;
        try (android.content.ContentProviderClient client = app.getContentResolver().acquireContentProviderClient("com.samsung.android.app.telephonyui.vcid")) {
            if (client != null) {
                org.robolectric.shadows.ShadowContentProvider provider = Shadow.extract(client.getLocalContentProvider());
                provider.setCallingPackage(app.getPackageName());
            }
        }
    }

    /**
     * With IMS over Wi-Fi (start.ims=wifi): the Wi-Fi calling app (its package, its launch activity
     * and its provider, the stand-in in stubs/), which offers Wi-Fi calling for each SIM
     * (wfc_call_menu1, wfc_call_menu2) and turns its menu on (vowifi_menu_enable).
     */
    static void joinWifiCalling(Application app, Device device) {
        if (!"wifi".equals(device.ims)) {
            return;
        }
        installOtherApp(app, "com.sec.unifiedwfc");
        ComponentName launch = new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.LaunchUnifiedActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launch);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launch,
                new android.content.IntentFilter("com.samsung.android.unifiedwfc.LAUNCH_UNIFIED_WFC"));
        Robolectric.setupContentProvider(com.sec.unifiedwfc.WfcProviderStandIn.class, "com.sec.unifiedwfc.wfcprovider");
        for (int slot = 0; slot < device.sims; slot++) {
            android.provider.Settings.System.putInt(app.getContentResolver(), "wfc_call_menu" + (slot + 1), 1);
        }
        // its menu is on for SIM 1 (2: SIM 2, 3: both)
        android.provider.Settings.System.putInt(app.getContentResolver(), "vowifi_menu_enable", 1);
    }

    /** Bluetooth's headset profile answers the app's profile requests (no headset connected to it). */
    static void joinHeadsetProfile() {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setProfileProxy(android.bluetooth.BluetoothProfile.HEADSET,
                Shadow.newInstanceOf(android.bluetooth.BluetoothHeadset.class));
    }

    /** The platform reports the voicemail number that each SIM's phone sets; the SIMs' number (start.voicemail) is set so. */
    static void joinVoiceMail(Device device) {
        PhoneInternalServiceStandIn.voiceMailChanged = (phoneId, number) -> {
            TelephonyManager manager = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)
                    .createForSubscriptionId(SubscriptionManager.getSubscriptionId(phoneId));
            if (manager != null) {
                shadowOf(manager).setVoiceMailNumber(number);
            }
        };
        for (int slot = 0; device.voiceMail != null && slot < device.sims; slot++) {
            try {
                phone.setVoiceMailNumber(slot, null, device.voiceMail, null);
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Besides each SIM's own network, the other networks of start.networks are in range, a forbidden one marked. */
    static void putNetworksInRange(Device device) {
        if (device.networks == null || device.networks.isBlank()) {
            return;
        }
        for (int slot = 0; slot < device.sims; slot++) {
            List<List<String>> networks = new ArrayList<>(java.util.Collections.singletonList(
                    java.util.Arrays.asList(device.operatorName, device.operatorName, device.operator, "current", "LTE")));
            for (String network : device.networks.split(";")) {
                String[] parts = network.trim().split(":");
                String state = parts.length > 2 && parts[2].equals("forbidden") ? "forbidden" : "available";
                networks.add(java.util.Arrays.asList(parts[1], parts[1], parts[0], state, "LTE"));
            }
            phone.setNetworksInRange(slot, networks);
        }
    }

    /** The phone's answering messages (start.memos), each with its recording file, as the phone app keeps them. */
    static void putAnswerMemos(Application app, Device device) {
        for (String memo : device.memos == null ? new String[0] : device.memos.split(";")) {
            String[] parts = memo.trim().split(":", 2);
            java.io.File recording = new java.io.File(parts[1]);
            try {
                recording.createNewFile();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cannot make the recording " + recording, e);
            }
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("memo_contact_name", parts[0]);
            row.put("memo_display_name", parts[0]);
            row.put("memo_create_time", recording.lastModified());
            // its length in ms, as its AMR frames give it (a 6-byte header, then 32 bytes each 20 ms)
            long duration = Math.max(0, recording.length() - 6) / 32 * 20;
            row.put("memo_duration", duration);
            row.put("memo_data", recording.getPath());
            row.put("memo_mime_type", "audio/amr");
            app.getContentResolver().insert(android.net.Uri.parse("content://com.android.phone.answermemo/answer_memos"), row);
            // the player opens it (the app plays it by its path)
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app,
                    android.net.Uri.parse(recording.getPath())), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) duration, 0));
        }
    }

    /** Telephony's call-capable telecom account for a SIM, under its subscription id. */
    static void registerSimAccount(Application app, SubscriptionInfo sub) {
        app.getSystemService(android.telecom.TelecomManager.class).registerPhoneAccount(android.telecom.PhoneAccount.builder(
                new android.telecom.PhoneAccountHandle(new ComponentName(PHONE_PACKAGE, "Telephony"), String.valueOf(sub.getSubscriptionId())),
                sub.getDisplayName()).setCapabilities(android.telecom.PhoneAccount.CAPABILITY_CALL_PROVIDER
                | android.telecom.PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION).setIsEnabled(true).build());
    }

    /** The phone's own ringtones (made up): media id, title. */
    static final String[][] RINGTONES = {{"10", "Harbor Bells"}, {"11", "Soft Chime"}, {"12", "Morning Tide"}, {"13", "Lantern"}};
    /** The vibration patterns of the settings app (made up): index, name; the first is each SIM's at the start. */
    static final String[][] VIBRATION_PATTERNS = {{"1", "Pulse"}, {"2", "Heartbeat"}, {"3", "Ripple"}};

    /**
     * The phone's sounds: its ringtones in the media provider's internal volume, and the settings
     * app's vibration patterns with the one each SIM rings with.
     */
    static void putSounds(Application app) {
        android.content.ContentResolver resolver = app.getContentResolver();
        for (String[] tone : RINGTONES) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("_id", Long.parseLong(tone[0]));
            row.put("title", tone[1]);
            row.put("_data", "/system/media/audio/ringtones/" + tone[1].replace(' ', '_') + ".ogg");
            row.put("mime_type", "audio/ogg");
            row.put("is_ringtone", 1);
            android.net.Uri uri = resolver.insert(android.net.Uri.parse("content://media/internal/audio/media"), row);
            // the player opens it (a 30 s tone)
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, uri),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        for (String[] pattern : VIBRATION_PATTERNS) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("vibration_pattern", pattern[0]);
            row.put("vibration_name", pattern[1]);
            resolver.insert(android.net.Uri.parse("content://com.android.settings.personalvibration.PersonalVibrationProvider"), row);
        }
        android.provider.Settings.System.putString(resolver, "ringtone_vibration_sep_index", VIBRATION_PATTERNS[0][0]);
        android.provider.Settings.System.putString(resolver, "ringtone_vibration_sep_index_2", VIBRATION_PATTERNS[0][0]);
    }

    /** The operators' entitlement servers (stand-in in stubs/): a new one on this machine for each start. */
    public static com.samsung.oda.service.EntitlementServer entitlementServer;

    /** Starts the entitlement servers on this machine and points the ODA service's setting at them. */
    static void joinEntitlementServer() {
        if (entitlementServer != null) {
            entitlementServer.stop();
        }
        try {
            entitlementServer = com.samsung.oda.service.EntitlementServer.start("127.0.0.1");
            System.setProperty("oda.entitlement.address", entitlementServer.address());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot start the entitlement server", e);
        }
    }

    /**
     * The device's Bluetooth LE: the adapter is on, with the BLE address the setting ble.address
     * gives; the app holds its Bluetooth permissions; the MCF service app (the stand-in of stubs/,
     * over the radio stand-in BleAir) answers the app's bind.
     */
    @SuppressWarnings("unchecked")
    static void joinRadio(Application app) {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        if (System.getProperty("ble.address") != null) {
            shadowOf(adapter).setAddress(System.getProperty("ble.address"));
        }
        // a device has a name (Settings.Global device_name), which the other phone is shown: with its BLE address, else plain
        android.provider.Settings.Global.putString(app.getContentResolver(), "device_name",
                System.getProperty("ble.address") == null ? "Phone" : "Phone " + System.getProperty("ble.address"));
        // as on a device, unbinding a service reports no disconnection (the MCF client unbinds on one)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_ADVERTISE, android.Manifest.permission.BLUETOOTH_CONNECT);
        Class<?> cls = builtClass("com.samsung.android.mcfserver.McfService");
        if (cls == null) {
            return;
        }
        String pkg = "com.samsung.android.mcfserver";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(100100064L);
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".McfService");
        Intent bind = new Intent("com.samsung.mcfserver.MCF").setComponent(component);
        Service service = Robolectric.buildService((Class<? extends Service>) cls, bind).create().get();
        bindAnswer(bind, component, service.onBind(bind));
    }

    /**
     * Sets the operator that each SalesCodeFeature reads once a process from the device's sales
     * code, as on that operator's device; returns the former ones for restoreSalesCodeOperator.
     */
    public static Object[] setSalesCodeOperator(app.carrier2.SalesCodeFeature.CarrierOperator operator) throws ReflectiveOperationException {
        Field field = app.carrier2.SalesCodeFeature.class.getDeclaredField("operator");
        field.setAccessible(true);
        Object[] was = new Object[app.carrier2.SalesCodeFeature.values().length];
        for (app.carrier2.SalesCodeFeature slot : app.carrier2.SalesCodeFeature.values()) {
            was[slot.ordinal()] = field.get(slot);
            field.set(slot, operator);
        }
        return was;
    }

    /** Gives each SalesCodeFeature back the operator that setSalesCodeOperator returned. */
    public static void restoreSalesCodeOperator(Object[] was) throws ReflectiveOperationException {
        Field field = app.carrier2.SalesCodeFeature.class.getDeclaredField("operator");
        field.setAccessible(true);
        for (app.carrier2.SalesCodeFeature slot : app.carrier2.SalesCodeFeature.values()) {
            field.set(slot, was[slot.ordinal()]);
        }
    }

    /** The modem's answer to the eSIM network-lock check (the phone-process stand-in reads the setting modem.networkLock). */
    static void setNetworkLock(Device device) {
        if (device.networkLock == null) {
            System.clearProperty("modem.networkLock");
        } else {
            System.setProperty("modem.networkLock", device.networkLock != 0 ? "locked" : "unlocked");
        }
    }

    /**
     * The SDK's bind to the phone process is kept once a process; one that an earlier test left
     * (pending, made with an earlier start's phone process, or answered with no service where that
     * test's Application started without the phone process joined) ends with that test, as with
     * its process: a request that waits for it to connect stops waiting, and the next call binds
     * this start's phone process.
     */
    static void dropPhoneBind() {
        try {
            Field helper = com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK.class.getDeclaredField("sServiceBindHelper");
            helper.setAccessible(true);
            Object bind = helper.get(null);
            helper.set(null, null);
            if (bind != null) {
                synchronized (bind) {
                    bind.notifyAll();
                }
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException("cannot reach the phone-process bind", e);
        }
    }

    /**
     * The services the app started (startService), run as the platform runs them: one already
     * running for the app's binds (the hosts joined above) has nothing more to do; one whose class
     * is built (the app's own, or another app's stand-in in stubs/) is created, unless it runs still,
     * and gets the intent.
     * Returns a line for each that it ran, or that nothing here (no built class) runs.
     */
    @SuppressWarnings("unchecked")
    public static List<String> runStartedServices(Application app) {
        List<String> lines = new ArrayList<>();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName component = started.getComponent();
            if (component == null) {
                android.content.pm.ResolveInfo found = app.getPackageManager().resolveService(started, 0);
                component = found == null ? null : new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
            }
            String name = component == null ? "" : component.getClassName();
            String pkg = component == null ? String.valueOf(started.getPackage()) : component.getPackageName();
            // the phone process and the MCF service run from the start on, as the hosts of SERVICE_HOSTS
            boolean running = pkg.equals(PHONE_PACKAGE) || pkg.equals("com.samsung.android.mcfserver")
                    || java.util.Arrays.stream(SERVICE_HOSTS).anyMatch(host -> host[1].equals(name));
            Class<?> cls = builtClass(name);
            if (!running && cls != null && Service.class.isAssignableFrom(cls)) {
                // a service that runs still (not stopped) gets the intent; else it is created again
                org.robolectric.android.controller.ServiceController<? extends Service> service = startedServices.get(name);
                if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                    service = Robolectric.buildService((Class<? extends Service>) cls, started).create();
                    startedServices.put(name, service);
                }
                service.withIntent(started).startCommand(0, ++startIds);
                lines.add("== service started and run: " + name);
            } else if (!running) {
                lines.add("== service started, nothing here runs it: " + (component == null ? started.toUri(0) : name));
            }
        }
        return lines;
    }

    private static int startIds;
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> startedServices = new java.util.HashMap<>();

    /**
     * A tap on the view, as a device takes it: the first clickable view from it up takes the
     * click, and a text of a list's row (a dialog's choices, a screen's rows) picks the row, as its
     * list does. A view that is disabled, or inside a disabled one, takes no tap: false.
     */
    public static boolean tap(View view) {
        for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (!up.isEnabled()) {
                return false;
            }
        }
        if (view instanceof android.widget.EditText) {
            view.requestFocus(); // a finger on a field puts the cursor there
        }
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.isClickable() || row.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                row.performClick();
                return true;
            }
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return true;
            }
        }
        view.performClick();
        return true;
    }

    /**
     * The popup windows shown (drop-downs, menus), topmost first: the device's sub-windows of its window manager
     * that take focus (one that takes none, as a field's error, lets the keyboard and taps reach the window under it).
     */
    @SuppressWarnings("unchecked")
    public static List<View> popups() {
        List<View> popups = new ArrayList<>();
        try {
            Object global = android.view.WindowManagerGlobal.getInstance();
            Field views = global.getClass().getDeclaredField("mViews");
            Field params = global.getClass().getDeclaredField("mParams");
            views.setAccessible(true);
            params.setAccessible(true);
            List<View> roots = (List<View>) views.get(global);
            List<android.view.WindowManager.LayoutParams> layouts = (List<android.view.WindowManager.LayoutParams>) params.get(global);
            for (int i = roots.size() - 1; i >= 0; i--) {
                int type = layouts.get(i).type;
                if (type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW
                        && roots.get(i).isShown() && (layouts.get(i).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    popups.add(roots.get(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read the window manager's windows", e);
        }
        return popups;
    }

    /** The first text field shown under the view, or null. */
    public static android.widget.EditText firstField(View view) {
        if (view instanceof android.widget.EditText && view.isShown()) {
            return (android.widget.EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText field = firstField(((ViewGroup) view).getChildAt(i));
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    /**
     * The manifest's receivers get broadcasts as the platform delivers them: by the manifest's
     * intent filter, data included, and only while enabled (the manifest's state, or the one the
     * app set). Robolectric registers each of them by its filter's actions alone, enabled or not.
     */
    public static void deliverAsThePlatform(Application app) {
        PackageManager pm = app.getPackageManager();
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            ComponentName component = new ComponentName(app, wrapper.broadcastReceiver.getClass());
            android.content.pm.ActivityInfo info;
            try {
                info = pm.getReceiverInfo(component, PackageManager.MATCH_DISABLED_COMPONENTS);
            } catch (PackageManager.NameNotFoundException e) {
                continue; // registered by the app, not by its manifest
            }
            List<android.content.IntentFilter> filters = shadowOf(pm).getIntentFiltersForReceiver(component);
            wrapper.intentFilter = filters.isEmpty() ? wrapper.intentFilter : filters.get(0);
            wrapper.scheduler = new android.os.Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(android.os.Message message) {
                    int setting = pm.getComponentEnabledSetting(component);
                    if (setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            || setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && info.enabled) {
                        super.dispatchMessage(message);
                    } else if (wrapper.broadcastReceiver.isOrderedBroadcast()) {
                        // an ordered broadcast goes on to the next receiver
                        wrapper.broadcastReceiver.getPendingResult().finish();
                    }
                }
            };
        }
    }

    /** The device's settings (Robolectric's settings tables): "system NAME", "secure NAME", "global NAME" and each value. */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, String> settings() {
        java.util.Map<String, String> all = new java.util.TreeMap<>();
        try {
            for (String[] table : new String[][] {{"system", "ShadowSystem", "settingsByUser"}, {"secure", "ShadowSecure", "dataMap"},
                    {"global", "ShadowGlobal", "settings"}}) {
                Field field = Class.forName("org.robolectric.shadows.ShadowSettings$" + table[1]).getDeclaredField(table[2]);
                field.setAccessible(true);
                Object values = field.get(null);
                List<java.util.Map<String, java.util.Optional<?>>> maps = values instanceof com.google.common.collect.Table
                        ? new ArrayList<>(((com.google.common.collect.Table<Integer, String, java.util.Optional<?>>) values).rowMap().values())
                        : List.of((java.util.Map<String, java.util.Optional<?>>) values);
                maps.forEach(map -> map.forEach((name, value) -> all.put(table[0] + " " + name, value.map(String::valueOf).orElse("(none)"))));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read the device's settings", e);
        }
        return all;
    }

    /**
     * The platform's subscriptions as the eUICC's ports hold its profiles (its card report), after the LPA enables, disables or
     * deletes one: each profile on the chip keeps one embedded subscription, its id and its place in the list, on or off; one
     * enabled on a port that is on a logical slot is the active subscription there (its ICCID, its provider's name, its own
     * telephony manager and telecom account), and where that slot is one the device lacks (a one-modem phone, the eSIM beside
     * SIM 1) the device has that slot from then on. A removable SIM is on the logical slot its card's port is on (as the slot
     * mapping puts it), unless an eUICC port holds that slot: inactive while it does, it has its slot back once the port leaves.
     */
    static void mapEuiccPort(Application app) {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // the logical slot of each profile enabled on a port that is on one, the slots the eUICC's ports are on, and the
        // logical slot of each removable card's SIM (none where its port is inactive)
        java.util.Map<String, Integer> enabledOn = new java.util.HashMap<>();
        java.util.Set<Integer> euiccSlots = new java.util.HashSet<>();
        java.util.Map<String, Integer> cardOn = new java.util.HashMap<>();
        for (UiccCardInfo card : tm.getUiccCardsInfo()) {
            for (UiccPortInfo port : card.getPorts()) {
                if (!card.isEuicc()) {
                    cardOn.put(port.getIccId(), port.isActive() ? port.getLogicalSlotIndex() : SubscriptionManager.INVALID_SIM_SLOT_INDEX);
                } else if (port.getLogicalSlotIndex() >= 0) {
                    euiccSlots.add(port.getLogicalSlotIndex());
                    if (!android.text.TextUtils.isEmpty(port.getIccId())) {
                        enabledOn.put(port.getIccId(), port.getLogicalSlotIndex());
                    }
                }
            }
        }
        for (int slot : enabledOn.values()) {
            if (slot >= tm.getActiveModemCount()) {
                shadowOf(tm).setPhoneCount(slot + 1);
                shadowOf(tm).setActiveModemCount(slot + 1);
                shadowOf(tm).setSimState(slot, TelephonyManager.SIM_STATE_READY);
                // the radio's card type of the slot, as of the device's SIMs
                ShadowSystemProperties.override("ril.ICC_TYPE" + slot, "1");
            }
        }
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        List<SubscriptionInfo> all = new ArrayList<>();
        int nextId = 1;
        for (SubscriptionInfo info : sm.getAllSubscriptionInfoList()) {
            nextId = Math.max(nextId, info.getSubscriptionId() + 1);
            int own = cardOn.getOrDefault(info.getIccId(), info.getSimSlotIndex());
            int slot = info.isEmbedded() ? enabledOn.getOrDefault(info.getIccId(), SubscriptionManager.INVALID_SIM_SLOT_INDEX)
                    : euiccSlots.contains(own) ? SubscriptionManager.INVALID_SIM_SLOT_INDEX : own;
            all.add(slot == info.getSimSlotIndex() ? info : new SubscriptionInfo.Builder(info).setSimSlotIndex(slot).build());
        }
        for (com.samsung.euicc.lpaService.LpaService.Profile profile : com.samsung.euicc.lpaService.LpaService.profiles()) {
            if (all.stream().noneMatch(info -> info.isEmbedded() && profile.iccid.equals(info.getIccId()))) {
                // the network of the profile's operator (its name or SM-DP+ in the ODA configuration), as the profile's IMSI gives it
                String[] network = operatorNetwork(profile.serviceProviderName);
                all.add(new SubscriptionInfo.Builder().setId(nextId++).setIccId(profile.iccid)
                        .setSimSlotIndex(enabledOn.getOrDefault(profile.iccid, SubscriptionManager.INVALID_SIM_SLOT_INDEX)).setEmbedded(true)
                        .setMcc(network[0]).setMnc(network[1])
                        .setDisplayName(profile.serviceProviderName).setCarrierName(profile.serviceProviderName)
                        // the library's profile classes are in the platform's order
                        .setProfileClass(profile.profileClass.ordinal()).setUiccApplicationsEnabled(true)
                        .setCarrierId(TelephonyManager.UNKNOWN_CARRIER_ID).build());
            }
        }
        List<SubscriptionInfo> active = new ArrayList<>();
        String[] names = new String[tm.getActiveModemCount()];
        java.util.Arrays.fill(names, "");
        for (SubscriptionInfo info : all) {
            if (info.getSimSlotIndex() < 0) {
                continue;
            }
            active.add(info);
            int subId = info.getSubscriptionId();
            if (tm.createForSubscriptionId(subId) == null) {
                TelephonyManager manager = simPhone(app, subId);
                shadowOf(tm).setTelephonyManagerForSubscriptionId(subId, manager);
                shadowOf(manager).setSimSerialNumber(info.getIccId());
                android.telephony.ServiceState state = new android.telephony.ServiceState();
                state.setState(android.telephony.ServiceState.STATE_IN_SERVICE);
                shadowOf(manager).setServiceState(state);
                // on the network the device's SIMs are on, roaming where they roam
                shadowOf(manager).setIsNetworkRoaming(tm.isNetworkRoaming());
                registerSimAccount(app, info);
            }
            names[info.getSimSlotIndex()] = String.valueOf(info.getCarrierName());
            shadowOf(tm).setSimOperatorNameForPhone(info.getSimSlotIndex(), names[info.getSimSlotIndex()]);
        }
        // the radio's operator name of each slot's SIM
        ShadowSystemProperties.override("gsm.sim.operator.alpha", String.join(",", names));
        shadowOf(sm).setAllSubscriptionInfoList(all);
        shadowOf(sm).setActiveSubscriptionInfoList(active);
        // available: the active ones, and the embedded one of each other profile the eUICC holds
        List<SubscriptionInfo> available = new ArrayList<>(active);
        all.stream().filter(info -> info.getSimSlotIndex() < 0 && info.isEmbedded() && com.samsung.euicc.lpaService.LpaService.profiles().stream()
                .anyMatch(profile -> profile.iccid.equals(info.getIccId()))).forEach(available::add);
        shadowOf(sm).setAvailableSubscriptionInfoList(available);
    }
}
