/*
 * Drives one VoLTE call switch in a settings screen, deciding whether it is shown, enabled and
 * checked, and turning the user's toggle into a stored value plus follow-up broadcasts. The host
 * calls saveState first, which hooks the data store listener and fixes simSlot from the preference
 * key; finish then registers the broadcast receiver and telephony callbacks and runs checkMenu;
 * reset undoes that registration. Every trigger (call state, service or data state, broadcasts,
 * sibling network-mode changes, stored-value changes) ends in checkMenu, which combines SIM
 * presence, region and isVolteMenuEnabled into the enabled state. A toggle passes through
 * onPreferenceChange, which either stores it directly or opens a dialog whose callback applies the
 * choice later.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.callback.StateSaver;
import app.callback.Refreshable;
import app.callback.Resettable;
import app.callback.Finishable;
import app.callback.PreferenceChangeController;

import app.simcard.ViewIds;
import app.simcard.StringRes;
import app.simcard.LayoutIds;
import app.simcard.DrawableRes;

import app.esim.BelraLiaDialogManager;
import app.esim.BelraLiaTexts;
import app.esim.BelraLiaUtils;

import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.analytics.SamsungAnalyticsLog;
import app.carrier.CarrierOperator;
import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;
import app.carrier2.SalesCodeFeature;
import app.carrier2.VolteFeature;
import app.carrier2.NtModeUtil;
import app.carrier2.SimUtils;
import app.carrier2.ImsFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.TuiUtilFeature;
import ims.ImsManagerRegistry;
import app.context.AppContext;

import java.util.Arrays;
import java.util.Optional;

/**
 * This class is responsible for managing the User Interface and functions for VOLTE Call Option. It
 * checks configuration and visibility of option in UI.
 */
