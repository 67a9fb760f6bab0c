// Stand-in for the WhoWho app's OEM linkage provider (another app, com.ktcs.whowho, authority
// com.whox2.whowho.whowho.db): the WhoWho app keeps in its settings (TBL_OEM_LINKAGE_SETTINGS)
// whether its user agreed to its service, and answers the call WHOWHO_GET_AGREE with it
// (WhoWho_Agree). The user agrees in the WhoWho app, not in this one: agree() stands for that
// step, keeping the answer and telling this app as the WhoWho app does (SET_WHOWHO_SERVICE_AGREE).
// Tests and the start register it under its authority, the way the platform joins the real one.
package com.ktcs.whowho;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import standin.StandInProvider;

public class WhoWhoAgreeProviderStandIn extends StandInProvider {
    private static final String SETTINGS = "TBL_OEM_LINKAGE_SETTINGS";
    private static final String AGREE = "WhoWho_Agree";

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    /** The user's answer to the WhoWho service's terms, given in the WhoWho app. */
    public static void agree(Context context, boolean agreed) {
        settings(context).edit().putBoolean(AGREE, agreed).commit();
        context.sendBroadcast(new Intent("com.samsung.android.app.telephonyui.action.SET_WHOWHO_SERVICE_AGREE")
                .setPackage("com.samsung.android.app.telephonyui").putExtra("WHOWHO_SERVICE_AGREE", agreed));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"WHOWHO_GET_AGREE".equals(method)) {
            throw new IllegalArgumentException("Unknown method: " + method);
        }
        Bundle result = new Bundle();
        result.putBoolean(AGREE, settings(getContext()).getBoolean(AGREE, false));
        return result;
    }
}
