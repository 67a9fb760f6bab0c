/*
 * Holds a snapshot of version names and result codes for four apps: the dialer, the in-call UI,
 * this app (tui) and call services. It compares that snapshot with the versions installed now.
 * StubHelper fills both sets through the two setters. isUpdateRequired then reads the current
 * version names through PackageUtil and, when any compared one differs, clears four
 * update-available flags in default shared preferences.
 */
package app.cu.stub;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.context.AppContext;
import app.log.LogUtils;
import app.util2.PackageUtil;

public class VersionInfo {
    public String callServicesVersion;
    public int callServicesResult;
    public String dialerVersion;
    public int dialerResult;
    public String inCallUiVersion;
    public int inCallUiResult;
    public String tuiVersion;
    public int tuiResult;

    /**
     * The argument order is dialer, in-call UI, tui, call services; setResultCodes uses the same
     * order.
     */
    public void setVersions(String dialerVersion, String inCallUiVersion, String tuiVersion, String callServicesVersion) {
        this.dialerVersion = dialerVersion;
        this.inCallUiVersion = inCallUiVersion;
        this.tuiVersion = tuiVersion;
        this.callServicesVersion = callServicesVersion;
    }

    public void setResultCodes(int dialerResult, int inCallUiResult, int tuiResult, int callServicesResult) {
        this.dialerResult = dialerResult;
        this.inCallUiResult = inCallUiResult;
        this.tuiResult = tuiResult;
        this.callServicesResult = callServicesResult;
    }

    /**
     * Only components whose stored result code is 2 are compared, using exact string equality.
     * Any one of them whose version has changed makes the result true. With no code 2 the result
     * is false. A component with code 2 needs a non-null stored version, or equals throws.
     */
    public boolean isUpdateRequired() {
        String nextDialerAppVersionName = PackageUtil.getAppVersionName("com.samsung.android.dialer");
        String nextInCallUiVersionName = PackageUtil.getAppVersionName(PackageUtil.getInCallUiPackageName());
        // The tui entry is compared with the version of this app's own package.
        String nextTuiVersionName = PackageUtil.getAppVersionName(AppContext.getContext().getPackageName());
        String nextCallServicesVersionName = PackageUtil.getAppVersionName("com.samsung.android.callassistant");
        LogUtils.logInfo("CU.CheckVersionInformation", "mPrevDialerAppVersionName :  %s, nextDialerAppVersionName : %s, mPrevInCallUiVersionName : %s, nextInCallUiVersionName : %s" +
                "mPrevTuiVersionName :  %s, nextTuiVersionName : %s, mPrevCallServicesVersionName :  %s, nextCallServicesVersionName : %s", this.dialerVersion, nextDialerAppVersionName, this.inCallUiVersion, nextInCallUiVersionName, this.tuiVersion, nextTuiVersionName, this.callServicesVersion, nextCallServicesVersionName);
        LogUtils.logInfo("CU.CheckVersionInformation", "updateCompleteCheck() resultCode dialer : %s, inCall : %s, tui : %s, callServices : %s", Integer.valueOf(this.dialerResult), Integer.valueOf(this.inCallUiResult), Integer.valueOf(this.tuiResult), Integer.valueOf(this.callServicesResult));
        boolean updateRequired = false;
        if (this.dialerResult == 2) {
            // The |= keeps any earlier difference while every component is still checked. For
            // example, dialer code 2 with a stored "A" and an installed "B" gives true even if the
            // rest match, and a component with code 0 is ignored whatever its versions.
            updateRequired |= !this.dialerVersion.equals(nextDialerAppVersionName);
        }
        if (this.inCallUiResult == 2) {
            updateRequired |= !this.inCallUiVersion.equals(nextInCallUiVersionName);
        }
        if (this.tuiResult == 2) {
            updateRequired |= !this.tuiVersion.equals(nextTuiVersionName);
        }
        if (this.callServicesResult == 2) {
            updateRequired |= !this.callServicesVersion.equals(nextCallServicesVersionName);
        }
        if (updateRequired) {
            // All four flags are reset together, not only those that changed; apply updates the
            // in-memory preferences at once and writes to disk asynchronously.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit();
            editor.putBoolean("dialerUpdateAvailable", false);
            editor.putBoolean("inCallUiUpdateAvailable", false);
            editor.putBoolean("tuiUpdateAvailable", false);
            editor.putBoolean("callServicesUpdateAvailable", false);
            editor.apply();
        }
        return updateRequired;
    }
}
