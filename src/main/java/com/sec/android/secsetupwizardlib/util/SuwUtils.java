/*
 * Static helpers for the setup wizard that read device and carrier configuration from system
 * properties and feature flags, persist the voice-guide toggle in Settings.System, and set window
 * system-bar flags. The voice-guide path runs through supportVoiceGuideMode, which checks carrier
 * language selection, presence of the script-player package, the owner user, a Bixby-disable
 * feature and finally whether the current locale is in a resource list. getVoiceGuideEnabled and
 * setVoiceGuideEnabled share one settings key whose default comes from a CSC feature. No state is
 * kept between calls.
 */
package com.sec.android.secsetupwizardlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.feature.SemCscFeature;
import com.sec.android.secsetupwizardlib.R;
import com.sec.android.secsetupwizardlib.wrapper.SemCscFeatureWrapper;
import com.sec.android.secsetupwizardlib.wrapper.SemFloatingFeatureWrapper;
import com.sec.android.secsetupwizardlib.wrapper.UserHandleWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SuwUtils {
    private static final String PACKAGE_NAME_SUW_SCRIPT_PLAYER = "com.sec.android.app.suwscriptplayer";
    /**
     * Minimum value of ro.build.version.sep for needHeaderIcon to return true; an absent property
     * reads as 0, which is below it.
     */
    private static final int SEP_VERSION_FOR_ROS = 120000;
    private static final int TABLET_LAYOUT_BY_SMALLEST_SCREEN_WIDTH_DP = 600;
    private static String TAG = "SuwUtils";
    private static final String TAG_CSC_FEATURE_SETUPWIZARD_CONFIGDEFSTATUSVOICEGUIDE = "CscFeature_SetupWizard_ConfigDefStatusVoiceGuide";

    private static int getSEPversion() {
        return SemSystemProperties.getInt("ro.build.version.sep", 0);
    }

    /**
     * Splits the comma-separated floating-feature value with no trimming, so spaces around commas
     * stay part of each name; e.g. "A,B" gives [A, B], and an empty or null value gives an empty
     * list.
     */
    private static List<String> getTssGlobalCarriers() {
        List<String> carrierList = new ArrayList<>();
        String carrierListFromFloating = SemFloatingFeatureWrapper.getString("SEC_FLOATING_FEATURE_SETUPWIZARD_CONFIG_CARRIERID_FOR_TSS");
        if (!TextUtils.isEmpty(carrierListFromFloating)) {
            carrierList.addAll(Arrays.asList(carrierListFromFloating.split(",")));
        }
        return carrierList;
    }

    /**
     * Any CSC value other than OFF, compared case-insensitively, maps to 1, including the ON
     * returned when the feature is absent; only OFF maps to 0.
     */
    public static int getVoiceGuideDefaultValue() {
        boolean isVoiceGuideDefaultStatus = !"OFF".equalsIgnoreCase(SemCscFeature.getInstance().getString(TAG_CSC_FEATURE_SETUPWIZARD_CONFIGDEFSTATUSVOICEGUIDE, "ON"));
        return isVoiceGuideDefaultStatus ? 1 : 0;
    }

    /**
     * Falls back to the CSC-derived default when the setting was never written; any stored value
     * other than 1 reads as disabled.
     */
    public static boolean getVoiceGuideEnabled(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), "samsung_suw_voice_guide_enabled", getVoiceGuideDefaultValue());
        return value == 1;
    }

    /**
     * Only NameNotFoundException from getApplicationInfo maps to false; the fetched info itself is
     * discarded.
     */
    public static boolean hasPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "Package not found : " + packageName);
            return false;
        }
    }

    /**
     * Hides the bars only when the device reports no key for key code 4; devices that have that
     * key keep their bars.
     */
    public static void hideSystemBarsButtons(Context context, Window window) {
        if (!KeyCharacterMap.deviceHasKey(4)) {
            WizardSystemBarHelper.hideSystemBars(context, window);
        }
    }

    /**
     * Checks the ISO country first, then falls back to the CSC country code; a case-insensitive
     * match of US or USA returns true.
     */
    public static boolean isNorthAmericaOperator() {
        String countryIso = SemSystemProperties.get("ro.csc.countryiso_code");
        if (countryIso.equalsIgnoreCase("US")) {
            return true;
        }
        String countryCode = SemSystemProperties.get("ro.csc.country_code");
        return "USA".equalsIgnoreCase(countryCode);
    }

    /**
     * True when the boot carrier id equals, case-insensitively, any entry of getTssGlobalCarriers;
     * an empty carrier list gives false.
     */
    private static boolean isSupportGlobalSingleSku() {
        for (String carrierName : getTssGlobalCarriers()) {
            if (carrierName.equalsIgnoreCase(readCarrierId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a carrier-list match, and the second condition repeats the same comparison, so the
     * result equals isSupportGlobalSingleSku.
     */
    private static boolean isSupportLanguageSelection() {
        boolean isTssGlobal = false;
        for (String carrierName : getTssGlobalCarriers()) {
            if (carrierName.equalsIgnoreCase(readCarrierId())) {
                isTssGlobal = true;
                break;
            }
        }
        return isTssGlobal && isSupportGlobalSingleSku();
    }

    /**
     * Uses smallest width rather than current width, so the result does not change with rotation;
     * e.g. 600 gives true and 599 gives false.
     */
    public static boolean isTabletLayout(Context context) {
        int smallestScreenDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        Log.i(TAG, "smallestScreenWidthDp : " + smallestScreenDp);
        return smallestScreenDp >= 600;
    }

    public static boolean needHeaderIcon() {
        int sepVersion = getSEPversion();
        Log.i(TAG, "needHeaderIcon(), SEP version : " + sepVersion);
        return sepVersion >= SEP_VERSION_FOR_ROS;
    }

    /**
     * A failure reading the property yields an empty id, which matches no non-empty carrier entry.
     */
    private static String readCarrierId() {
        String carrierId;
        try {
            carrierId = SemSystemProperties.get("ro.boot.carrierid");
        } catch (Exception e) {
            Log.i(TAG, "readCarrierId failed");
            carrierId = "";
        }
        return carrierId;
    }

    /**
     * Sets the visibility on the decor view directly and ORs the same bits, plus window flags,
     * into the LayoutParams object returned by getAttributes.
     */
    public static void setIndicatorTransparency(Context context, Window window) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(13830);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags |= 0x80000c00;
        attributes.systemUiVisibility |= 13830;
    }

    /**
     * Same steps as setIndicatorTransparency with a different visibility value; the window flags
     * are identical.
     */
    public static void setIndicatorTransparencyWithNavigivation(Context context, Window window) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(13316);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags |= 0x80000c00;
        attributes.systemUiVisibility |= 13316;
    }

    /**
     * Stores 1 or 0 under the same key getVoiceGuideEnabled reads, so every VoiceGuideButton that
     * reloads the setting sees the new value.
     */
    public static void setVoiceGuideEnabled(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), "samsung_suw_voice_guide_enabled", enabled ? 1 : 0);
    }

    public static boolean supportVoiceGuideMode(Context context) {
        int currentUser = UserHandleWrapper.semGetMyUserId();
        // Any user id other than 0 leads to false once the earlier checks pass.
        boolean isUserOwner = currentUser == 0;
        if (isSupportLanguageSelection()) {
            Log.i(TAG, "[CONDITION] supportVoiceGuideMode TSS language selection : return false");
            return false;
        } else if (!hasPackage(context, PACKAGE_NAME_SUW_SCRIPT_PLAYER)) {
            Log.i(TAG, "[CONDITION] supportVoiceGuideMode have no script player : return false");
            return false;
        } else if (!isUserOwner) {
            Log.i(TAG, "[CONDITION] supportVoiceGuideMode not Owner : return false");
            return false;
        } else if (SemCscFeatureWrapper.getBoolean("CscFeature_Common_DisableBixby")) {
            Log.i(TAG, "[CONDITION] supportVoiceGuideMode DisableBixby : return false");
            return false;
        } else {
            // Builds a key such as en_us, with the language as Locale gives it and the country
            // lowercased, so the resource arrays must hold entries in that form.
            String country = "";
            String language = "";
            Locale systemLocale = Locale.getDefault();
            if (systemLocale != null) {
                language = systemLocale.getLanguage();
                country = systemLocale.getCountry().toLowerCase();
            }
            Log.i(TAG, "locale : " + language + " / country : " + country);
            boolean isBixbySupport = false;
            try {
                String locale = language + "_" + country;
                // North American devices use their own locale list; any exception while reading
                // the resources counts as unsupported.
                List<String> supportLocales = isNorthAmericaOperator() ? Arrays.asList(context.getResources().getStringArray(R.array.bixby_support_locale_names_us)) : Arrays.asList(context.getResources().getStringArray(R.array.bixby_support_locale_names));
                if (supportLocales != null && supportLocales.contains(locale)) {
                    Log.i(TAG, "[CONDITION] Support VoiceGuide locales");
                    isBixbySupport = true;
                }
            } catch (Exception e) {
                isBixbySupport = false;
            }
            return isBixbySupport;
        }
    }
}
