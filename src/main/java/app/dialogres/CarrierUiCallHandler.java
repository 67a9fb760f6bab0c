/*
 * Routes named carrier UI events to their handlers on a background worker. call copies the extras
 * into an Intent, reads subId (0 when absent), schedules handleEvent on
 * BackgroundExecutor.generalWorker and returns null. handleEvent may first relaunch the allow-data
 * prompt, then switches on the event name to dialog, notification, tile, SIM and network helpers.
 * eventNames, read by isKnownEvent, holds the same 22 names as the switch's case labels. The
 * static airplaneModeOn keeps the last airplane-mode state between calls, so service_state_changed
 * acts only on a change.
 */
package app.dialogres;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.carrierui.kor.KorEventReceiver;
import com.samsung.android.app.telephonyui.carrierui.networkui.app.NetworkUiReceiver;

import app.task.BackgroundExecutor;

import app.log.LogUtils;

import java.util.Optional;
import java.util.stream.Stream;

import nordenia.AlarmManagerUtils;
import nordenia.NetworkUiUtils;

import app.telephony.NetworkProxy;

import app.networkselection.DataRoamingDialogManager;
import app.networkselection.DataRoamingNotificationMgr;
import app.networkselection.NetworkNotificationManager;
import app.networkselection.NetworkSelectionNotifier;

import app.notify.NotificationManagerHelper;

import app.carrierui.CarrierUiNotifier;

import app.tile.TurnOn5gTileUtil;
import app.tile.VoLteTileUtil;

import korea.domestic.sequence.DomesticNetworkEventManager;

import zenrora.ZenroRaWrapper;

import app.sim2.SuwEsimActivationType;

import app.carrier2.MultiSimFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;

public class CarrierUiCallHandler {
    private static final String APPNAME = "CarrierUiCallFunctions";

    /**
     * Starts from the live state when the class initializes and is written in this class only by
     * the service_state_changed case. Example: stored false, device now reports true, so that case
     * stores true and notifies once; a later event that still reads true does nothing more.
     */
    public static boolean airplaneModeOn = TuiUtilFeature.INSTANCE.isAirplaneModeOn();

    /**
     * Each name here has a case label in handleEvent's switch and each label appears here.
     * Matching is exact and case-sensitive, so a new event needs both an entry here and a case
     * there, or it falls to the default branch.
     */
    public static final String[] eventNames = new String[]{"roaming_data_popup", "roaming_data_popup_skt",
            "data_disconnected_roaming_notification", "hide_data_disconnected_roaming_notification",
            "update_network_selection", "notify_data_settings_changed", "notify_dataroaming_settings_changed",
            "network_notification_event", "phone_process_created",
            "domestic_network_event", "reset_fplmn_function", "wifi_state_changed",
            "data_state_changed", "service_state_changed", "sim_state_changed",
            "network_lock_retry_count_for_tlp_loaded", "show_network_unlock_successful_toast",
            "turn_off_5g_network_mode", "data_connected", "handle_5g_network_mode_tile_service",
            "allow_data_popup_create", "update_rts_reject_dialog"};

    /**
     * Returns null for every event and does not check isKnownEvent. The event must be non-null,
     * because a switch on a null String throws NullPointerException, and here that happens on the
     * worker.
     */
    public static Bundle call(final Context context, final String event, final String arg, final Bundle extras) {
        LogUtils.logInfo(APPNAME, "call %s %s %s", event, arg, extras);

        final Intent intent = new Intent();
        // A null extras becomes an empty Bundle; orElse builds that Bundle even when extras is
        // non-null.
        final Bundle finalExtras = Optional.ofNullable(extras).orElse(new Bundle(0));

        // Only data_disconnected_roaming_notification and update_network_selection use subId.
        final int subId = finalExtras.getInt("subId", 0);
        // Handlers that take an Intent read the extras from here, while handleEvent still receives
        // the original extras, which may be null.
        intent.putExtras(finalExtras);

        // The event itself is handled on a background worker
        BackgroundExecutor.generalWorker
                .scheduleWithCallback(CarrierUiCallHandler::emptyResult,
                        ignored -> handleEvent(context, event, intent, subId, extras, ignored));

        return null;
    }

    /**
     * Exact lookup, so "SIM_STATE_CHANGED" gives false, and a null event gives false without
     * throwing because equals is called on the array entry.
     */
    public static boolean isKnownEvent(final String event) {
        return Stream.of(CarrierUiCallHandler.eventNames).anyMatch(v -> namesMatch(event, v));
    }

