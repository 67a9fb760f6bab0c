/*
 * Manages three ongoing roaming notifications: the current operator or operators (id 829), a
 * network-scanning notice (831) and a registration-failure notice (830).
 * updateRoamingCurrentOperator recomputes which SIM slots are in service while roaming and stores
 * that in the static RoamingServiceState.currentState. It then posts or cancels 829, using an
 * operator-list variant with a slot extra for the LGT operator. The add methods for 830 and 831
 * check SIM activity and service or selection state themselves, and each refresh method cancels
 * and then re-adds.
 */
package app.networkselection;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import app.context.AppContext;
import app.carrier2.DataRoamingFeatures;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.dialogres.DrawableResIds;
import app.dialogres.StringResIds;
import app.telephony.TelephonyUtils;
import nordenia.NetworkUiUtils;

import java.util.Arrays;
import sem.SemTelephonyManager;
import app.telephony.NetworkProxy;

public class RoamingNotificationManager {
    private static final String TAG = "CU.NetworkSelectionNotificationMgr";
    /**
     * Created lazily by getInstance with double-checked locking; volatile keeps a partly built
     * instance from being seen by other threads.
     */
    public static volatile RoamingNotificationManager instance;
    public final NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);

    /**
     * Encodes which slots have roaming service: the value is the slot index for one slot, -1 for
     * none and 2 for both, and is what putState writes into currentState.
     */
    public enum RoamingServiceState {
        UNAVAILABLE(-1),
        AVAILABLE_IN_SLOT_1(0),
        AVAILABLE_IN_SLOT_2(1),
        AVAILABLE_IN_BOTH_SLOT(2);

        /**
         * Process-wide result of the last updateRoamingServiceState, kept as the int value and
         * starting at UNAVAILABLE's -1; it is a plain static shared by every caller.
         */
        public static int currentState = UNAVAILABLE.value;
        public final int value;

        RoamingServiceState(int value) {
            this.value = value;
        }

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static RoamingServiceState[] getAllStates() {
            return new RoamingServiceState[]{
                    UNAVAILABLE, AVAILABLE_IN_SLOT_1, AVAILABLE_IN_SLOT_2, AVAILABLE_IN_BOTH_SLOT
            };
        }

        /**
         * Delegates to getDefaultValue, so the result is always a slot index, 0 or 1, never -1 or
         * 2.
         */
        public static int getCurrentValue() {
            return getDefaultValue();
        }

        /**
         * Maps a stored int back to its constant; values are distinct so at most one matches, and
         * an unknown int such as 5 falls back to UNAVAILABLE.
         */
        public static RoamingServiceState fromValue(int value) {
            return Arrays.stream(RoamingServiceState.values())
                    .filter(x -> matchesValue(value, x))
                    .findAny().orElse(UNAVAILABLE);
        }

        public static RoamingServiceState getCurrentState() {
            return fromValue(currentState);
        }

        /**
         * Picks one slot index for intents: 1 only when currentState is AVAILABLE_IN_SLOT_2,
         * otherwise 0. AVAILABLE_IN_BOTH_SLOT and UNAVAILABLE therefore both give 0.
         */
        public static int getDefaultValue() {
            return (AVAILABLE_IN_SLOT_2.isCurrent() ? AVAILABLE_IN_SLOT_2 : AVAILABLE_IN_SLOT_1).value;
        }

        public static boolean matchesValue(int value, RoamingServiceState roamingServiceState) {
            return roamingServiceState.value == value;
        }

        /**
         * Compares with the constant decoded from currentState, so the answer follows the last
         * putState call.
         */
        public boolean isCurrent() {
            return this == getCurrentState();
        }

        /**
         * Overwrites the shared currentState, logging the previous and new state.
         */
        public void putState() {
            LogUtils.logInfo(TAG, "put state : %s -> %s", getCurrentState(), this);
            currentState = this.value;
        }
    }

    public static Context getContext() {
        return AppContext.get();
    }

    public static RoamingNotificationManager getInstance() {
        if (instance == null) {
            synchronized (RoamingNotificationManager.class) {
                if (instance == null) {
                    instance = new RoamingNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only when DataRoamingFeatures.isKoreaNotOpen is set. The uiServiceState argument is
     * only logged. Slot availability is recomputed first so the UNAVAILABLE check and the LGT
     * intent's slot_id see fresh data.
     */
    public void updateRoamingCurrentOperator(Context context, int uiServiceState) {
        if (!DataRoamingFeatures.isKoreaNotOpen) {
            return;
        }
        updateRoamingServiceState();
        LogUtils.logInfo(TAG, "updateRoamingCurrentOperator : serviceState = %s, RoamingServiceState = %s", uiServiceState , RoamingServiceState.getCurrentState());
        if (RoamingServiceState.UNAVAILABLE.isCurrent()) {
            removeRoamingCurrentOperatorNotification();
        } else {
            if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
                addRoamingCurrentOperatorNotificationForLgt(context);
            } else {
                addRoamingCurrentOperatorNotification(context);
            }
        }
    }

    /**
     * Slot 1 is consulted only with multi-SIM enabled. Both slots roaming in service gives
     * AVAILABLE_IN_BOTH_SLOT, only slot 1 gives AVAILABLE_IN_SLOT_2, only slot 0 gives
     * AVAILABLE_IN_SLOT_1, and neither gives UNAVAILABLE. Without multi-SIM, an available slot 1
     * is ignored and only slot 0 decides.
     */
    public void updateRoamingServiceState() {
        if (MultiSimFeature.INSTANCE.multiSimEnabled && isRoamingServiceAvailable(1)) {
            if (isRoamingServiceAvailable(0)) {
                RoamingServiceState.AVAILABLE_IN_BOTH_SLOT.putState();
            } else {
                RoamingServiceState.AVAILABLE_IN_SLOT_2.putState();
            }
        } else {
            if (isRoamingServiceAvailable(0)) {
                RoamingServiceState.AVAILABLE_IN_SLOT_1.putState();
            } else {
                RoamingServiceState.UNAVAILABLE.putState();
            }
        }
    }

    /**
     * Cancels and reposts 829 through the generic variant, whose intent carries no slot_id extra.
     */
    public void refreshRoamingCurrentOperatorNotification(Context context) {
        LogUtils.logInfo(TAG, "refreshRoamingCurrentOperatorNotification");
        getInstance().removeRoamingCurrentOperatorNotification();
        getInstance().addRoamingCurrentOperatorNotification(context);
    }

    /**
     * Posts ongoing notification 829 listing the roaming operator text. The tap intent is given
     * only an action, with root_key T_GLOBAL_ROAMING, and FLAG_ACTIVITY_CLEAR_TOP so a running
     * instance of the target activity comes to the front with activities above it cleared.
     */
    public void addRoamingCurrentOperatorNotification(Context context) {
        LogUtils.logInfo(TAG, "addRoamingCurrentOperatorNotification...");
        if (notificationManager == null) {
            return;
        }

        // The text is read from telephony properties at post time; BigTextStyle lets the two-line
        // dual-SIM text show in full when expanded.
        String notificationInfo = getOperatorText();
        String title = context.getString(StringResIds.roamingCurrentOperatorTitle);
        NotificationChannelManager.getInstance().createChannel(getContext(), NotificationChannelManager.TYPE_NETWORK_ALERTS);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_ALERTS);

        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
        intent.putExtra("root_key", "T_GLOBAL_ROAMING");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 829 is shared with the LGT variant; with FLAG_CANCEL_CURRENT the newest
        // post's PendingIntent replaces the older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                829,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().configureBuilder(context, builder, true);
        Notification notification = builder
                .setContentTitle(title)
                .setContentText(notificationInfo)
                .setStyle(new Notification.BigTextStyle().bigText(notificationInfo))
                .setSmallIcon(DrawableResIds.roamingNotificationIcon)
                .setContentIntent(pendingIntent)
                .build();

        // Set on the built Notification; FLAG_ONGOING_EVENT keeps the user from swiping it away,
        // so only cancel(829) removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(829, notification);
    }

    public void refreshRoamingNetScanningNotification(Context context) {
        LogUtils.logInfo(TAG, "refreshRoamingNetScanningNotification");
        getInstance().removeRoamingNetScanningNotification();
        getInstance().addRoamingNetScanningNotification(context);
    }

    /**
     * Posts ongoing notification 831, with no tap action, only while some SIM slot is active and
     * the default service state is missing or uses automatic selection. Under manual selection
     * nothing is posted and an existing 831 stays as it is.
     */
    public void addRoamingNetScanningNotification(Context context) {
        LogUtils.logInfo(TAG, "addRoamingNetScanningNotification...");
        if (notificationManager == null || SimUtils.isAllSimSlotsInactive()) {
            return;
        }

        if (TelephonyUtils.getServiceState() == null || !TelephonyUtils.getServiceState().getIsManualSelection()) {
            NotificationChannelManager.getInstance().createChannel(getContext(), NotificationChannelManager.TYPE_NETWORK_ALERTS);
            String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_ALERTS);

            Notification.Builder builder = new Notification.Builder(context, channelId);
            NotificationChannelManager.getInstance().configureBuilder(context, builder, true);
            Notification notification = builder
                    .setContentTitle(context.getString(StringResIds.roamingNetScanningTitle))
                    .setContentText(context.getString(StringResIds.roamingNetScanningText))
                    .setSmallIcon(android.R.drawable.stat_sys_warning)
                    .build();

            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(831, notification);
        }
    }

    /**
     * Cancelling an id with nothing posted has no effect, so this can be called before adding
     * other notices.
     */
    public void removeRoamingNetScanningNotification() {
        notificationManager.cancel(831);
    }

    /**
     * The remove step also clears the RoamingRegFailNoti preference; the add step sets it again
     * only when a notice is actually posted.
     */
    public void refreshRoamingRegFailNotification(Context context) {
        LogUtils.logInfo(TAG, "refreshRoamingRegFailNotification");
        getInstance().removeRoamingRegFailNotification(context);
        getInstance().addRoamingRegFailNotification(context);
    }

    /**
     * Posts ongoing notification 830 only when a SIM slot is active, airplane mode is off and the
     * default service state is not STATE_IN_SERVICE. SKT always gets a notice opening the operator
     * list. LGT gets one only under manual selection, with a target chosen by preferred network
     * mode. Other operators get nothing, and RoamingRegFailNoti is set true whenever a notice is
     * posted.
     */
    public void addRoamingRegFailNotification(Context context) {
        LogUtils.logInfo(TAG, "addRoamingRegFailNotification");
        if (notificationManager != null && !SimUtils.isAllSimSlotsInactive() && !TuiUtilFeature.INSTANCE.isAirplaneModeOn()
                && TelephonyUtils.getServiceStateValue() !=  ServiceState.STATE_IN_SERVICE) {
            if (SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator()) {
                NotificationChannelManager.getInstance().createChannel(getContext(), NotificationChannelManager.TYPE_NETWORK_ALERTS);
                String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_ALERTS);

                Intent intent = new Intent();
                intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
                intent.setClassName(context.getPackageName(), "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
                intent.putExtra("root_key", "NETWORK_OPERATORS");
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        830,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notification = new Notification.Builder(context, channelId)
                        .setContentTitle(context.getString(StringResIds.roamingRegFailTitle))
                        .setContentText(context.getString(StringResIds.roamingRegFailText))
                        .setSmallIcon(android.R.drawable.stat_sys_warning)
                        .setContentIntent(pendingIntent)
                        .build();

                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                NetworkUiUtils.setSharedPreferenceBoolean(context, "RoamingRegFailNoti", true);
                notificationManager.notify(830, notification);
            } else if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()
                    && TelephonyUtils.getServiceState() != null
                    && TelephonyUtils.getServiceState().getIsManualSelection()) {
                // The scanning notice is removed first so the failure notice replaces it instead
                // of appearing next to it.
                removeRoamingNetScanningNotification();
                NetworkUiUtils.setSharedPreferenceBoolean(context, "RoamingRegFailNoti", true);

                NotificationChannelManager.getInstance().createChannel(getContext(), NotificationChannelManager.TYPE_NETWORK_ALERTS);
                String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_ALERTS);

                Intent intent = new Intent();
                // The mode is read for the default subscription's phone, not for a particular
                // roaming slot.
                int networkMode = NtModeUtil.getPreferredNetworkModeValue(context, TelephonyUtils.getDefaultSubscriptionPhoneId());
                LogUtils.logInfo(TAG, "addRoamingRegFailNotification... networkMode : %s mConvertedLtePrefType : %s",
                         networkMode, NtModeUtil.getNetworkModeType9());

                // Preferred LTE modes open the global roaming settings instead of the operator list
                if (networkMode == NtModeUtil.getNetworkModeType9() || networkMode == NtModeUtil.getNetworkModeType26()) {
                    // Example: a mode equal to getNetworkModeType26() makes the tap open the
                    // system Settings activity in a new task; any other mode keeps the in-app
                    // operator list with root_key NETWORK_OPERATORS.
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName("com.android.settings", "com.android.settings.Settings$GlobalRoamingSettingsActivity");
                } else {
                    intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
                    intent.setClassName(context.getPackageName(), "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
                    intent.putExtra("root_key", "NETWORK_OPERATORS");
                }

                // Same request code 830 as the SKT branch; FLAG_CANCEL_CURRENT lets the chosen
                // intent replace any earlier one.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        830,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

                Notification.Builder builder = new Notification.Builder(context, channelId);
                NotificationChannelManager.getInstance().configureBuilder(context, builder, true);
                Notification notification = builder
                        .setContentTitle(context.getString(StringResIds.roamingRegFailLgtTitle))
                        .setContentText(context.getString(StringResIds.roamingRegFailLgtText))
                        .setSmallIcon(android.R.drawable.stat_sys_warning)
                        .setContentIntent(pendingIntent)
                        .build();

                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(830, notification);
            }
        }
    }

    /**
     * Clears the preference and cancels 830 together, even when no notice was posted.
     */
    public void removeRoamingRegFailNotification(Context context) {
        NetworkUiUtils.setSharedPreferenceBoolean(context, "RoamingRegFailNoti", false);
        notificationManager.cancel(830);
    }

    /**
     * Like addRoamingCurrentOperatorNotification, but it first removes the scanning notice 831 and
     * opens the operator list in this package. It also adds slot_id from
     * RoamingServiceState.getCurrentValue: AVAILABLE_IN_SLOT_2 gives 1, and AVAILABLE_IN_BOTH_SLOT
     * gives 0.
     */
    public void addRoamingCurrentOperatorNotificationForLgt(Context context) {
        LogUtils.logInfo(TAG, "addRoamingCurrentOperatorNotificationForLgt...");
        if (notificationManager == null) {
            return;
        }

        removeRoamingNetScanningNotification();

        String notificationInfo = getOperatorText();
        String title = context.getString(StringResIds.roamingCurrentOperatorTitle);
        NotificationChannelManager.getInstance().createChannel(getContext(), NotificationChannelManager.TYPE_NETWORK_ALERTS);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_ALERTS);

        Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
        intent.setClassName(context.getPackageName(), "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
        intent.putExtra("root_key", "NETWORK_OPERATORS");
        intent.putExtra("slot_id", RoamingServiceState.getCurrentValue());
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                829,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().configureBuilder(context, builder, true);
        Notification notification = builder
                .setContentTitle(title)
                .setContentText(notificationInfo)
                .setStyle(new Notification.BigTextStyle().bigText(notificationInfo))
                .setSmallIcon(DrawableResIds.roamingNotificationIcon)
                .setContentIntent(pendingIntent)
                .build();

        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(829, notification);
    }

    /**
     * Builds one line per slot that is roaming in service. Slot 0's line ends with a newline even
     * when slot 1 adds nothing, and the result is empty when neither slot qualifies. Each slot is
     * checked anew here, independent of currentState.
     */
    public final String getSlotsText() {
        String slotsText = "";
        if (isRoamingServiceAvailable(0)) {
            slotsText += getSlotText(0) + "\n";
        }
        if (isRoamingServiceAvailable(1)) {
            slotsText += getSlotText(1);
        }
        return slotsText;
    }

    /**
     * Formats one slot as "[ name ]  alpha  [ numeric ]" with two spaces around the operator
     * alpha. The SIM name comes from MultiSimUtils with the sim1Name and sim2Name strings passed
     * in, and a missing gsm.operator.alpha property leaves that field empty.
     */
    public final String getSlotText(int slotIndex) {
        return "[ "
                + MultiSimUtils.getSimName(slotIndex, getContext().getString(StringResIds.sim1Name),
                getContext().getString(StringResIds.sim2Name))
                + " ]  "
                + SemTelephonyManager.semGetTelephonyProperty(slotIndex, "gsm.operator.alpha", "")
                + "  [ "
                + TuiUtilFeature.INSTANCE.getPlmnOperatorNumeric(slotIndex)
                + " ]";
    }

    /**
     * With both SIMs active it returns the per-slot lines. Otherwise only the default data phone
     * is shown as "alpha [ numeric ]", with single spaces and no SIM name; alpha "Op" and numeric
     * "123" give "Op [ 123 ]".
     */
    public final String getOperatorText() {
        if (SimUtils.isDualSimActive()) {
            return getSlotsText();
        }

        int defDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        return SemTelephonyManager.semGetTelephonyProperty(defDataPhoneId, "gsm.operator.alpha", "")
                + " [ "
                +  TuiUtilFeature.INSTANCE.getPlmnOperatorNumeric(defDataPhoneId)
                + " ]";
    }

    /**
     * A slot counts only if its SIM is ready, airplane mode is off, its service state is
     * STATE_IN_SERVICE and it is roaming; && stops at the first false check. The log queries
     * roaming again so it is shown even when an earlier check failed.
     */
    public final boolean isRoamingServiceAvailable(int slotIndex) {
        boolean enabled = SimUtils.isSimReady(slotIndex)
                && !TuiUtilFeature.INSTANCE.isAirplaneModeOn()
                && TelephonyUtils.getServiceStateValueForSubId(slotIndex) == ServiceState.STATE_IN_SERVICE
                && NetworkProxy.isNetworkRoamingForSlot(slotIndex);

        LogUtils.logInfo(TAG, "isRoamingServiceAvailable : slotId = %s, enabled = %s, roaming = %s",
                slotIndex, enabled, NetworkProxy.isNetworkRoamingForSlot(slotIndex));
        return enabled;
    }

    /**
     * Cancels 829 whichever variant posted it, since both use that id.
     */
    public void removeRoamingCurrentOperatorNotification() {
        LogUtils.logInfo(TAG, "removeRoamingCurrentOperatorNotification");
        notificationManager.cancel(829);
    }
}
