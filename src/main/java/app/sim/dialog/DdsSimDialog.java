/*
 * Confirmation for turning off the SIM that carries mobile data. The positive button reports
 * DISABLE and the negative button reports CANCEL, each followed by an analytics event. Unless
 * PRIMARY_SIM is enabled, the message also names the other slot's network mode.
 */
package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.analytics.SamsungAnalyticsLog;

import app.carrier2.NtModeUtil;

import app.simcard.StringRes;

import app.simcard2.DialogBuilder;

import app.sim4.SimCardManagerUtils2;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

public class DdsSimDialog extends BaseSimDialog {
    public DdsSimDialog(int slotId, String simName) {
        super(slotId, simName);
    }

    @Override
    public void onPrepare() {
        SamsungAnalyticsLog.logViewFlow("183");
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context, final ResultListener resultListener) {
        // Each button lambda captures resultListener and calls it on click. The dialog interface
        // and button index are not passed on.
        return new DialogBuilder(context).addPositiveButtonRes(StringRes.turn_off, (dialogInterface, which) -> onPositive(resultListener, dialogInterface, which))
                .addNegativeButtonDefault((dialogInterface, which) -> onNegative(resultListener, dialogInterface, which));
    }

    @Override
    public String getTitle(Context context, String simName) {
        return context.getString(StringRes.turn_off_sim_title, simName);
    }

    /**
     * slotId ^ 1 swaps the two slots: 0 gives 1 and 1 gives 0, so the message names the other slot.
     * This only works for slot ids 0 and 1.
     */
    @Override
    public String getMessage(Context context, int slotId) {
        // With PRIMARY_SIM on, only the other slot's name is filled in. Otherwise the message gets
        // this slot's name, the other slot's name and the other slot's simple network-mode name.
        // For example, slotId 0 fills in slot 0, slot 1 and slot 1's mode.
        if (BelraLiaKey.PRIMARY_SIM.isEnabled()) {
            return context.getString(StringRes.dds_sim_turn_off_primary_message, getSlotName(context, slotId ^ 1));
        }
        return context.getString(StringRes.dds_sim_turn_off_message, getSlotName(context, slotId), getSlotName(context, slotId ^ 1), SimCardManagerUtils2.getNetworkModeSimpleName(NtModeUtil.getCurrentNetworkMode(), slotId ^ 1));
    }

    private void onPositive(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        disable(resultListener);
    }

    private void onNegative(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        cancel(resultListener);
    }

    public final void disable(ResultListener resultListener) {
        // The listener is called before the analytics event is logged, while NeutralCancelDialog
        // logs first.
        resultListener.onResult(BaseSimDialog.Action.DISABLE);
        SamsungAnalyticsLog.logEvent("183", "1095");
    }

    public final void cancel(ResultListener resultListener) {
        resultListener.onResult(BaseSimDialog.Action.CANCEL);
        SamsungAnalyticsLog.logEvent("183", "1094");
    }
}
