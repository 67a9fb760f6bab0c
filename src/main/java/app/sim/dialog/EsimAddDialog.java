/*
 * Prompt with a fixed eSIM-add title and a message chosen by profileKey. The neutral button
 * reports GO_TO_SIM_LIST and the negative button reports CANCEL. Nothing is logged on prepare.
 */
package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.simcard.StringRes;

import app.simcard2.DialogBuilder;

/**
 * Prompt returned by DialogBuilderFactory.createEsimAdd. A BelraLia key name selects its
 * wording.
 */
public class EsimAddDialog extends PromptDialog {
    public String profileKey;

    /**
     * profileKey is compared with BelraLiaKey constant names, so null or any other key gets the
     * default esim_add_message.
     */
    public EsimAddDialog(String profileKey) {
        this.profileKey = profileKey;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context, final ResultListener resultListener) {
        // The go-to-list action sits on the neutral button, even though its handler is named
        // onPositive.
        return new DialogBuilder(context).addNeutralButtonRes(StringRes.go_to_sim_list, (dialogInterface, which) -> onPositive(resultListener, dialogInterface, which))
                .addNegativeButtonDefault((dialogInterface, which) -> onNegative(resultListener, dialogInterface, which));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(StringRes.esim_add_title);
    }

    @Override
    public String getMessage(Context context) {
        return (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.name().equals(this.profileKey) || BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.name().equals(this.profileKey)) ? context.getString(StringRes.esim_add_old_plan_message) : context.getString(StringRes.esim_add_message);
    }

    private void onPositive(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        goToSimList(resultListener);
    }

    private void onNegative(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        cancel(resultListener);
    }

    public final void goToSimList(ResultListener resultListener) {
        // No analytics event is logged here, unlike the BaseSimDialog subclasses.
        resultListener.onResult(PromptDialog.Action.GO_TO_SIM_LIST);
    }

    public final void cancel(ResultListener resultListener) {
        resultListener.onResult(PromptDialog.Action.CANCEL);
    }
}
