/*
 * Stateless helpers for the call-settings screens: phone-number validation, a content-provider
 * lookup, telecom dialer queries, theme and resource reads, a store product-detail intent, cursor
 * and keyboard handling on EditText, and a settings search-index request. Each method stands
 * alone. isSupplementaryServiceDimmed is the only one that relies on CallSettingsUiFeature, using
 * its key-to-slot mapping.
 */
package calls.settings;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.util.TypedValue;
import android.widget.EditText;

import app.carrier.CarrierOperator;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiGuiFeature;
import app.context.AppContext;
import app.log.LogUtils;
import app.res.BoolRes;
import accessibility.ImeUtils;

public class CallSettingsUiUtil {
    /**
     * A null or empty number counts as valid. Otherwise every character must pass
     * PhoneNumberUtils.is12Key (digits, '*' or '#'), so "12#" is valid and "+1" is not.
     */
    public static boolean isValidNumber(String number) {
        LogUtils.logInfo("CU.CallSettingsUiUtil", "checkValidNumber : %s", LogUtils.maskSensitive(number));
        boolean valid = true;
        if (number != null) {
            int i = 0;
            while (true) {
                if (i >= number.length()) {
                    break;
                } else if (!PhoneNumberUtils.is12Key(number.charAt(i))) {
                    valid = false;
                    break;
                } else {
                    i++;
                }
            }
        }
        return valid;
    }

