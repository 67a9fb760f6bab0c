// Stand-in for the in-call UI's visual voicemail provider (another app, authority
// com.samsung.android.incallui.vvm, table vvm_config_table): the in-call UI offers visual voicemail
// for the SIMs that setSupported names (the device's, from the start) and answers
// is_support_visual_voicemail for a slot with it; it keeps whether the user turned it on for each SIM
// (set_vvm, read back by the query is_vvm_enabled with the selection sim_slot1 or sim_slot2), and the
// query is_carrier_vvm_installed answers whether the carrier's own voicemail app (the selection, a
// package) is on the device. Tests and the start register it under its authority, the way the
// platform joins the real one.
package com.samsung.android.incallui.vvm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Set;

import standin.StandInProvider;

public class VisualVoicemailProviderStandIn extends StandInProvider {
    /** The SIM slots (0, 1) for which the in-call UI offers visual voicemail. */
    private static volatile Set<Integer> supported = Set.of();

    public static void setSupported(Set<Integer> slots) {
        supported = Set.copyOf(slots);
    }

    private SharedPreferences enabled() {
        return getContext().getSharedPreferences("vvm_config_table", Context.MODE_PRIVATE);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("is_support_visual_voicemail".equals(method) && extras != null) {
            result.putBoolean("is_support_vvm", supported.contains(extras.getInt("sim_slot", -1)));
            return result;
        }
        if ("set_vvm".equals(method) && extras != null) {
            enabled().edit().putBoolean(extras.getString("sim_slot", "sim_slot1"), extras.getBoolean("vvm_enable")).commit();
            return result;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean value;
        if ("is_vvm_enabled".equals(uri.getLastPathSegment())) {
            value = enabled().getBoolean(String.valueOf(selection), false);
        } else if ("is_carrier_vvm_installed".equals(uri.getLastPathSegment())) {
            try {
                getContext().getPackageManager().getPackageInfo(String.valueOf(selection), 0);
                value = true;
            } catch (PackageManager.NameNotFoundException e) {
                value = false;
            }
        } else {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
        cursor.addRow(new Object[] {value ? 1 : 0});
        return cursor;
    }
}
