/*
 * Static helpers that query PackageManager, content providers and telephony and telecom services
 * about installed packages, components and device traits. Most methods use the process-wide
 * context from AppContext through getAppContext or getPackageManager; a few take a Context.
 * Lookups generally catch NameNotFoundException, turn it into false, "", 0 or null, and log the
 * result; getSigningCertificate instead lets it propagate. Some helpers build on others:
 * isComponentEnabled calls hasComponent, the message-picker check calls getMessagePackageName and
 * isPackageEnabled2, the contacts checks use isPackageEnabled2 and toAppCompatActivity, and the
 * last three methods are plain aliases.
 */
package app.util2;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.init.StringResourceIds;

import com.google.android.material.snackbar.Snackbar;

import app.log.LogUtils;
import app.context.AppContext;

public final class PackageUtil {
    public static boolean isVvmCarrierPackageInstalled(String selection) {
        boolean isVvm;
        Uri uri = new Uri.Builder().scheme("content").authority("com.samsung.android.incallui.vvm").appendPath("vvm_config_table").appendPath("is_carrier_vvm_installed").build();
        boolean result = false;
        // The selection string goes to the provider unchanged. Only the first row's value column
        // is read, and the result is true only when it equals 1. It stays false for a null cursor,
        // no rows or an SQLException, and try-with-resources closes the cursor on every path.
        try (Cursor cursor = getAppContext().getContentResolver().query(uri, null, selection, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("value")) == 1) {
                    isVvm = true;
                } else {
                    isVvm = false;
                }
                result = isVvm;
            }
            LogUtils.logInfo("UD.PackageUtils", "isVvmCarrierPackageInstalled=%s, selection=%s", result, selection);
        } catch (SQLException e) {
            LogUtils.logErrorWithThrowable("UD.PackageUtils", (Throwable) e, "isVvmCarrierPackageInstalled");
        }
        return result;
    }

    /**
     * Returns true only when a write happened; if the component is already in the requested state,
     * nothing changes and the result is false. The comparison uses the explicit state, so a
     * component at COMPONENT_ENABLED_STATE_DEFAULT (0) that is asked to enable is still written as
     * ENABLED (1) and returns true. An IllegalArgumentException, such as for an unknown class
     * name, is logged and gives false.
     */
    public static boolean setComponentEnabled(Context context, boolean enable, String className) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context.getPackageName(), className);
            int newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            int state = packageManager.getComponentEnabledSetting(componentName);
            if (!enable) {
                newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            }
            LogUtils.logInfoAlt("UD.PackageUtils", "setComponentEnabled className : %s, currentState : %s, newState : %s", className, state, newState);
            if (state != newState) {
                // DONT_KILL_APP keeps the app's process from being stopped by the change.
                packageManager.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP);
                return true;
            }
        } catch (IllegalArgumentException e) {
            LogUtils.logError("UD.PackageUtils", "setComponentEnabled: %s", e.toString());
        }
        return false;
    }

    public static boolean canUseSamsungMessagePicker(Context context) {
        String smsPackageName = getMessagePackageName();
        boolean isEnableMessage = isPackageEnabled2(smsPackageName);
        // getDefaultSmsPackage can return null, and equalsIgnoreCase(null) is false, so having no
        // default SMS app yields false.
        boolean isDefaultMessage = smsPackageName.equalsIgnoreCase(Telephony.Sms.getDefaultSmsPackage(context));
        LogUtils.logInfo("UD.PackageUtils", "canUseSamsungMessagePicker isEnableMessage : %s , isDefaultMessage : %s (%s)", isEnableMessage, isDefaultMessage, Telephony.Sms.getDefaultSmsPackage(context));
        // Both must hold: the messaging package is installed and enabled, and it is the default
        // SMS app.
        return isEnableMessage && isDefaultMessage;
    }

    /**
     * Unwraps at most one ContextWrapper layer. Any other context, or a wrapper whose base is not
     * an AppCompatActivity, makes a cast throw ClassCastException, so callers must pass an
     * activity or a direct wrapper of one.
     */
    public static AppCompatActivity toAppCompatActivity(Context context) {
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }
        return (AppCompatActivity) ((ContextWrapper) context).getBaseContext();
    }

    /**
     * Returns null when the package is not installed; otherwise it returns the PackageManager
     * label cast to String.
     */
    public static String getAppLabel(String packageName) {
        ApplicationInfo ai = null;
        try {
            ai = getAppContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (ai != null) {
            return (String) getAppContext().getPackageManager().getApplicationLabel(ai);
        }
        return null;
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    /**
     * Always returns the same fixed package name. The lookup only logs when that package is
     * missing, so the result cannot serve as an installation test.
     */
    public static String getInCallUiPackageName() {
        try {
            getPackageManager().getPackageInfo("com.samsung.android.incallui", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("UD.PackageUtils", "getInCallUIPackageName : ", e.toString());
        }
        return "com.samsung.android.incallui";
    }

    /**
     * Same pattern as getInCallUiPackageName: the fixed name is returned even when the lookup
     * fails.
     */
    public static String getMessagePackageName() {
        try {
            getPackageManager().getPackageInfo("com.samsung.android.messaging", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("UD.PackageUtils", "getMessagePackageName : ", e.toString());
        }
        return "com.samsung.android.messaging";
    }

    public static PackageManager getPackageManager() {
        return getAppContext().getPackageManager();
    }

    public static String getMetaDataString(String packageName, String metaData) {
        String metaDataString = "";
        try {
            // Without GET_META_DATA metaData stays null. Returns "" for a
            // missing or disabled package, no metadata, or an absent key.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai.enabled && ai.metaData != null) {
                metaDataString = ai.metaData.getString(metaData, metaDataString);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logInfo("UD.PackageUtils", "getPackageWithMetaData e : %s", e.toString());
        }
        LogUtils.logInfo("UD.PackageUtils", "getPackageWithMetaData(%s) : %s", packageName, metaDataString);
        return metaDataString;
    }

    /**
     * Unlike most helpers here, a missing package throws NameNotFoundException to the caller.
     * Returns "" when signingInfo is null or the chosen array is empty. With several signers it
     * uses the first APK contents signer; otherwise it uses element 0 of the signing certificate
     * history. Either one is rendered by Signature.toCharsString as hex text.
     */
    public static String getSigningCertificate(String packageName) throws PackageManager.NameNotFoundException {
        String cert = "";
        // 134217728 = GET_SIGNING_CERTIFICATES
        SigningInfo signingInfo = getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(134217728)).signingInfo;
        if (signingInfo == null) {
            return cert;
        }
        if (signingInfo.hasMultipleSigners()) {
            if (signingInfo.getApkContentsSigners().length > 0) {
                cert = signingInfo.getApkContentsSigners()[0].toCharsString();
            }
        } else if (signingInfo.getSigningCertificateHistory().length > 0) {
            cert = signingInfo.getSigningCertificateHistory()[0].toCharsString();
        }
        return cert;
    }

    /**
     * A missing package is logged and gives 0.
     */
    public static long getVersionCode(String packageName) {
        try {
            return getAppContext().getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logErrorWithThrowable("UD.PackageUtils", (Throwable) e, "getVersionCode(%s)", packageName);
            return 0;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        String versionName;
        try {
            // String.valueOf turns a null versionName into the text "null", while a missing
            // package gives "".
            versionName = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logErrorWithThrowable("UD.PackageUtils", (Throwable) e, "getVersionName(%s)", packageName);
            versionName = "";
        }
        LogUtils.logInfo("UD.PackageUtils", "getVersionName(%s): %s", packageName, versionName);
        return versionName;
    }

    public static String getAppVersionName(String packageName) {
        return getVersionName(getAppContext(), packageName);
    }

    /**
     * Both lookups always run, and either success sets true, so a name that resolves as an
     * activity or as a service counts. A null PackageManager gives false. Flag 128 is
     * GET_META_DATA.
     */
    public static boolean hasComponent(ComponentName componentName) {
        PackageManager packageManager = getPackageManager();
        boolean result = false;
        if (packageManager != null) {
            try {
                packageManager.getActivityInfo(componentName, 128);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
            try {
                packageManager.getServiceInfo(componentName, 128);
                result = true;
            } catch (PackageManager.NameNotFoundException e2) {
            }
        }
        LogUtils.logInfo("UD.PackageUtils", "hasComponent(%s) = %s", componentName, result);
        return result;
    }

    /**
     * True for any installed package, enabled or disabled; isPackageEnabled2 also requires the
     * enabled flag.
     */
    public static boolean hasPackage2(String packageName) {
        boolean result = false;
        try {
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        LogUtils.logInfo("UD.PackageUtils", "hasPackage(%s) : %s", packageName, result);
        return result;
    }

    /**
     * Requires the package to be installed, enabled and carrying a metadata bundle. A String value
     * must equal the key's string exactly. A Boolean value is compared with getBoolean, which
     * defaults to false, so asking for false on a key the bundle lacks returns true. Any other
     * value type gives false.
     */
    public static boolean hasPackageWithMetaData(String packageName, String metaDataBooleanString, Object value) {
        boolean result = false;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai != null && ai.enabled && ai.metaData != null) {
                if (value instanceof String) {
                    if (value.equals(ai.metaData.getString(metaDataBooleanString, null))) {
                        result = true;
                    }
                } else if ((value instanceof Boolean) && ai.metaData.getBoolean(metaDataBooleanString, false) == ((Boolean) value).booleanValue()) {
                    result = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        LogUtils.logInfo("UD.PackageUtils", "hasPackageWithMetaData(%s) : %s", packageName, result);
        return result;
    }

    public static boolean hasSystemFeature(String featureName) {
        return getPackageManager().hasSystemFeature(featureName);
    }

    /**
     * A missing package is logged and gives false.
     */
    public static boolean isPreloadedApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Tests only the FLAG_SYSTEM bit of the application.
            if ((packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                return false;
            }
            LogUtils.logInfo("UD.PackageUtils", "isAppPreloaded packageName : %s", packageName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("UD.PackageUtils", "NameNotFoundException");
            return false;
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // With MATCH_DEFAULT_ONLY only activities that accept the default category count.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * A null PackageManager, or an IllegalArgumentException such as getApplicationEnabledSetting
     * throws for an unknown package, leaves the result false.
     */
    public static boolean isComponentEnabled(String packageName, String componentName) {
        boolean bIsComponentEnabled = false;
        PackageManager pm = getPackageManager();
        if (pm != null) {
            try {
                int appState = pm.getApplicationEnabledSetting(packageName);
                ComponentName cm = new ComponentName(packageName, componentName);
                // An app explicitly disabled or a component that resolves neither as an
                // activity nor as a service gives false.
                if (!(appState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || !hasComponent(cm))) {
                    // Reached only for an app that is not disabled and whose component resolves.
                    // The || above short-circuits, so hasComponent's two lookups and its log line
                    // are skipped for a disabled app.
                    int activityState = pm.getComponentEnabledSetting(cm);
                    LogUtils.logVerbose("UD.PackageUtils", "isComponentEnabled : activityState = %s", activityState);
                    // The default state counts as enabled, whatever the manifest declares.
                    if (activityState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || activityState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                        bIsComponentEnabled = true;
                    }
                }
            } catch (IllegalArgumentException e) {
            }
        }
        LogUtils.logInfo("UD.PackageUtils", "isComponentEnabled(%s, %s) : %s", packageName, componentName, bIsComponentEnabled);
        return bIsComponentEnabled;
    }

    public static boolean checkContactsAppEnabled(Context context) {
        return checkContactsAppEnabledWithSnackbar(context, null);
    }

    /**
     * When the contacts package is not enabled, shows a short Snackbar (duration -1 is
     * Snackbar.LENGTH_SHORT) with a fixed string resource and returns false. With no view, it
     * anchors on the activity's decor view, which needs toAppCompatActivity to succeed.
     * checkContactsAppEnabled passes null, so it always takes that path when the package is
     * disabled.
     */
    public static boolean checkContactsAppEnabledWithSnackbar(Context context, View view) {
        if (isPackageEnabled2("com.samsung.android.app.contacts")) {
            return true;
        }
        if (view == null) {
            view = toAppCompatActivity(context).getWindow().getDecorView();
        }
        Snackbar.make(view, context.getResources().getString(StringResourceIds.titleResId), -1).show();
        return false;
    }

    public static boolean isDuoInstalled() {
        // resolveActivity with an explicit package returns null unless that package has an
        // activity for the action, so a missing app gives false.
        if (getAppContext().getPackageManager().resolveActivity(new Intent("com.google.android.apps.tachyon.action.REGISTER").setPackage("com.google.android.apps.tachyon"), 0) != null) {
            return true;
        }
        LogUtils.logInfo("UD.PackageUtils", "Duo has been uninstalled or disabled");
        return false;
    }

    /**
     * Reads ApplicationInfo.enabled; a package that is not installed gives false.
     */
    public static boolean isPackageEnabled2(String packageName) {
        boolean isEnabled = false;
        try {
            isEnabled = getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
        }
        LogUtils.logInfo("UD.PackageUtils", "isPackageEnabled(%s) : %s", packageName, isEnabled);
        return isEnabled;
    }

    /**
     * The state argument is passed as the getPackageInfo flags; any installed package returns
     * true.
     */
    public static boolean isPackageInstalled(String aPackage, int state) {
        try {
            getPackageManager().getPackageInfo(aPackage, state);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("UD.PackageUtils", "NameNotFoundException " + e);
            return false;
        }
    }

    public static boolean isSamsungDialerDefault() {
        // Calling equals on the constant means a null default dialer gives false rather than an
        // exception.
        boolean result = "com.samsung.android.dialer".equals(((TelecomManager) AppContext.getContext().getSystemService(Context.TELECOM_SERVICE)).getDefaultDialerPackage());
        LogUtils.logInfo("UD.PackageUtils", "isSamsungDialerInDefaultPhone = " + result);
        return result;
    }

    public static boolean isTablet(Context context) {
        PackageManager pm = context.getPackageManager();
        // A null PackageManager gives false.
        return pm != null && pm.hasSystemFeature("com.samsung.feature.device_category_tablet");
    }

    /** A large or extra-large screen (the configuration's screen layout size). */
    public static boolean isLargeScreenLayout(Context context) {
        // SCREENLAYOUT_SIZE_MASK keeps only the size bits (UNDEFINED 0, SMALL 1, NORMAL 2, LARGE
        // 3, XLARGE 4), so >= LARGE matches LARGE and XLARGE. A NORMAL screen tests 2 >= 3 and
        // gives false.
        return (context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether an installed activity handles the intent. */
    public static boolean isAvailable(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** Other names callers use for isPackageEnabled2, hasPackage2 and isTablet. */
    public static boolean isPackageEnabled(String packageName) {
        return isPackageEnabled2(packageName);
    }

    public static boolean hasPackage(String packageName) {
        return hasPackage2(packageName);
    }

    public static boolean isTabletDevice(Context context) {
        return isTablet(context);
    }
}
