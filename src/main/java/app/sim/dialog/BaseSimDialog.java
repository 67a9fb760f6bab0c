/*
 * Base class for the SIM on/off confirmation dialogs. Subclasses supply the buttons, title and
 * message. show() calls onPrepare, then createBuilder, then getTitle and getMessage, and returns
 * the dialog anchored to the given view. Subclass button handlers report the user's choice by
 * passing one Action to the ResultListener.
 */
package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.awaiter.BelraLiaUiUtils;

import app.solrarex.BelraLiaApi;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import java.util.Optional;

public abstract class BaseSimDialog {
    /**
     * Each constant carries a fixed int code that does not follow declaration order: DISABLE is 3,
     * ADD_NEW_PSIM1_TURNED_OFF is 10, and CANCEL sits apart at -999.
     */
    public enum Action {
        ENABLE(-1),
        ENABLE_AFTER_TURNING_OFF_SLOT1(0),
        ENABLE_AFTER_TURNING_OFF_SLOT2(1),
        ENABLE_AFTER_TURNING_OFF_BOTH_SLOT(2),
        DISABLE(3),
        ADD_NEW_PSIM1_TURNED_OFF(10),
        ADD_NEW_PSIM2_TURNED_OFF(11),
        ADD_NEW_PSIM1_PSIM2_TURNED_OFF(12),
        CANCEL(-999);

        public final int code;

        Action(int code) {
            this.code = code;
        }

        /**
         * Builds a new array on each call, holding all nine constants in declaration order.
         */
        public static Action[] all() {
            return new Action[]{ENABLE, ENABLE_AFTER_TURNING_OFF_SLOT1, ENABLE_AFTER_TURNING_OFF_SLOT2, ENABLE_AFTER_TURNING_OFF_BOTH_SLOT, DISABLE, ADD_NEW_PSIM1_TURNED_OFF, ADD_NEW_PSIM2_TURNED_OFF, ADD_NEW_PSIM1_PSIM2_TURNED_OFF, CANCEL};
        }
    }

    public interface ResultListener {
        void onResult(Action action);
    }

    /**
     * Both fields are fixed at construction. show() passes slotId to getMessage and simName to
     * getTitle.
     */
    public final int slotId;
    public final String simName;

    public BaseSimDialog(int slotId, String simName) {
        this.slotId = slotId;
        this.simName = simName;
    }

    public Optional<AlertDialog> show(Context context, View view, final ResultListener resultListener) {
        onPrepare();
        AlertDialog.Builder builder = createBuilder(context, resultListener);
        // A subclass returns null to skip the dialog, as ToastOnlyDialog does. In that case no
        // title or message is fetched.
        if (builder == null) {
            return Optional.empty();
        }
        String title = getTitle(context, this.simName);
        if (BelraLiaUiUtils.isRtlLanguage()) {
            // Right-to-left mark so the title is laid out RTL
            title = "\u200f" + title;
        }
        builder.setTitle(title);
        builder.setMessage(getMessage(context, this.slotId));
        // create() builds the dialog but does not show it, so showing it is left to the caller of
        // show().
        AlertDialog dialog = builder.create();
        BelraLiaUiUtils.anchorDialogToView(context, dialog, view);
        return Optional.of(dialog);
    }

    public abstract AlertDialog.Builder createBuilder(Context context, ResultListener resultListener);

    public abstract String getMessage(Context context, int slotId);

    public abstract String getTitle(Context context, String simName);

    public void onPrepare() {
    }

    public final String getSlotName(Context context, int slotId) {
        return BelraLiaUiUtils.getSimName(context, slotId);
    }

    public final String getSimName() {
        // Reads the stored SIMCARD_GENERAL_SETTING_1_NAME value with an empty default, whatever
        // slotId the dialog holds.
        return BelraLiaApi.getInstance().getDataStore().getString(BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_NAME.name(), "");
    }
}
