/*
 * Turn-on confirmation for a SIM, built with the physical slot. The psim flag, which the factory
 * sets for a second-slot physical SIM, changes which name and extra lines the message shows. The
 * positive button reports ENABLE and the negative button reports CANCEL, each followed by an
 * analytics event.
 */
package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.analytics.SamsungAnalyticsLog;

import app.carrier2.DeviceFeatures;

import app.carrier2.EsimUtilFeature;

import app.carrier2.SimUtils;

import app.carrier2.SlotUtils;

import app.dialogs.EsimUtils;

import app.belralia.model.ProfileInfo;

import app.solrarex.BelraLiaApi;

import app.simcard.StringRes;

import app.simcard2.DialogBuilder;

import app.sim.transfer2.ProfileDbManager;

import app.sim2.DeviceInfo;

import app.sim2.Psim1State;

public class SimSlotDialog extends BaseSimDialog {
    /**
     * Read only by getMessage to choose the message branch and the name source.
     */
    public boolean psim;

    public SimSlotDialog(int slotId, String simName, boolean psim) {
        super(slotId, simName);
        this.psim = psim;
    }

    @Override
    public void onPrepare() {
        SamsungAnalyticsLog.logViewFlow("186");
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context, final ResultListener resultListener) {
        return new DialogBuilder(context).addPositiveButtonRes(StringRes.turn_on, (dialogInterface, which) -> onPositive(resultListener, dialogInterface, which))
                .addNegativeButtonDefault((dialogInterface, which) -> onNegative(resultListener, dialogInterface, which));
    }

    @Override
    public String getTitle(Context context, String simName) {
        return context.getString(StringRes.turn_on_sim_title, simName);
    }

    @Override
    public String getMessage(Context context, int slotId) {
        // Only slot 1 gets a message; any other slot gets a title-only dialog.
        if (slotId != 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean isSlot2PsimSupportedAndOn = SimUtils.isSlot2PsimSupportedAndOn(context);
        boolean hasActiveEuiccPort = SlotUtils.hasActiveEuiccPort(context);
        // Without euiccMep, the text names slot 1 when the slot-2 pSIM is supported and on, or
        // when the eSIM slot is off but an eUICC port is active. No extra line is added in that
        // case.
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            if (isSlot2PsimSupportedAndOn || (!EsimUtils.isEsimSlotEnabled(slotId) && hasActiveEuiccPort)) {
                sb.append(context.getString(StringRes.turn_on_sim_message, getSlotName(context, 1)));
                return sb.toString();
            }
        } else if (EsimUtilFeature.isEsimSupportedDevice() && ((isSlot2PsimSupportedAndOn && !this.psim) || (hasActiveEuiccPort && this.psim))) {
            sb.append(context.getString(StringRes.turn_on_sim_message, this.psim ? getFirstSimName() : getSavedSimName()));
            // At most one extra line is added, and an absent pSIM1 takes precedence over the
            // EP2_PS1 eSIM notice, which applies only to pSIM dialogs.
            if (Psim1State.ABSENT.isCurrent()) {
                sb.append("\n");
                sb.append(context.getString(StringRes.psim1_absent_message));
            } else if (DeviceInfo.EP2_PS1.isCurrent() && this.psim) {
                sb.append("\n");
                // getSimName returns the stored SIMCARD_GENERAL_SETTING_1_NAME value, not the
                // simName field.
                sb.append(context.getString(StringRes.esim_profile_notice_message, getSimName()));
            }
            return sb.toString();
        }
        return null;
    }

    public final String getFirstSimName() {
        // Takes the SIM name of the first profile in the enabled list.
        return ((ProfileInfo) ProfileDbManager.getInstance().getEnabledProfileList().get(0)).getSimName();
    }

    public final String getSavedSimName() {
        // Returns the stored SIMCARD_GENERAL_SETTING_2_NAME value, with an empty default.
        return BelraLiaApi.getInstance().getDataStore().getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), "");
    }

    private void onPositive(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        enable(resultListener);
    }

    private void onNegative(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        cancel(resultListener);
    }

    public final void enable(ResultListener resultListener) {
        resultListener.onResult(BaseSimDialog.Action.ENABLE);
        SamsungAnalyticsLog.logEvent("186", "1099");
    }

    public final void cancel(ResultListener resultListener) {
        resultListener.onResult(BaseSimDialog.Action.CANCEL);
        SamsungAnalyticsLog.logEvent("186", "1098");
    }
}
