// Stand-in for the Wi-Fi calling app's framework-support provider (another app, com.sec.unifiedwfc,
// authority com.sec.unifiedwfc.wfcprovider, path wfc_fw_support): one row of that app's settings
// that the call and network settings read by column. Its one column the app reads, preference_menu,
// is how the Wi-Fi calling app lays out its menu (0 an on/off switch, 1 or 2 a preference of SIM 1
// or SIM 2, 3 both SIMs): the device's setting wfc.preferenceMenu (default 0). The start registers
// it under its authority with the app's package, the way the platform joins the real one.
package com.sec.unifiedwfc;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import standin.StandInProvider;

public class WfcProviderStandIn extends StandInProvider {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"/wfc_fw_support".equals(uri.getPath())) {
            return null;
        }
        String[] columns = projection != null ? projection : new String[] {"preference_menu"};
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = "preference_menu".equals(columns[i]) ? Integer.getInteger("wfc.preferenceMenu", 0) : null;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }
}