    public static boolean namesMatch(String receivedEvent, String eventName) {
        return eventName.equals(receivedEvent);
    }

    /**
     * Returns null; the value the callback receives is passed to handleEvent, which does not use
     * it.
     */
    public static Object emptyResult() {
        return null;
    }

    /**
     * Handlers that take extras receive the caller's Bundle unchanged, null included; only
     * sim_state_changed and the airplane-mode broadcast check it for null.
     */
    public static void handleEvent(Context context, String event, Intent intent, int subId, Bundle extras, Object ignored) {

        // Re-send the allow-data request when no retry alarm is pending
        if (!AlarmManagerUtils.isAlarmRegistered(context, "register_allow_data_dialog_retry_to_alarm_manager")
                && NetworkUiUtils.isMobileDataRestrictable() && NetworkProxy.isCallIdle()) {
            // Runs before the switch for every event, known or not, and launches only when no
            // alarm is registered under the retry name, mobile data is restrictable and
            // NetworkProxy.isCallIdle() is true.
            LogUtils.logInfo(APPNAME, "DATA_SELECTION_POPUP_PRESSED is not sent. Re-Send Intent (Workers)");
            Intent localIntent = new Intent("com.samsung.android.app.telephonyui.action.ASK_USER_TO_ALLOW_DATA_CONNECTION");
            // NEW_TASK is required to start an activity from a Context that need not be an
            // Activity; SINGLE_TOP reuses an instance already at the top of the task.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(localIntent);
        }

        switch (event) {
            case "reset_fplmn_function":
                DomesticNetworkEventManager.getInstance().resetFplmn();
                break;
            case "network_lock_retry_count_for_tlp_loaded":
                CarrierUiNotifier.onNetworkLockRetryCountLoaded(context, extras);
                break;
            case "allow_data_popup_create": {
                // The flag is reset to 0 before either branch runs, so it is cleared even when
                // only an alarm is registered.
                Settings.Global.putInt(context.getContentResolver(), "mobile_data_pressed", 0);
                boolean isRestrictable = NetworkUiUtils.isMobileDataRestrictable();
                if (!isRestrictable || !NetworkProxy.isCallIdle()) {
                    // If data is not restrictable or a call is not idle, the prompt is deferred to
                    // an alarm rather than shown now.
                    AlarmManagerUtils.registerIntentToAlarmManager(context, 1, 60000, true);
                } else {
                    LogUtils.logInfo(APPNAME, "DATA_SELECTION_POPUP_PRESSED is not sent. Re-Send Intent");
                    Intent localIntent = new Intent("com.samsung.android.app.telephonyui.action.ASK_USER_TO_ALLOW_DATA_CONNECTION");
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    localIntent.setPackage(context.getPackageName());
                    context.startActivity(localIntent);
                }
            }
            break;
            case "data_connected":
                // Reads the live state rather than the cached airplaneModeOn, so the event is
                // skipped whenever airplane mode is on at this moment.
                if (!TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
                    NetworkUiReceiver.handleKoreaNetworkEvent(context);
                }
                break;
            case "network_notification_event":
                NetworkUiReceiver.handleNetworkNotification(context, intent);
                break;
            case "phone_process_created":
                NetworkUiReceiver.setupOnBoot(context);
                VoLteTileUtil.isVolteTileEnabled(context);
                TurnOn5gTileUtil.isTurnOn5gTileEnabled(context);
                // The block-store reset is skipped if any eSIM activation type is active or the
                // current country is China.
                if (!SuwEsimActivationType.isAnyActive() && !SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
                    ZenroRaWrapper.resetBlockStoreData();
                }
                break;
            case "handle_5g_network_mode_tile_service":
                NetworkUiReceiver.handle5gNetworkModeByQuickPanel(context, extras);
                break;
            case "roaming_data_popup":
            case "roaming_data_popup_skt":
                DataRoamingDialogManager.getInstance().showRoamingDataSelectionPopUp(context, null);
                break;
            case "notify_data_settings_changed":
                NetworkUiReceiver.handleDataSelectionPopupByKeyguardLock(context);
                NetworkNotificationManager.getInstance().updateNetworkNotifications(context);
                break;
            case "notify_dataroaming_settings_changed":
                NetworkUiReceiver.handleDataRoamByRoamingSettingsChanged(context);
                break;
            case "turn_off_5g_network_mode":
                NetworkUiReceiver.handle5gNetworkModeByDeviceManager(context, extras);
                break;
            case "sim_state_changed": {
                // A null extras gives a null state, which the string checks below treat as no
                // match because equals is called on the literals.
                String iccState = extras != null ? extras.getString("icc_state") : null;
                CarrierUiNotifier.onSimStateChanged(context, extras);
                if ("LOADED".equals(iccState)) {
                    NetworkUiReceiver.onSimStateChanged(context, extras);
                    VoLteTileUtil.isVolteTileEnabled(context);
                    TurnOn5gTileUtil.isTurnOn5gTileEnabled(context);
                    NetworkNotificationManager.getInstance().updateNetworkNotifications(context);
                }
                // LOADED, READY or LOCKED on a multi-SIM device forwards the extras to the
                // internal provider by method name. Example: READY on a single-SIM device reaches
                // only CarrierUiNotifier, while LOADED on a multi-SIM device runs both blocks.
                if (("LOADED".equals(iccState) || "READY".equals(iccState) || "LOCKED".equals(iccState))
                        && MultiSimFeature.INSTANCE.multiSimEnabled) {
                    Uri sseUri = Uri.parse("content://com.samsung.android.app.telephonyui.internal");
                    context.getContentResolver().call(sseUri, "sim_state_changed_for_simcard_manager", null, extras);
                }
            }
            break;
            case "data_state_changed":
                NetworkUiReceiver.handleAnyDataConnectionStateChanged(context, intent);
                break;
            case "service_state_changed":
                NetworkUiReceiver.onServiceStateChanged(context, intent);
                boolean available = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
                if (available != airplaneModeOn) {
                    LogUtils.logInfo(APPNAME, "AirplaneMode change");
                    // The cached value is updated before the notifier runs, so the next
                    // service_state_changed event compares against the new state.
                    airplaneModeOn = available;

                    CarrierUiNotifier.onAirplaneModeChanged(airplaneModeOn);

                    // Only when isZtaFamily() is true is a broadcast also sent, limited to this
                    // package and carrying the extras when there are any.
                    if (SalesCodeFeature.INSTANCE.isZtaFamily()) {
                        Intent airplaneChangeIntent = new Intent("com.samsung.android.app.telephonyui.action.AIRPLANE_MODE_CHANGED");
                        airplaneChangeIntent.setPackage(context.getPackageName());
                        if (extras != null) {
                            airplaneChangeIntent.putExtras(extras);
                        }

                        context.sendBroadcast(airplaneChangeIntent);
                    }
                }
                break;
            case "data_disconnected_roaming_notification":
                DataRoamingNotificationMgr.getInstance().showDataDisconnectedRoamingIfNeeded(context, subId);
                break;
            case "hide_data_disconnected_roaming_notification":
                DataRoamingNotificationMgr.getInstance().hideDataDisconnectedRoaming(context);
                break;
            case "update_network_selection":
                NetworkSelectionNotifier.getInstance().updateNetworkSelection(context, subId);
                break;
            case "update_rts_reject_dialog":
                if (!SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
                    break;
                }
                String domain = intent.getStringExtra("domain");
                boolean isShow = intent.getBooleanExtra("show", false);
                // Only domain "3G" looks at show: true passes 1 and false passes 3. Any other
                // domain, null included, passes 0 whatever show is; for example "LTE" with show
                // true passes 0. Outside Korea the case breaks before this point and nothing is
                // logged.
                if ("3G".equals(domain)) {

                    if (isShow)
                        NotificationManagerHelper.getInstance().showNotification(1, intent);
                    else
                        NotificationManagerHelper.getInstance().showNotification(3, intent);
                } else {
                    NotificationManagerHelper.getInstance().showNotification(0, intent);
                }
                LogUtils.logInfo(APPNAME, "UPDATE_RTS_REJECT_DIALOG : domain = %s, bShow = %s", domain, isShow);
                break;
            case "wifi_state_changed":
                NetworkUiUtils.setDataSelectionToastShown(context, true);
                break;
            case "domestic_network_event":
                KorEventReceiver.handleDomesticNetworkEvent(context, intent);
                break;
            case "show_network_unlock_successful_toast":
                CarrierUiNotifier.showNetworkUnlockSuccessfulToast(context);
                break;
            default:
                // Events without a case are only logged, but the allow-data check above has
                // already run for them.
                LogUtils.logError(APPNAME, "unknown ", event);
                break;
        }
    }
}
