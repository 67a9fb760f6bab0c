/*
 * Routes action-name requests from a caller to handlers for SIM card and quick panel network
 * state, and returns the outcome in a Bundle. call switches on the action string and delegates to
 * QuickPanelNetworkReceiver, NetworkStatusReceiver or SimNameIconUpdater, or sends a broadcast.
 * Query actions put a "success" flag and a "result" value in the returned Bundle.
 * isSupportedAction checks a name against actionNames, which holds the same strings as the switch
 * cases. The class keeps no state between calls.
 */
package app.simcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.LogUtils;
import app.sim4.SimNameIconUpdater;

import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.NetworkStatusReceiver;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.QuickPanelNetworkReceiver;

import java.util.stream.Stream;

/**
 * Dispatches calls to the SIM card manager by action name.
 */
public class NetUiCalls {
    /**
     * isSupportedAction is the only reader of this list. The switch in call matches the same
     * literal strings, so a new action has to be added in both places, or it is either rejected or
     * only logged as unknown.
     */
    public static final String[] actionNames = {
            "quickpanel_simcard_change",
            "isDualSimReadyAndTurnedOn",
            "isDefaultDataSlotAllowed",
            "getCurrentVoiceCall",
            "sim_state_changed_for_simcard_manager",
            "simcard_change_finished",
            "sim_card_tray_protection_popup"
    };

    public static Bundle call(Context context, String action, String method, Bundle arguments) {
        LogUtils.logInfo("NetUiCallFunctions", "call %s %s %s", action, method, arguments);

        // The capacity of 2 fits the most this method stores, "success" plus "result". The last
        // three cases and unknown actions store nothing, so they return an empty Bundle.
        Bundle rst = new Bundle(2);

        switch (action) {
            case "quickpanel_simcard_change":
                LogUtils.logInfo("NetUiCallFunctions", "QUICKPANEL_SIMCARD_CHANGE :");
                // If arguments is null, nothing is forwarded and the caller sees success=false.
                if (arguments != null) {
                    QuickPanelNetworkReceiver.setSimCardChanged(context, arguments);
                    rst.putBoolean("success", true);
                } else {
                    rst.putBoolean("success", false);
                }
                break;
            case "isDualSimReadyAndTurnedOn":
                LogUtils.logInfo("NetUiCallFunctions", "IS_DUALSIM_READY_AND_TURNED_ON :" + QuickPanelNetworkReceiver.isDualSimReadyAndOn());
                rst.putBoolean("success", true);
                rst.putBoolean("result", QuickPanelNetworkReceiver.isDualSimReadyAndOn());
                break;
            case "isDefaultDataSlotAllowed":
                // With no arguments the slot position defaults to 0. Bundle.getInt also returns 0
                // when "selectItem" is absent.
                int position = arguments != null ? arguments.getInt("selectItem") : 0;
                LogUtils.logInfo("NetUiCallFunctions", "IS_DEFAULT_DATA_SLOT_ALLOWED :" + QuickPanelNetworkReceiver.isSlotSelectable(context, position));
                rst.putBoolean("success", true);
                rst.putBoolean("result", QuickPanelNetworkReceiver.isSlotSelectable(context, position));
                break;
            case "getCurrentVoiceCall":
                LogUtils.logInfo("NetUiCallFunctions", "GET_CURRENT_VOICE_CALL :" + QuickPanelNetworkReceiver.getCurrentVoiceCallPosition(context));
                rst.putBoolean("success", true);
                rst.putInt("result", QuickPanelNetworkReceiver.getCurrentVoiceCallPosition(context));
                break;
            case "sim_state_changed_for_simcard_manager":
                // arguments is passed on without a null check, and no success flag is set for this
                // action.
                NetworkStatusReceiver.handleSimStateChanged(context, arguments);
                SimNameIconUpdater.updateBySimStateChanged(context,arguments);
                break;
            case "simcard_change_finished":
                Intent changeFinishedIntent = new Intent("com.samsung.android.app.telephonyui.belralia.simcardmanager.SIMCARD_CHANGE_FINISHED");
                // setPackage limits delivery of the broadcast to receivers in this app's own
                // package. Any caller arguments are copied into it as extras.
                changeFinishedIntent.setPackage(context.getPackageName());
                if (arguments != null) {
                    changeFinishedIntent.putExtras(arguments);
                }
                context.sendBroadcast(changeFinishedIntent);
                break;
            case "sim_card_tray_protection_popup": {
                NetworkStatusReceiver.handleSimTrayInserted(context, arguments);
            }
            break;
            default:
                // An unrecognised action is only logged. The caller still gets an empty Bundle,
                // with no success=false entry. A null action never gets here, because a switch on
                // a null String throws NullPointerException.
                LogUtils.logError("NetUiCallFunctions", "unknown ", action);
                break;
        }

        return rst;
    }

    public static boolean isSupportedAction(String action) {
        // equalsAction calls equals on the list entry, so a null action returns false and does not
        // throw.
        return Stream.of(actionNames).anyMatch(action2 -> equalsAction(action, action2));
    }

    public static boolean equalsAction(String action, String action2) {
        return action2.equals(action);
    }
}
