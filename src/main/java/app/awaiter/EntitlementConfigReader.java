package app.awaiter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import app.carrier2.TuiUtilFeature;
import app.context.AppContext;
import app.log.LogUtils;

public class EntitlementConfigReader {
    public enum NrXpath {
        TOGGLE_DISPLAY("//NR/NR5GUserToggleDisplay"),
        DEFAULT("//NR/NR5GDefault");
        
        public final String xpath;

        NrXpath(String str) {
            this.xpath = str;
        }
    }

    public enum VonrXpath {
        TOGGLE_DISPLAY("//VoNR/VoNRUserToggleDisplay"),
        DEFAULT("//VoNR/VoNRDefault"),
        MIN_SV("//VoNR/VoNRMinSV");
        
        public final String xpath;

        VonrXpath(String str) {
            this.xpath = str;
        }
    }

    public static Uri buildXpathUri(String str) {
        Uri.Builder buildUpon = Uri.withAppendedPath(Uri.parse("content://com.samsung.ims.entitlementconfig.provider/config"), "xpath").buildUpon();
        buildUpon.appendQueryParameter("tag_name", str);
        return buildUpon.build();
    }

    public static String getNrDefault() {
        return getValueFromDeviceConfig(NrXpath.DEFAULT.xpath, "true");
    }

    public static String getNrToggleDisplay() {
        return getValueFromDeviceConfig(NrXpath.TOGGLE_DISPLAY.xpath, "true");
    }

    /**
     * Returns column 1 of the first row for the xpath. A null cursor, an empty cursor or an
     * SQLException gives str2. Other exceptions still propagate, and the cursor is closed on every
     * path.
     */
    public static String getValueFromDeviceConfig(String str, String str2) {
        String string;
        Context createDeviceProtectedStorageContext = AppContext.getContext().createDeviceProtectedStorageContext();
        try {
            Cursor query = createDeviceProtectedStorageContext.getContentResolver().query(buildXpathUri(str), null, null, null, null);
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        string = query.getString(1);
                        query.close();
                        return string;
                    }
                } catch (Throwable th) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        // Keeps the close failure attached so the original error is the one
                        // rethrown.
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (query != null) {
                query.close();
            }
        } catch (SQLException e) {
            LogUtils.logInfo("NU.MobileNetworksReceiver", "getValueFromDeviceConfig: xpathExpr = %s , exception = %s", str, e.toString());
        }
        return str2;
    }

    public static String getVonrDefault() {
        return getValueFromDeviceConfig(VonrXpath.DEFAULT.xpath, "true");
    }

    public static String getVonrMinSv() {
        return getValueFromDeviceConfig(VonrXpath.MIN_SV.xpath, "00");
    }

    public static String getVonrToggleDisplay() {
        return getValueFromDeviceConfig(VonrXpath.TOGGLE_DISPLAY.xpath, "false");
    }

    /**
     * The check is case-sensitive ("TRUE" fails). If the provider has no values, both defaults are
     * "true", so only the radio check decides.
     */
    public static boolean isNr5gUserToggleSettingSupported() {
        boolean equals = "true".equals(getNrDefault());
        boolean equals2 = "true".equals(getNrToggleDisplay());
        boolean z = equals && equals2 && TuiUtilFeature.INSTANCE.isRadioAbove22();
        LogUtils.logInfo("NU.MobileNetworksReceiver", "isNr5gUserToggleSettingSupported : isNr5gUserToggleDisplayEnabled = %s", Boolean.valueOf(z));
        return z;
    }
}
