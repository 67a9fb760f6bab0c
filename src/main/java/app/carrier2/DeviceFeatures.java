/*
 * Detects hardware and form-factor traits once, when the single constant is first used, and keeps
 * them in final booleans. The constructor reads the build characteristics property, the framework
 * navigation-bar resource, system features, audio output devices and floating or CSC feature
 * flags, logs a summary and then fills the alias fields. The two field initializers placed after
 * the constructor run before its body, so they are set first.
 */
package app.carrier2;

import android.content.res.Resources;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.SemSystemProperties;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

import app.log.LogUtils;

import app.util2.PackageUtil;

import app.context.AppContext;
import sem.SemDevice;

public enum DeviceFeatures {
    INSTANCE;

    private static final String LOG_TAG = "FT.TuiHwFeature";

    public final boolean dualLcd;
    public final boolean euiccMep;
    public final boolean flipCover;
    public final boolean foldable;
    public final boolean folderSingleLcd;
    public final boolean folderType;
    public final boolean largeScreenSubDisplay;
    public final boolean navigationBarHidden;
    public final boolean qcomChip;
    public final boolean tabletWithoutEarpiece;
    public final boolean tablet;
    public final boolean watchfaceSubDisplay;
    // The names that callers read for the fields above.
    public final boolean isTablet;
    public final boolean isFoldable;
    public final boolean isFolder;
    public final boolean isNavigationBarHidden;
    public final boolean isEuiccMep;
    public final boolean isEuiccMepEnabled;
    public final boolean supportEuiccMep;

    DeviceFeatures() {
        String characteristics = SemSystemProperties.get("ro.build.characteristics");
        // Any value containing "tablet", e.g. "tablet,nosdcard", counts; a null property gives
        // false.
        tablet = characteristics != null && characteristics.contains("tablet");

        // The id comes from the framework but is read through the app's resources; a framework
        // without this resource yields id 0 and getBoolean throws, failing enum initialization.
        boolean hasNavigationBar = AppContext.getContext().getResources().getBoolean(
                Resources.getSystem().getIdentifier("config_showNavigationBar", "bool", "android")
        );
        navigationBarHidden = !hasNavigationBar;

        // hasBuiltinEarpiece reads no fields, so calling it mid-construction works. Non-tablets
        // are always false here, and a tablet whose AudioManager is unavailable counts as having
        // no earpiece.
        tabletWithoutEarpiece = tablet && !hasBuiltinEarpiece();

        // [BEGIN] Folderable
        dualLcd = PackageUtil.hasSystemFeature("com.sec.feature.dual_lcd");
        folderType = PackageUtil.hasSystemFeature("com.sec.feature.folder_type");
        // Queries both features again rather than reusing the fields; e.g. folder_type present
        // with dual_lcd absent gives true.
        folderSingleLcd = (PackageUtil.hasSystemFeature("com.sec.feature.folder_type")
                && !PackageUtil.hasSystemFeature("com.sec.feature.dual_lcd"));
        // [END] Folderable

        SemFloatingFeature sff = SemFloatingFeature.getInstance();
        SemCscFeature scf = SemCscFeature.getInstance();
        flipCover = sff.getBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FLIP");
        qcomChip = scf.getString("CONFIG_HARDWARECHIP").contains("qcom");
        foldable = sff.getBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD");
        largeScreenSubDisplay = sff.getString("SEC_FLOATING_FEATURE_LOCKSCREEN_CONFIG_SUBDISPLAY_POLICY")
                .contains("LARGESCREEN");
        // watch face
        watchfaceSubDisplay =
                sff.getString("SEC_FLOATING_FEATURE_LOCKSCREEN_CONFIG_SUBDISPLAY_POLICY").contains("WATCHFACE");
        // EUICC MEP support
        euiccMep = PackageUtil.hasSystemFeature("android.hardware.telephony.euicc.mep");
        // The log labels differ from the field names: HAS_HW_HOME_KEY shows navigationBarHidden,
        // NO_RECEIVER_IN_CALL shows tabletWithoutEarpiece, SUPPORT_FLIP_COVER shows
        // watchfaceSubDisplay and SUPPORT_FLIP_COVER_LARGE_SCREEN shows largeScreenSubDisplay;
        // flipCover and euiccMep are not logged.
        LogUtils.logInfo(LOG_TAG,
                "" +
                        "IS_TABLET_DEVICE = %s\n" +
                        "HAS_HW_HOME_KEY = %s\n" +
                        "NO_RECEIVER_IN_CALL = %s\n" +
                        "SUPPORT_FOLDER_HARDKEY = %s\n" +
                        "SUPPORT_FOLDER_SINGLE_LCD = %s\n" +
                        "IS_QCOM_CHIP = %s\n" +
                        "IS_FOLDABLE = %s\n" +
                        "SUPPORT_FLIP_COVER = %s\n" +
                        "SUPPORT_FLIP_COVER_LARGE_SCREEN = %s\n",
                tablet, navigationBarHidden, tabletWithoutEarpiece, folderType,
                folderSingleLcd, qcomChip, foldable, watchfaceSubDisplay,
                largeScreenSubDisplay
        );
        // The three eUICC MEP aliases all carry euiccMep; these assignments come after their
        // sources because each final field takes exactly one assignment.
        isTablet = tablet;
        isFoldable = foldable;
        isFolder = folderType;
        isNavigationBarHidden = navigationBarHidden;
        isEuiccMep = euiccMep;
        isEuiccMepEnabled = euiccMep;
        supportEuiccMep = euiccMep;
    }

    public static DeviceFeatures[] getAll() {
        return DeviceFeatures.values();
    }

    /**
     * Stops at the first matching output device; returns false when the audio service is null or
     * nothing matches. It queries afresh on every call.
     */
    public final boolean hasBuiltinEarpiece() {
        boolean hasBuiltinEarpiece = false;
        AudioManager am = AppContext.getContext().getSystemService(AudioManager.class);
        if (am != null) {
            AudioDeviceInfo[] outputDevices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : outputDevices) {
                // internal type 1 is the built-in earpiece
                if (SemDevice.semGetInternalType(device) == 1) {
                    hasBuiltinEarpiece = true;
                    break;
                }
            }
        }
        return hasBuiltinEarpiece;
    }

    // A hardware home key stands where no navigation bar is shown (HAS_HW_HOME_KEY in the log
    // above); a field initializer, so it reads the resource itself.
    public final boolean homeKey = !AppContext.getContext().getResources().getBoolean(
            Resources.getSystem().getIdentifier("config_showNavigationBar", "bool", "android"));
    public final boolean speakerRestricted =
            SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_AUDIO_CONFIG_SPEAKER_RESTRICTED");
}
