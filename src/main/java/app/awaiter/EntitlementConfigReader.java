/*
 * Reads NR and VoNR entitlement values from a content provider by xpath tag and turns them into
 * strings or a single support flag. Each getter builds a query URI for its xpath and takes column
 * 1 of the first row, falling back to a fixed default when nothing comes back.
 * isNr5gUserToggleSettingSupported then combines two of those strings with a radio check.
 */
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

        NrXpath(String xpath) {
            this.xpath = xpath;
        }
    }

    public enum VonrXpath {
        TOGGLE_DISPLAY("//VoNR/VoNRUserToggleDisplay"),
        DEFAULT("//VoNR/VoNRDefault"),
        MIN_SV("//VoNR/VoNRMinSV");
        
        public final String xpath;

        VonrXpath(String xpath) {
            this.xpath = xpath;
        }
    }

    /**
     * The xpath goes into a tag_name query parameter on the provider's config/xpath path.
     * Uri.Builder percent-encodes it, so its slashes reach the provider escaped.
     */
    public static Uri buildXpathUri(String xpath) {
        Uri.Builder builder = Uri.withAppendedPath(Uri.parse("content://com.samsung.ims.entitlementconfig.provider/config"), "xpath").buildUpon();
        builder.appendQueryParameter("tag_name", xpath);
        return builder.build();
    }

    public static String getNrDefault() {
        return getValueFromDeviceConfig(NrXpath.DEFAULT.xpath, "true");
    }

    public static String getNrToggleDisplay() {
        return getValueFromDeviceConfig(NrXpath.TOGGLE_DISPLAY.xpath, "true");
    }

    /**
     * Returns column 1 of the first row for the xpath. A null cursor, an empty cursor or an
     * SQLException gives defaultValue. Other exceptions still propagate, and the cursor is closed
     * on every path.
     */
    public static String getValueFromDeviceConfig(String xpath, String defaultValue) {
        String value;
        Context deviceContext = AppContext.getContext().createDeviceProtectedStorageContext();
        try {
            Cursor cursor = deviceContext.getContentResolver().query(buildXpathUri(xpath), null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        value = cursor.getString(1);
                        cursor.close();
                        return value;
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException e) {
            LogUtils.logInfo("NU.MobileNetworksReceiver", "getValueFromDeviceConfig: xpathExpr = %s , exception = %s", xpath, e.toString());
        }
        return defaultValue;
    }

    public static String getVonrDefault() {
        return getValueFromDeviceConfig(VonrXpath.DEFAULT.xpath, "true");
    }

    public static String getVonrMinSv() {
        return getValueFromDeviceConfig(VonrXpath.MIN_SV.xpath, "00");
    }

    /**
     * VoNR toggle display defaults to "false", while both NR values and the VoNR default fall back
     * to "true" and the minimum SV to "00".
     */
    public static String getVonrToggleDisplay() {
        return getValueFromDeviceConfig(VonrXpath.TOGGLE_DISPLAY.xpath, "false");
    }

    /**
     * Both strings must equal "true" exactly, with matching case, and the radio check must pass.
     * When the provider returns nothing, both NR values default to "true", so the result then
     * rests on isRadioAbove22 alone.
     */
    public static boolean isNr5gUserToggleSettingSupported() {
        boolean nrDefault = "true".equals(getNrDefault());
        boolean toggleDisplayed = "true".equals(getNrToggleDisplay());
        boolean supported = nrDefault && toggleDisplayed && TuiUtilFeature.INSTANCE.isRadioAbove22();
        LogUtils.logInfo("NU.MobileNetworksReceiver", "isNr5gUserToggleSettingSupported : isNr5gUserToggleDisplayEnabled = %s", Boolean.valueOf(supported));
        return supported;
    }
}
