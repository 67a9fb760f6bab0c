/*
 * Carries out SIM card changes given as a bundle and follows up on data subscription changes.
 * setSimCardChanged builds an action from the bundle's changeType and selectItem and runs it. A
 * preferred mobile data change whose action reports a result is kept in the static pendingChange.
 * onReceive later passes the success or failure action of the data subscription change broadcast
 * to that pending action. The other static helpers report whether a slot can take data, the
 * current voice call position and whether all SIMs are ready.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.esim.BelraLiaUtils;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.quickpanel.action.ActionFactory;
import app.quickpanel.action.MobileDataTypeAction;
import app.quickpanel.action.QuickPanelAction;

public class QuickPanelNetworkReceiver extends BroadcastReceiver {
    /**
     * Static so it outlives the receiver instance handling the broadcast; replaced by the next
     * preferred-data change and never reset to null here.
     */
    public static MobileDataTypeAction pendingChange;

    @Override
    public void onReceive(Context context, Intent intent) {
        String secAction = intent.getAction();
        if (secAction != null) {
            LogUtils.logInfo("NU.QuickpanelNetworkReceiver", "onReceive Action: " + secAction);
            // Success and failure are both forwarded; the action string tells the pending action
            // which one happened.
            if (secAction.equals("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL") || secAction.equals("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS")) {
                if (pendingChange != null) {
                    LogUtils.logInfo("NU.QuickpanelNetworkReceiver", "onReceive : ChangeType = " + pendingChange.getActionResult());
                }
                // Forwarded only while the pending action still reports a result.
                if (pendingChange != null && pendingChange.hasActionResult()) {
                    pendingChange.onDataSlotChanged(secAction);
                }
            }
        }
    }

    public static boolean setSimCardChanged(Context context, Bundle bundle) {
        // Missing keys give a null type and slot 0.
        String changeType = bundle.getString("changeType");
        int simId = bundle.getInt("selectItem");
        LogUtils.logInfo("NU.QuickpanelNetworkReceiver", "setSimCardChangedForQuickPanel type: " + changeType + ", simId = " + simId);
        // Returns false when the factory yields no action, otherwise the result of execute.
        return ActionFactory.create(context, changeType, simId).map(action -> handleChangeResult(changeType, action)).orElse(Boolean.valueOf(false));
    }

    public static Boolean handleChangeResult(String changeType, QuickPanelAction action) {
        // execute runs before the action is stored, so the result check sees its state after
        // running.
        boolean result = action.execute();
        if ("PREFERRED_MOBILE_DATA".equals(changeType)) {
            // Relies on PREFERRED_MOBILE_DATA actions being MobileDataTypeAction, otherwise the
            // cast throws.
            MobileDataTypeAction mAction = (MobileDataTypeAction) action;
            if (mAction.hasActionResult()) {
                // Kept until the data subscription change broadcast arrives
                pendingChange = mAction;
                LogUtils.logInfo("NU.QuickpanelNetworkReceiver", "setSimCardChangedForQuickPanel : ChangeType = " + pendingChange.getActionResult());
            }
        }
        return Boolean.valueOf(result);
    }

    public static int getCurrentVoiceCallPosition(Context context) {
        int currentPos = 0;
        try {
            // Defaults to 0 when SELECT_CALL is missing; if the store lookup throws a null pointer
            // or illegal argument exception, the preferred SIM call value from SimUtils is
            // returned.
            currentPos = BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaKey.SELECT_CALL.name(), 0);
            LogUtils.logInfo("NU.QuickpanelNetworkReceiver", "getCurrentVoiceCall currentPos : %s", Integer.valueOf(currentPos));
            return currentPos;
        } catch (NullPointerException | IllegalArgumentException e) {
            return SimUtils.getPreferredSimCallValue(context);
        }
    }

    public static boolean isSlotSelectable(Context context, int slotId) {
        // Refused when data is locked, the SIM is inactive or enterprise policy blocks mobile
        // data; slot 1 is also refused while an opportunistic group is active, but slot 0 is not.
        if (MultiSimUtils.isDataLockEnabled(slotId) || !SimUtils.isSimActive(slotId) || !BelraLiaUtils.isMobileDataEnabledByEnterprise(slotId)) {
            LogUtils.logInfo("NU.QuickpanelNetworkReceiver", "selected slot data locked!!");
            return false;
        } else if (slotId != 1 || !SimUtils.isOpportunisticGroupActive()) {
            return true;
        } else {
            LogUtils.logInfo("NU.QuickpanelNetworkReceiver", "selected slot is Opportunistic!!");
            return false;
        }
    }

    public static boolean isDualSimReadyAndOn() {
        LogUtils.logInfo("NU.QuickpanelNetworkReceiver", "isDualSimReadyAndTurnedOn!!");
        return MultiSimUtils.areAllSimsReadyAndOn();
    }
}