public class VolteCallPreference extends SwitchPreferenceCompat implements Preference.OnPreferenceChangeListener,
        Finishable, Resettable, Refreshable, PreferenceChangeController, StateSaver,
        BelraLiaDataStore.OnValueChangeListener {
    /**
     * Tag passed to every LogUtils call in this class.
     */
    private static final String LOG = "NU.VolteCallPreference";
    // Views
    public View boundView = null;
    /**
     * Context given at construction; the dialogs in onPreferenceChange are built on it, while most
     * other calls use getContext().
     */
    public final Context context;
    /**
     * Shared data store from BelraLiaApi; it holds the switch value under this preference's key
     * and is read by checkMenu and written by setVolteEnabled.
     */
    public final BelraLiaDataStore preferences;
    // variables
    public int simSlot = -1;
    // Listeners and Observer
    public VolteStateCallback telephonyCallback;
    /**
     * Registered for all slots in registerListeners so any call-state change re-runs checkMenu,
     * which disables the switch during an active CS call in some regions.
     */
    public CallStateCallback callStateCallback;
    /**
     * Supplied through setChangeListener and told about each value stored by setVolteEnabled, so
     * it must be set before the switch can change.
     */
    public PreferenceChangeListener changeListener;

    /**
     * The constructor has no slot yet: simSlot stays -1 until saveState runs, so the initial title
     * and summary are built for slot 0.
     */
    public VolteCallPreference(final Context context) {
        super(context);
        this.context = context;
        this.preferences = BelraLiaApi.getInstance().getDataStore();
        this.telephonyCallback = new VolteStateCallback();
        this.callStateCallback = new CallStateCallback();
        // The preference listens to its own changes, so each user toggle goes through
        // onPreferenceChange before the switch state moves.
        setOnPreferenceChangeListener(this);
        updateSummaryTitle(0);
    }

    /**
     * Re-reads title, enabled state and checked state for simSlot; branches run in order, so an
     * absent SIM always disables the switch before any region or carrier rule is checked.
     */
    public final void checkMenu() {
        LogUtils.logInfo(LOG, "checkMenu");
        updateSummaryTitle(simSlot);
        if (!SimUtils.isSimCardInserted(simSlot)) {
            LogUtils.logInfo(LOG, "checkMenu : sim is absent");
            setEnabled(false);
        } else if (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() || SalesCodeFeature.CountryCode.HONGKONG.isCurrentCountry() ||
                SalesCodeFeature.CountryCode.TAIWAN.isCurrentCountry()) {
            // In the CHINA, HONGKONG and TAIWAN branch an active CS call forces the switch off;
            // otherwise the full rule set in isVolteMenuEnabled decides.
            setEnabled(TuiUtilFeature.isCsCallActive(AppContext.getContext()) ? false : isVolteMenuEnabled());
            LogUtils.logInfo(LOG, "checkMenu : CHN");
        } else if (VolteFeature.VolteCarrierStyle.SPR.isEnabled()
                && BelraLiaUtils.isVolteForcedByOmadm(getVolteSimSlot())) {
            // The forced-by-OMADM check uses getVolteSimSlot, not simSlot; the two differ only if
            // saveState has not yet copied the slot.
            LogUtils.logInfo(LOG, "checkMenu : volte is dim by omadm");
            setEnabled(false);
        } else if (ImsFeature.INSTANCE.isVoLteSupported(simSlot)) {
            setEnabled(TuiUtilFeature.isCsCallActive(AppContext.getContext()) ? false : isVolteMenuEnabled());
        } else {
            // Without VoLTE support reported for the slot, the CS-call check is skipped and only
            // isVolteMenuEnabled applies.
            setEnabled(isVolteMenuEnabled());
        }
        // The checked state comes from the data store with false as default, so a key that was
        // never written shows the switch off.
        setChecked(preferences.getBoolean(getKey(), false));
    }

    /**
     * Maps the key to a slot. With dual VoLTE on, VOLTE_CALL_SIM_2 or VOLTE_CALL_SIM_2_REVERSAL
     * gives 1 and any other key gives 0. With dual VoLTE off the key is ignored and the default
     * data phone id is used, for example 1 when data runs on the second SIM.
     */
    public final int getVolteSimSlot() {
        int simSlot = 0;
        if (VolteFeature.isDualVolteEnabled() && (getKey().equals(BelraLiaKey.VOLTE_CALL_SIM_2.name())
            || getKey().equals(BelraLiaKey.VOLTE_CALL_SIM_2_REVERSAL.name()))) {
            simSlot = 1;
        } else if (!VolteFeature.isDualVolteEnabled()) {
            simSlot = TelephonyUtils.getDefaultDataPhoneId();
        }
        return simSlot;
    }

    /**
     * Returns false at the first rule that dims the menu and true only if none applies; checkMenu
     * and onPreferenceChange both rely on it, the latter to reject toggles made while the menu
     * became dim.
     */
    public final boolean isVolteMenuEnabled() {
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            return false;
        }
        // Carrier or country exceptions are checked before any network-mode rule, so a listed SIM
        // dims the menu whatever mode is set.
        if (isExceptionalSim(simSlot)) {
            LogUtils.logInfo(LOG, "VolteCall Menu will be disabled by exceptional sim and country");
            return false;
        }
        // With this option on, the menu stays enabled only if the preferred network mode includes
        // an LTE or an NR band; a mode holding neither dims it.
        if (VolteFeature.VolteMenuOption.UPDATE_MENU_BY_RAT_CHANGED.isEnabledForSlot(simSlot)) {
            if (!NtModeUtil.isLteBandIncluded(getContext(), simSlot)
            && !NtModeUtil.isNrBandIncluded(getContext(), simSlot)) {
                LogUtils.logInfo(LOG, "Volte will be dim because network mode is not lte preferred");
                return false;
            }
        }
        // With this option on, any preferred mode at 5G or higher dims the menu, even though such
        // a mode also passed the band check above.
        if (VolteFeature.VolteMenuOption.SUPPORT_VOLTE_DIM_BY_SA_MODE.isEnabledForSlot(simSlot) &&
                NtModeUtil.isNetworkMode5gOrHigher(BelraLiaUtils.getPreferredNetworkModeValue(getContext(), simSlot))) {
            LogUtils.logInfo(LOG, "If 5g sa mode is set and current network mode is 5g preferred, volte ui will be dim");
            return false;
        }
        // All four conditions must hold: JAPAN region, single-SIM mode, that operator's SIM in the
        // slot, a service state value of 0, and no roaming.
        if (SalesCodeFeature.CountryCode.JAPAN.isCurrentCountry() && TuiUtilFeature.INSTANCE.isSingleSimMode() &&
                CarrierOperator.NTT_DOCOMO.isSimInserted(simSlot) &&
                TelephonyUtils.getServiceStateValueForSubId(simSlot) == 0 &&
                !NetworkProxy.isNetworkRoamingForSlot(simSlot)) {
            LogUtils.logInfo(LOG, "If dut support 5g and region is domestic for dcm, volte ui will be dim");
            return false;
        }
        // For a CTC RIL SIM that is active, the menu is dimmed unless the slot is an eSIM slot.
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled() && TuiUtilFeature.INSTANCE.isCtcRilSimOperator(simSlot)
                && SimUtils.isSimActive(simSlot)) {
            BelraLiaUtils.getPreferredNetworkModeValue(getContext(), simSlot);
            if (!SimUtils.isEsimSlotType(simSlot)) {
                LogUtils.logInfo(LOG, "VolteCall Menu will be disabled because 3g CTC card is inserted");
                return false;
            }
        }
        // For these two operators, VoLTE support and LTE IMS voice availability on the slot are
        // both required; either missing dims the menu.
        if (CarrierOperator.UNITEDARABEMIRATES_ETISALAT.isSimInserted(getVolteSimSlot()) ||
                CarrierOperator.DU_UAE.isSimInserted(getVolteSimSlot())) {
            if (!ImsFeature.INSTANCE.isVoLteSupported(simSlot) ||
                    !ImsFeature.INSTANCE.isLteImsVoiceAvailable(simSlot)) {
                LogUtils.logInfo(LOG, "VolteCall Menu will be disabled by serviceState's ims value.");
                return false;
            }
        }
        return true;
    }

    /**
     * Registered in registerListeners and removed in unregisterListeners.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            checkMenu();
        }
    }

    /**
     * Reports SIMs and regions for which the VoLTE menu is dimmed. Dual VoLTE or active SIM
     * mobility overrides every listed case and returns false; otherwise a KOREA region matches for
     * any slot, and a CTC SIM matches only in single-SIM mode.
     */
    public final boolean isExceptionalSim(int simSlot) {
        // An IMS manager is fetched or created for the slot just to read the SIM mobility flag.
        final boolean simMobilityActivated = ImsManagerRegistry
                .getOrCreateImsManager(AppContext.getContext(), simSlot).isSimMobilityActivated();
        if (VolteFeature.isDualVolteEnabled() || simMobilityActivated) {
            LogUtils.logInfo(LOG, "skip routine in dual volte case or by operator request or sim");
            return false;
        }
        return CarrierOperator.CAMBODIA_SEATEL.isSimInserted(simSlot) ||
                        CarrierOperator.TURKEY_VODAFONE.isSimInserted(simSlot) ||
                        CarrierOperator.HUNGARY_DIGI.isSimInserted(simSlot) ||
                        CarrierOperator.INDIA_JIO.isSimInserted(simSlot) ||
                        CarrierOperator.TELECOKOM.isSimInserted(simSlot) ||
                        CarrierOperator.VODACOM.isSimInserted(simSlot) ||
                        SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() ||
                        (TuiUtilFeature.INSTANCE.isSingleSimMode() && TuiUtilFeature.INSTANCE.isCtcSim(simSlot));
    }

    /**
     * Callback for the TTY dialog: turning VoLTE on stores it, resets TTY mode and shows a toast,
     * since TTY mode is reset once VoLTE is on; a false value only updates the switch.
     */
    public final void applyTtyVolte(boolean enable) {
        if (enable) {
            setVolteEnabled(enable);
            BelraLiaUtils.resetTtyMode();
            Toast.makeText(getContext(), StringRes.tty_turned_off_toast, Toast.LENGTH_SHORT).show();
        }
        setChecked(enable);
    }

    /**
     * Shared dialog callback: stores the choice with its broadcasts first, then moves the switch
     * to match, because onPreferenceChange returned false and left it unchanged.
     */
    public final void applyVolteChoice(boolean enable) {
        setVolteEnabled(enable);
        setChecked(enable);
    }
    /**
     * Visibility depends on simSlot, so it is only meaningful once saveState has set the slot.
     */
    public final void updateVisible() {
        setVisible(BelraLiaUiUtils.isVolteCallMenuVisible(simSlot));
    }

    /**
     * Title resource and summary both depend on the slot, and the title gets a data-slot suffix
     * appended by BelraLiaTexts.
     */
    public final void updateSummaryTitle(int simSlot) {
        int titleRes = BelraLiaTexts.getVolteTitleRes(simSlot);
        setSummary(BelraLiaTexts.getVolteSummary(simSlot));
        setTitle(BelraLiaTexts.appendDataSlotSuffix(getContext(), getContext().getResources().getString(titleRes), simSlot));
    }

    /**
     * Must be paired with unregisterListeners; the receiver is exported, so broadcasts from other
     * apps with these two actions also reach it.
     */
    public final void registerListeners() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
        filter.addAction("com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI");
        getContext().registerReceiver(stateReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
        // On multi-SIM devices the service and data callback follows only the VoLTE slot;
        // otherwise the default registration is used.
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            BelraLiaUtils.registerTelephonyCallbackForSlot(getContext(), getVolteSimSlot(), telephonyCallback);
        } else {
            BelraLiaUtils.registerTelephonyCallback(getContext(), telephonyCallback);
        }
        // The call-state callback always uses the default registration, whatever the SIM mode.
        BelraLiaUtils.registerTelephonyCallback(getContext(), callStateCallback);
    }

    /**
     * Removes the same three registrations made in registerListeners; the slot from
     * getVolteSimSlot must match the one used at registration for the callback lookup to agree.
     */
    public final void unregisterListeners() {
        getContext().unregisterReceiver(stateReceiver);
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            BelraLiaUtils.unregisterTelephonyCallbackForSlot(getContext(), getVolteSimSlot(), telephonyCallback);
        } else {
            BelraLiaUtils.unregisterTelephonyCallback(getContext(), telephonyCallback);
        }
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), callStateCallback);
    }

    /**
     * Re-runs checkMenu when the default data subscription changes, since getVolteSimSlot and the
     * network mode may follow it, or when the network mode is updated elsewhere.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The sticky value replayed on registration is ignored, because finish already calls
            // checkMenu right after registering.
            if (!isInitialStickyBroadcast() && ("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED".equals(action)
                    || "com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI".equals(action))) {
                LogUtils.logInfo(LOG, "ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
                checkMenu();
            }
        }
    };

    /**
     * Unregisters receiver and callbacks; as noted in finish, this must follow a finish.
     */
    @Override
    public void reset() {
        unregisterListeners();
    }

    /**
     * Stores the listener notified in setVolteEnabled; later calls replace the earlier one.
     */
    @Override
    public void setChangeListener(PreferenceChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Only the confirm button reports a result, always true; cancel passes a null listener, so
     * callBack never runs and the switch keeps its old state.
     */
    public final void showTtyDialog(final Context context, final BelraLiaDialogManager.Callback<Boolean> callBack) {
        LogUtils.logInfo(LOG, "showDialogTtyAndVolteCallForSPR");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(StringRes.tty_volte_title)
                .setMessage(StringRes.tty_volte_message)
                .setPositiveButton(StringRes.tty_volte_confirm, (dialog, which) -> onTtyConfirm(callBack, dialog, which))
                .setNegativeButton(StringRes.cancel, null);
        // boundView is the row last bound in onBindViewHolder and is passed along with the
        // builder; it stays null until the row is first bound.
        BelraLiaDialogManager.showDialogOnActivity(context, alertBuilder, boundView);
    }

    /**
     * One OK button reporting true; the dialog is cancelable, and cancelling reports nothing.
     */
    public final void showHplmnDialog(final Context context, final BelraLiaDialogManager.Callback<Boolean> callBack) {
        LogUtils.logInfo(LOG, "showDialogToModifyHplmnForSPR");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(StringRes.hplmn_update_title)
                .setMessage(StringRes.hplmn_update_message)
                .setPositiveButton(StringRes.ok, (dialog, which) -> onSprConfirm(callBack, dialog, which))
                .setCancelable(true);
        BelraLiaDialogManager.showDialogOnActivity(context, alertBuilder, boundView);
    }

    /**
     * Ignores the dialog and button id and always passes TRUE.
     */
    public static void onSprConfirm(BelraLiaDialogManager.Callback<Boolean> callBack, DialogInterface dialog, int id) {
        callBack.onResult(Boolean.TRUE);
    }

    public static void onTtyConfirm(BelraLiaDialogManager.Callback<Boolean> callBack, DialogInterface dialog, int id) {
        callBack.onResult(Boolean.TRUE);
    }

    /**
     * Shown when turning VoLTE off; OK reports false so the callback stores VoLTE off, and cancel
     * reports nothing and leaves it on.
     */
    public final void showVolteSprDialog(final Context context, final BelraLiaDialogManager.Callback<Boolean> callBack) {
        LogUtils.logInfo(LOG, "showDialogVolteCallForSPR");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(StringRes.volte_off_title)
                .setMessage(StringRes.volte_off_message)
                .setPositiveButton(StringRes.ok, (dialog, which) -> onVolteCancel(callBack, dialog, which))
                .setNegativeButton(StringRes.cancel, null);
        BelraLiaDialogManager.showDialogOnActivity(context, alertBuilder, boundView);
    }

    /**
     * Passes FALSE because confirming this dialog means turning VoLTE off.
     */
    public static void onVolteCancel(BelraLiaDialogManager.Callback<Boolean> callBack, DialogInterface dialog, int id) {
        callBack.onResult(Boolean.FALSE);
    }

    /**
     * Same flow as the SPR off dialog but with no title: OK reports false and cancel leaves the
     * switch on.
     */
    public final void showUscDialog(final Context context, final BelraLiaDialogManager.Callback<Boolean> callBack) {
        LogUtils.logInfo(LOG, "showDialogVolteCallForUSC");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(StringRes.usc_volte_off_message)
                .setPositiveButton(StringRes.ok, (dialog, which) -> onUscCancel(callBack, dialog, which))
                .setNegativeButton(StringRes.cancel, null);
        BelraLiaDialogManager.showDialogOnActivity(context, alertBuilder, boundView);
    }

    public static void onUscCancel(BelraLiaDialogManager.Callback<Boolean> callBack, DialogInterface dialog, int id) {
        callBack.onResult(Boolean.FALSE);
    }

    /**
     * Inflates a custom layout with an image and text into the dialog; it is not cancelable, so
     * only OK, which reports true, or cancel, which reports nothing, closes it.
     */
    public final void showWelcomeDialog(final Context context, final BelraLiaDialogManager.Callback<Boolean> callBack) {
        LogUtils.logInfo(LOG, "showDialogWelcomeVolteCallForSPR");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent is used because the dialog supplies the container for setView.
        final View layout = inflater.inflate(LayoutIds.welcome_volte_dialog, null);
        ImageView iv = layout.findViewById(ViewIds.welcome_image);
        TextView tv = layout.findViewById(ViewIds.welcome_text);
        iv.setImageResource(DrawableRes.welcome_volte_image);
        tv.setText(StringRes.welcome_volte_message);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(StringRes.welcome_volte_title)
                .setView(layout)
                .setPositiveButton(StringRes.ok, (dialog, which) -> onWelcomeConfirm(callBack, dialog, which))
                .setNegativeButton(StringRes.cancel, null)
                .setCancelable(false);
        BelraLiaDialogManager.showDialogOnActivity(context, alertBuilder, boundView);
    }

    public static void onWelcomeConfirm(BelraLiaDialogManager.Callback<Boolean> callBack, DialogInterface dialog, int id) {
        callBack.onResult(Boolean.TRUE);
    }

    /**
     * Callback for the home-PLMN dialog: it leaves the switch off and asks the named package to
     * start its PRL flow instead of storing a value; false does nothing.
     */
    public final void sendPrlIntent(boolean enable) {
        if (enable) {
            String[] hplmn = TelephonyUtils.getHomePlmns();
            setChecked(false);
            Intent intent = new Intent("com.samsung.sprint.START_PRL");
            intent.setPackage("com.sec.omadmspr");
            // The stopped-packages flag lets the broadcast reach the target package even if it has
            // not been started.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            LogUtils.logInfo(LOG, "send com.samsung.sprint.START_PRL intent , hplmn = %s", Arrays.toString(hplmn));
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Remembers the bound row so dialogs can be anchored to it; the view is replaced on each
     * rebind.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        boundView = holder.itemView;
    }

    /**
     * Registered per VoLTE slot on multi-SIM devices; both handlers re-run checkMenu and
     * updateVisible only for the operators and options whose rules read data or service state.
     */
    public final class VolteStateCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener,
            TelephonyCallback.DataConnectionStateListener {
        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            // A data-state change matters only for USC or when one of the network-mode options is
            // on, matching the rules that read network state.
            if (SalesCodeFeature.CarrierOperator.USC.isCurrentOperator() ||
                VolteFeature.VolteMenuOption.SUPPORT_VOLTE_DIM_BY_SA_MODE.isEnabledForSlot(getVolteSimSlot()) ||
                VolteFeature.VolteMenuOption.UPDATE_MENU_BY_RAT_CHANGED.isEnabledForSlot(getVolteSimSlot())) {
                LogUtils.logInfo(LOG, "onDataConnectionStateChanged: %s", state);
                checkMenu();
                updateVisible();
            }
        }

        /*
         * Re-evaluates the menu state and visibility when the service state changes
         * for operators whose VoLTE availability depends on it.
         */
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            if (CarrierOperator.UNITEDARABEMIRATES_ETISALAT.isSimInserted(getVolteSimSlot()) ||
                CarrierOperator.DU_UAE.isSimInserted(getVolteSimSlot()) ||
                SalesCodeFeature.CarrierOperator.USC.isCurrentOperator() ||
                (SalesCodeFeature.CountryCode.JAPAN.isCurrentCountry() && TuiUtilFeature.INSTANCE.isSingleSimMode())||
                VolteFeature.VolteMenuOption.SUPPORT_VOLTE_DIM_BY_SA_MODE.isEnabledForSlot(getVolteSimSlot()) ||
                    VolteFeature.VolteMenuOption.UPDATE_MENU_BY_RAT_CHANGED.isEnabledForSlot(getVolteSimSlot()) ||
                TuiUtilFeature.INSTANCE.isCtcSimSupported(getVolteSimSlot())) {
                checkMenu();
                updateVisible();
            }
        }
    }

    /**
     * Runs after saveState, so simSlot and the data store listener are already in place when
     * checkMenu reads them.
     */
    @Override
    public void finish() {
        // Listeners are registered before checkMenu so a change arriving after the check still
        // triggers a refresh. reset must follow a finish, since unregisterReceiver throws for a
        // receiver that is not registered.
        registerListeners();
        checkMenu();
    }

    /**
     * Persists the value, notifies the change listener, then sends at most one broadcast; the
     * branches are exclusive, so a CTC-supported slot turned off never reaches the SPR or ZVV
     * branches.
     */
    public final void setVolteEnabled(boolean isOnOff) {
        LogUtils.logVerbose(LOG, "setVoLTEEnable : %s", isOnOff);
        preferences.putBoolean(getKey(), isOnOff);
        changeListener.onChanged(this, isOnOff);
        // For a CTC-supported slot only the off case sends the notification broadcast; turning on
        // falls through to the SPR and ZVV checks.
        if (TuiUtilFeature.INSTANCE.isCtcSimSupported(getVolteSimSlot()) && !isOnOff) {
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.VOLTE_DISABLE_NOTIFCATION_TURN_OFF");
            intent.putExtra("simslot", getVolteSimSlot());
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
        } else if (VolteFeature.VolteCarrierStyle.SPR.isEnabled()) {
            if (VolteFeature.isSprintOnly()) {
                Intent intent = new Intent("com.samsung.android.app.telephonyui.action.NOTICE_USER_5G_OFF_CONSTRAINT");
                intent.putExtra("simslot", getVolteSimSlot());
                intent.setPackage(getContext().getPackageName());
                getContext().sendBroadcast(intent);
            }
            BelraLiaUtils.setVolteCallByUserAction(getVolteSimSlot());
        } else if (NetworkModeFeatures.NetworkModeList.ZVV.isEnabled()) {
            final Intent intent = new Intent("com.samsung.android.app.telephonyui.action.NOTICE_USER_NETWORK_CONSTRAINT");
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Returning true lets the framework apply the new value; every dialog path returns false and
     * applies the result later from the dialog callback. Example: SPR style, turning on, home PLMN
     * not matching and TTY off opens the welcome dialog; OK calls applyVolteChoice(true), which
     * stores true and checks the switch.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean quest = (Boolean) newValue;
        LogUtils.logInfo(LOG, "onPreferenceChange : %s", quest);
        // The event id stays the same while the detail id picks the slot: VOLTE_CALL_SIM_2 gives
        // 00105 and every other key gives 00104; the value is 1 for on, 0 for off.
        SamsungAnalyticsLog.logEventWithValue("3550", getKey().equals(BelraLiaKey.VOLTE_CALL_SIM_2.name()) ? "00105" : "00104", quest ? 1L : 0L);
        // If the menu dimmed since it was drawn, checkMenu redraws it and the toggle is rejected.
        if (!isVolteMenuEnabled()) {
            checkMenu();
            LogUtils.logInfo(LOG, "Because volte menu became dim, routine should be skipped");
            return false;
        }
        // Turning off in single-SIM mode with isSprintOnly needs confirmation first.
        if (VolteFeature.isSprintOnly() && !quest && TuiUtilFeature.INSTANCE.isSingleSimMode()) {
            showVolteSprDialog(context, variable -> VolteCallPreference.this.applyVolteChoice(variable));
            return false;
        }
        if (SalesCodeFeature.CarrierOperator.USC.isCurrentOperator() && !quest && TuiUtilFeature.INSTANCE.isSingleSimMode()) {
            showUscDialog(context, variable -> VolteCallPreference.this.applyVolteChoice(variable));
            return false;
        }
        // In SPR style, turning on always goes through a dialog: home PLMN first, then TTY, then
        // the welcome dialog, in that order of precedence.
        if (VolteFeature.VolteCarrierStyle.SPR.isEnabled() && quest) {
            String[] homePlmn = TelephonyUtils.getHomePlmns();
            // A null result skips the literal match; only the first home PLMN entry is compared.
            if (homePlmn != null && "310120".equals(homePlmn[0])) {
                showHplmnDialog(context, variable -> VolteCallPreference.this.sendPrlIntent(variable));
            } else if (BelraLiaUtils.isTtyModeEnabled()) {
                showTtyDialog(context, variable -> VolteCallPreference.this.applyTtyVolte(variable));
            } else {
                showWelcomeDialog(context, variable -> VolteCallPreference.this.applyVolteChoice(variable));
            }
            return false;
        } else {
            // Paths that skip every dialog store the value immediately and let the framework flip
            // the switch.
            setVolteEnabled(quest);
            return true;
        }
    }

    /**
     * Detaches this preference from the data store, undoing the addListener made in saveState.
     */
    @Override
    public void refresh() {
        Optional.of(this).ifPresent(preferences::removeListener);
    }

    /**
     * The bundle is not used; this step attaches the data store listener, copies the slot from
     * getVolteSimSlot into simSlot and updates visibility, all of which checkMenu later relies on.
     */
    @Override
    public void saveState(Bundle savedInstanceState) {
        preferences.addListener(this);
        // From here on simSlot, not -1, is the slot used by checkMenu, isVolteMenuEnabled and
        // updateVisible.
        simSlot = getVolteSimSlot();
        updateVisible();
    }

    /**
     * Sibling notification: only the four network-mode keys trigger a refresh, since the dim rules
     * read the preferred network mode.
     */
    @Override
    public void notifyChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE.name())
                || preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2.name())
                || preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.name())
                || preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL.name())) {
            LogUtils.logInfo(LOG, "onSiblingChanged getKey : %s newValue : %s", preference.getKey(), newValue);
            checkMenu();
        }
    }

    /**
     * Store callback: only the VoLTE keys are considered, and only a change to this preference's
     * own key re-runs checkMenu, so another slot's switch changing leaves this one alone.
     */
    @Override
    public void onValueChanged(BelraLiaDataStore preferences, String key) {
        if (key.equals(BelraLiaKey.VOLTE_CALL.name())
                || key.equals(BelraLiaKey.VOLTE_CALL_REVERSAL.name())
                || key.equals(BelraLiaKey.VOLTE_CALL_SIM_2.name())
                || key.equals(BelraLiaKey.VOLTE_CALL_SIM_2_REVERSAL.name())) {
            if (key.equals(getKey())) {
                checkMenu();
            }
        }
    }
}
