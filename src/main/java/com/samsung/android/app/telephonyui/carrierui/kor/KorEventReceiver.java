/*
 * Reacts to Korean domestic network events. onReceive handles only the reset-network-settings
 * action, which shows the default dialog. The static handleDomesticNetworkEvent maps the raw_event
 * extra to a mode and gates each mode by operator or country. It either shows the LTE mode dialog
 * at once, or posts message 103 or 104 to a static handler with a 3000 ms delay. The handler later
 * runs the MCC check or the roaming dialog on DomesticNetworkEventManager.
 */
package com.samsung.android.app.telephonyui.carrierui.kor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.carrier2.SalesCodeFeature;
import korea.domestic.sequence.DomesticNetworkEventManager;
import app.log.LogUtils;

public class KorEventReceiver extends BroadcastReceiver {

    private static final String TAG = "KorEventReceiver";

    /**
     * Created with the no-argument Handler constructor when the class loads, so it uses that
     * thread's looper; values of what other than 103 and 104 are ignored.
     */
    public static Handler eventHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == 103) {
                DomesticNetworkEventManager.getInstance().checkMccChange();
            } else if (what == 104) {
                LogUtils.logInfo(KorEventReceiver.TAG, "handleMessage : EVENT_DOMESTIC_NETWORK");
                DomesticNetworkEventManager.getInstance().showRoamingDialog();
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logVerbose(TAG, "Action received: %s", action);
        // A null action does nothing, and so does any action other than the reset one.
        if (action == null) {

        } else if (action.equals("com.samsung.android.app.telephonyui.action.RESET_NETWORK_SETTINGS")) {
            DomesticNetworkEventManager.getInstance().showDefaultDialog();
        }
    }

    /**
     * Returns without acting when raw_event is missing or unrecognised.
     */
    public static void handleDomesticNetworkEvent(Context context, Intent intent) {

        String rawEvent = intent.getStringExtra("raw_event");
        LogUtils.logInfo(TAG, "handleDomesticNetworkEvent event: %s", rawEvent);

        if (rawEvent == null) {

        } else {
            // These local codes only link the two switches; an unknown string maps to -1 and falls
            // into the default case, which does nothing.
            final int EVENT_DOMESTIC_NETWORK_LTEMODE = 1;
            final int EVENT_DOMESTIC_NETWORK_MCCCHANGE = 0;
            final int EVENT_DOMESTIC_NETWORK_ROAMINGDIALOG = 2;
            final int EVENT_DOMESTIC_NETWORK_OFF = -1;

            int mode = EVENT_DOMESTIC_NETWORK_OFF;

            // For example, roam_network_changed maps to 0; on LGT this posts message 103, and
            // three seconds later the handler calls checkMccChange.
            switch (rawEvent) {
                case "com.android.server.status.roam_network_changed":
                    mode = EVENT_DOMESTIC_NETWORK_MCCCHANGE;
                    break;
                case "com.android.server.status.network_mode_sync":
                    mode = EVENT_DOMESTIC_NETWORK_LTEMODE;
                    break;
                case "com.android.server.status.domestic_network":
                    mode = EVENT_DOMESTIC_NETWORK_ROAMINGDIALOG;
                    break;
                default:
                    mode = EVENT_DOMESTIC_NETWORK_OFF;
                    break;
            }

            switch (mode) {
                case EVENT_DOMESTIC_NETWORK_LTEMODE:
                    if (SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator()) {
                        // Runs at once, with no delay, using the context passed in by the caller.
                        DomesticNetworkEventManager.getInstance().showLteModeDialog(context);
                    }
                    break;
                case EVENT_DOMESTIC_NETWORK_MCCCHANGE:
                    if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
                        Message roamMsg = eventHandler.obtainMessage(103);
                        // Earlier messages are not removed, so two events within 3000 ms queue two
                        // MCC checks.
                        eventHandler.sendMessageDelayed(roamMsg, 3000);
                    }
                    break;
                case EVENT_DOMESTIC_NETWORK_ROAMINGDIALOG:
                    // Gated by country rather than by operator, unlike the other two modes.
                    if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
                        Message msg = eventHandler.obtainMessage(104);
                        eventHandler.sendMessageDelayed(msg, 3000);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