    /**
     * Returns "network_error" when no cursor is returned, the cursor is empty, or the query fails.
     * For example, a missing "country" column makes getColumnIndex return -1 and getString throw;
     * the inner block closes the cursor and rethrows, and the outer catch logs the error and keeps
     * the default.
     */
    public static String getOtaCountry(Context context) {
        Cursor cursor;
        Uri uri = Uri.parse("content://assisteddialing/ota_country");
        String country = "network_error";
        ContentResolver contentResolver = context.getContentResolver();
        // The client may be null when no provider matches. When it exists, it is held across the
        // query and released in finally, including on failure.
        ContentProviderClient client = contentResolver.acquireContentProviderClient(uri);
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // getColumnIndex returns -1 for a missing column, and getString(-1) then
                        // throws.
                        country = cursor.getString(cursor.getColumnIndex("country"));
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable closeThrowable) {
                        throwable.addSuppressed(closeThrowable);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.logError("CU.CallSettingsUiUtil", "Exception " + e);
        } finally {
            if (client != null) {
                client.release();
            }
        }
        return country;
    }

    public static String getDefaultDialerPackage(Context context) {
        // Returns "" only when the telecom service is unavailable. The same fallback is used in
        // getSystemDialerPackage.
        TelecomManager telecomManager = (TelecomManager) context.getSystemService("telecom");
        if (telecomManager != null) {
            return telecomManager.getDefaultDialerPackage();
        }
        return "";
    }

    public static float getResourceFloat(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves resource references first. getFloat gives a meaningful value only
        // for a float-typed resource.
        context.getResources().getValue(resId, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * A null packageName leaves the intent unrestricted, so the result is true when any installed
     * package exports an InCallService.
     */
    public static boolean hasInCallService(String packageName, Context context) {
        Intent intent = new Intent("android.telecom.InCallService");
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        return !context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).isEmpty();
    }

    public static Intent createProductDetailIntent(Context context, String packageName) {
        Intent intent = new Intent();
        // packageName is concatenated into the URI without encoding.
        intent.setData(Uri.parse("samsungapps://ProductDetail/" + packageName + "/?source=" + context.getPackageName() + "&fsOrigin=stubUpdateCheck&fsUpdateType=ond"));
        intent.putExtra("type", "cover");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }

    public static String getSystemDialerPackage(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService("telecom");
        if (telecomManager != null) {
            return telecomManager.getSystemDialerPackage();
        }
        return "";
    }

    public static boolean isDarkMode(Context context) {
        // Only the night-yes bit of uiMode is tested.
        boolean nightMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0;
        LogUtils.logInfo("CU.CallSettingsUiUtil", "isDarkMode() / nightMode = %s", Boolean.valueOf(nightMode));
        return nightMode;
    }

    public static boolean isEasyModeOn(Context context) {
        // The setting defaults to 1 when absent, so easy mode counts as on only when 0 is stored.
        return Settings.System.getInt(context.getContentResolver(), "easy_mode_switch", 1) == 0;
    }

    /**
     * Null counts as dialable. With the USA operator flag set, separators are stripped first and
     * an empty result is rejected; without the flag, "" passes. Example: "(555) 123" passes only
     * with the flag, because '(' is not really dialable.
     */
    public static boolean isReallyDialableNumber(String number) {
        if (number != null) {
            if (TuiGuiFeature.usaOperator) {
                number = PhoneNumberUtils.stripSeparators(number);
                if (number.length() == 0) {
                    return false;
                }
            }
            for (int i = 0; i < number.length(); i++) {
                if (!PhoneNumberUtils.isReallyDialable(number.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Null counts as dialable. With the USA operator flag set, any separator makes the number
     * invalid because stripping changes its length. For example, "555-1234" strips from 8 to 7
     * characters and fails.
     */
    public static boolean isDialableNumber(String number) {
        if (number == null) {
            return true;
        }
        int length = number.length();
        if (TuiGuiFeature.usaOperator) {
            number = PhoneNumberUtils.stripSeparators(number);
            if (number.length() != length) {
                return false;
            }
        }
        for (int i = 0; i < number.length(); i++) {
            if (!PhoneNumberUtils.isReallyDialable(number.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFeatureEnabledByConfig(Context context) {
        return context.getResources().getBoolean(BoolRes.FEATURE_ENABLED);
    }

    public static boolean isSupplementaryServiceDimmed(String key) {
        if (SalesCodeFeature.CountryCode.USA.isCurrentCountry()) {
            // Slot mapping is shared with CallSettingsUiFeature, so a null key uses the default
            // subscription's phone id.
            int simSlotIndex = CallSettingsUiFeature.getSimSlotIndex(key);
            if (CarrierOperator.UNITEDSTATES_VZW_XFINITY_MOBILE.isSimInserted(simSlotIndex) || CarrierOperator.SPR.isSimInserted(simSlotIndex) || CarrierOperator.UNITEDSTATES_VERIZON.isSimInserted(simSlotIndex) || CarrierOperator.UNITEDSTATES_CELLULAR.isSimInserted(simSlotIndex)) {
                LogUtils.logInfo("CU.CallSettingsUiUtil", "supplementary service : dim");
                return true;
            }
        }
        return false;
    }

    public static void moveCursorToEnd(EditText editText) {
        if (editText != null) {
            int length = editText.length();
            // An empty field is left alone. Otherwise the selection collapses to a cursor after
            // the last character.
            if (length > 0) {
                editText.setSelection(length);
            }
        }
    }

    public static void requestIndexing() {
        LogUtils.logInfo("CU.CallSettingsUiUtil", "requestIndexing");
        try {
            Uri uri = Uri.parse("content://com.samsung.android.settings.intelligence.search.provider.SettingSearchProvider");
            Bundle bundle = new Bundle();
            bundle.putString("indexingType", "nonIndexableKeys");
            bundle.putString("authority", "com.samsung.android.app.telephonyui.callsettings.ui.preference.callsettingssearchprovider");
            // Only IllegalArgumentException and SQLiteException are caught and logged. Any other
            // exception reaches the caller.
            AppContext.getContext().getContentResolver().call(uri, "requestIndexing", null, bundle);
        } catch (IllegalArgumentException | SQLiteException e) {
            LogUtils.logError("CU.CallSettingsUiUtil", "exception occurred : " + e);
        }
    }

    /** Shows the soft keyboard for the field at once. */
    public static void showSoftInput(EditText editText) {
        ImeUtils.showKeyboard(editText, 0);
    }
}
