/*
 * Shows and clears one status notification, id 802, telling the user that a manually selected
 * network is unavailable on a SIM slot. updateNetworkSelection reads the slot's ServiceState and
 * the stored selected-operator name. It then either hands off to showNetworkSelectionNotification
 * or to hideNetworkSelection. A per-phone flag kept through NetworkUiUtils records which slot
 * currently owns the notification. A per-subscription shown name in the "networkui" preferences
 * lets the show path skip reposting identical content.
 */
package app.networkselection;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.context.AppContext;
import app.util2.EncryptionUtil;
import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.dialogres.StringResIds;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import nordenia.NetworkUiUtils;

public class NetworkSelectionNotifier {
    private static final String TAG = "CU.NetworkSelectionNotificationMgr";
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes sure other threads
     * never see a partly built instance after the outer null check.
     */
    public static volatile NetworkSelectionNotifier instance;
    /**
     * Fetched once when the singleton is built, from the application context rather than a
     * caller's context; the show path returns early when it is null.
     */
    public final NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);

    public static Context getContext() {
        return AppContext.get();
    }

    public static NetworkSelectionNotifier getInstance() {
        if (instance == null) {
            synchronized (NetworkSelectionNotifier.class) {
                if (instance == null) {
                    instance = new NetworkSelectionNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the name last written by setShownNetworkOperatorName for this subscription, or an
     * empty string when none is stored or EncryptionUtil reports the user as still locked;
     * showNetworkSelectionNotification compares it with the incoming name.
     */
    public static String getShownNetworkOperatorName(Context context, int subId) {
        if(!EncryptionUtil.isUserUnlocked(context)){
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("networkui",
                Context.MODE_PRIVATE);
        String shownOperatorName= prefs.getString("shown_network_selection_key" + subId, "");
        LogUtils.logInfo(TAG, "getShownNetworkOperatorName: %s subId : %s", shownOperatorName, subId);
        return shownOperatorName;
    }

    /**
     * Stores the name under "shown_network_selection_key" plus the subId, e.g. subId 3 gives key
     * "shown_network_selection_key3"; apply() updates the in-memory preferences at once and writes
     * to disk later. Does nothing while the user is locked.
     */
    public static void setShownNetworkOperatorName(Context context, int subId, String shownOperatorName) {
        if(!EncryptionUtil.isUserUnlocked(context)){
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("networkui",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("shown_network_selection_key" + subId, shownOperatorName);
        editor.apply();
        LogUtils.logInfo(TAG, "setShownNetworkOperatorName: %s subId : %s", shownOperatorName, subId);
    }

    /**
     * Resolves the selected operator name from three keys suffixed with the subId. With
     * isKoreaNotKtt the short key wins and the full-name key is the fallback; otherwise the full
     * name wins and the short key is the fallback; "network_selection_key" is the last resort
     * either way. Example without the flag: name key empty and short key "Op" gives "Op", and the
     * last key is not read.
     */
    public final String getNetworkSelectionName(Context context, int subId) {
        if(!EncryptionUtil.isUserUnlocked(context)){
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("networkui",
                Context.MODE_PRIVATE);
        String operatorName = prefs.getString("network_selection_name_key" + subId, "");
        if (NetworkFeatures.isKoreaNotKtt) {
            operatorName = prefs.getString("network_selection_short_key" + subId, "");
            if (TextUtils.isEmpty(operatorName)) {
                operatorName = prefs.getString("network_selection_name_key" + subId, "");
            }
        } else {
            if (TextUtils.isEmpty(operatorName)) {
                operatorName = prefs.getString("network_selection_short_key" + subId, "");
            }
        }

        if (TextUtils.isEmpty(operatorName)) {
            operatorName = prefs.getString("network_selection_key" + subId, "");
        }

        LogUtils.logInfo(TAG, "getNetworkSelection : %s  subId : %s", operatorName, subId);
        return operatorName;
    }

    /**
     * Decides for one subscription whether the notification should be up. It returns quietly when
     * locked or without a ServiceState; with multi-SIM and an inactive SIM it first clears a
     * notification this slot owns. Otherwise it shows only when the state is emergency-only or out
     * of service, selection is manual and a name is stored; any other case hides it if this slot's
     * flag is set.
     */
    public void updateNetworkSelection(Context context, int subId) {
        if (!EncryptionUtil.isUserUnlocked(context)) {
            return;
        }

        // phoneId is the slot index used for the per-slot flags, while subId keys the preferences
        // and the ServiceState lookup.
        final int phoneId = TelephonyUtils.getPhoneId(subId);
        ServiceState serviceState = TelephonyUtils.getServiceStateForSubId(subId);
        if (serviceState == null) {
            return;
        }
        final int state = serviceState.getState();
        if(NetworkProxy.isValidSlot(subId)) {
            final String selectedNetworkOperatorName = getNetworkSelectionName(context, subId);
            final boolean isManualSelection = serviceState.getIsManualSelection();

            final boolean isSelectedOperatorEmpty = TextUtils.isEmpty(selectedNetworkOperatorName);
            LogUtils.logInfo(TAG, "updateNetworkSelection()... isManualSelection : %s , isSelectedOperatorEmpty : %s , selectedNetworkOperatorName : %s PhoneId: %s",
                    isManualSelection, isSelectedOperatorEmpty, selectedNetworkOperatorName, phoneId);

            // Single-SIM builds use the global SIM state; multi-SIM replaces it with this slot's
            // own state.
            int simState = NetworkProxy.getSimStateValue();
            if (MultiSimFeature.INSTANCE.multiSimEnabled) {
                simState = NetworkProxy.getSimStateForSlot(phoneId);
                if (!SimUtils.isSimActive(phoneId)) {
                    LogUtils.logInfo(TAG, "Because SIMSTATE changed later than serviceState changed, we should check simState by using PHONE DB.");
                    // An inactive SIM can still have its flag set from earlier, so the
                    // notification is cleared before leaving.
                    if (NetworkUiUtils.isSelectedNetworkUnavailableNotiShown(context, phoneId)) {
                        hideNetworkSelection(context, subId);
                    }
                    return;
                }
            }

            // Sent whenever simState is known, before the service-state check, so it also goes
            // out while in service.
            if (SalesCodeFeature.CarrierOperator.ZVV.isCurrentOperator() && (simState != TelephonyManager.SIM_STATE_UNKNOWN)) {
                // The extras carry the selected name, possibly empty, and the slot index, so a
                // receiver can tell which SIM the name belongs to.
                Intent intent = new Intent();
                intent.setAction("com.sec.android.app.UPDATE_NETWORK_EMERGENCY_ONLY");
                intent.putExtra("network_manually_selected", selectedNetworkOperatorName);
                intent.putExtra("network_manually_selected_phone_id", phoneId);
                context.sendBroadcast(intent);
            }

            // Example: STATE_OUT_OF_SERVICE with manual selection and name "Op" makes the
            // condition false, so the code falls through to show. The same state with automatic
            // selection makes it true and hides. Hiding is gated on this phoneId's flag only.
            if ((state != ServiceState.STATE_EMERGENCY_ONLY && state != ServiceState.STATE_OUT_OF_SERVICE)
                    || !isManualSelection || isSelectedOperatorEmpty) {

                if (NetworkUiUtils.isSelectedNetworkUnavailableNotiShown(context, phoneId)) {
                    hideNetworkSelection(context, subId);
                }
                return;
            }

            // The content text is the networkSelectionText resource formatted with the name. The
            // raw name is passed separately so it can be stored and compared on the next call.
            showNetworkSelectionNotification(context,
                    getContext().getString(StringResIds.networkSelectionText, selectedNetworkOperatorName), subId, selectedNetworkOperatorName);
        } else {
            LogUtils.logInfo(TAG, "updateNetworkSelection()... state = %s not updating network due to invalid subId : %s",
                    serviceState , subId);
        }
    }

    /**
     * Posts notification 802 unless the manager is null, airplane mode is on, or this slot already
     * shows it with the same stored name. Before posting it marks this slot as the owner, clears
     * the other slot's flag and records shownName for the next comparison.
     */
    public final void showNetworkSelectionNotification(Context context, CharSequence contentText, int subId, String shownName) {
        LogUtils.logInfo(TAG, "showNetworkSelection... subId : %s", subId);
        final int phoneId = TelephonyUtils.getPhoneId(subId);
        String shown = getShownNetworkOperatorName(context, subId);
        if (notificationManager == null
                || TuiUtilFeature.INSTANCE.isAirplaneModeOn()
                ||(NetworkUiUtils.isSelectedNetworkUnavailableNotiShown(context, phoneId)
                && shown != null
                && shown.equals(shownName))) {
            return;
        }

        NetworkUiUtils.setSelectedNetworkUnavailableNoti(context, phoneId, true);

        // The other SIM slot
        int dualPhoneId = phoneId ^ 1;

        // XOR with 1 maps slot 0 to 1 and slot 1 to 0. Both slots post under id 802, so a new
        // notify replaces whatever the other slot showed; clearing its flag keeps exactly this
        // slot marked.
        boolean isNotificationShown = NetworkUiUtils.isSelectedNetworkUnavailableNotiShown(context, dualPhoneId);
        if (isNotificationShown) {
            NetworkUiUtils.setSelectedNetworkUnavailableNoti(context, dualPhoneId, false);
        }

        setShownNetworkOperatorName(context, subId, shownName);

        NotificationChannelManager.getInstance().createChannel(getContext(), NotificationChannelManager.TYPE_NETWORK_SELECTION);

        Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
        intent.setClassName(context.getPackageName(), "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
        intent.putExtra("sub_id", subId);
        intent.putExtra("root_key", "NETWORK_OPERATORS");
        // Request code 802 with FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent, so
        // the sub_id extra always matches the latest post; FLAG_IMMUTABLE stops the holder from
        // filling in the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                802,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_SELECTION);

        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().configureBuilder(context, builder, true);
        Notification notification = builder
                .setContentTitle(context.getString(StringResIds.networkSelectionTitle))
                .setContentText(contentText)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentIntent(pendingIntent)
                .build();

        // Same id as the cancel in hideNetworkSelection, so one cancel removes the notification
        // whichever slot posted it.
        notificationManager.notify(802, notification);
    }

    /**
     * Looks up the name itself for the dedup check and stored shown name; the caller's text is
     * used as given and need not contain that name.
     */
    public void showNetworkSelection(Context context, CharSequence contentText, int subId) {
        showNetworkSelectionNotification(context, contentText, subId, getNetworkSelectionName(context, subId));
    }

    /**
     * Cancels id 802 regardless of slot, but clears the flag only for this subscription's slot;
     * posting for one slot already clears the other slot's flag.
     */
    public void hideNetworkSelection(Context context, int subId) {
        LogUtils.logInfo(TAG, "hideNetworkSelection...");
        final int phoneId = TelephonyUtils.getPhoneId(subId);
        notificationManager.cancel(802);
        NetworkUiUtils.setSelectedNetworkUnavailableNoti(context, phoneId, false);
    }

    /**
     * For each of slots 0 and 1 whose flag is set, hiding first clears that flag, so the repost
     * through updateNetworkSelection is not skipped by the same-name check. Slots without the
     * notification are left alone.
     */
    public void refreshNetworkSelection(Context context) {
        LogUtils.logInfo(TAG, "refreshNetworkSelection");
        if (NetworkUiUtils.isSelectedNetworkUnavailableNotiShown(context, 0)) {
            getInstance().hideNetworkSelection(context, TelephonyUtils.getSubId(0));
            getInstance().updateNetworkSelection(context, TelephonyUtils.getSubId(0));
        }
        if (NetworkUiUtils.isSelectedNetworkUnavailableNotiShown(context, 1)) {
            getInstance().hideNetworkSelection(context, TelephonyUtils.getSubId(1));
            getInstance().updateNetworkSelection(context, TelephonyUtils.getSubId(1));
        }
    }
}
