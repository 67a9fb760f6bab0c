/*
 * An activity that fixes up stored per-slot state for a two-SIM feature when created and then,
 * each time it resumes, forwards to one of two screens in its own package. On creation it first
 * checks an intent extra: if set, and no wizard-done flag is stored, it clears stored phone
 * numbers and related flags. It then swaps per-slot data if the SIMs changed slots. `onResume`
 * reads the first-run flag, which the earlier steps may have reset, to pick the target action.
 */
package com.samsung.android.app.telephonyui.belralia.ui.multisim;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.log.Preconditions;
import app.log.LogUtils;
import app.telephony.NetworkProxy;
import app.sim.SimPreferenceUtils;
import app.carrier2.DeviceFeatures;
import accessibility.DisplayMetricsUtils;

public class DsaMainParser extends AppCompatActivity {

    public interface ResultListener {
        void onResult(boolean result);
    }

    // Detects whether the SIMs in slot 1 and slot 2 swapped places since the last check.
    public final boolean isSimInterchanged(Context context) {
        // Both stored ids default to 0 when nothing has been saved yet, and 0 also stands for an
        // empty slot.
        long prevSim1Val = SimPreferenceUtils.getDsaSimImsi(context, 0, 0L);
        long prevSim2Val = SimPreferenceUtils.getDsaSimImsi(context, 1, 0L);

        long sim1OperatorVal;
        long sim2OperatorVal;

        // Each subscriber id string is parsed as a decimal long so that it can be compared with
        // the stored values.
        String sim1OperatorStr = NetworkProxy.getSubscriberIdForSlot(0);
        String sim2OperatorStr = NetworkProxy.getSubscriberIdForSlot(1);

        if (TextUtils.isEmpty(sim1OperatorStr)) {
            sim1OperatorVal = 0;
        } else {
            sim1OperatorVal = Long.parseLong(sim1OperatorStr);
        }

        if (TextUtils.isEmpty(sim2OperatorStr)) {
            sim2OperatorVal = 0;
        } else {
            sim2OperatorVal = Long.parseLong(sim2OperatorStr);
        }

        if (Preconditions.isDebuggable()) {
            LogUtils.logInfo("DsaMainParser", "checkInterChangedSIM() / prevSim1Val = %s, prevSim2Val = %s", prevSim1Val, prevSim2Val);
            LogUtils.logInfo("DsaMainParser", "checkInterChangedSIM() / sim1OperatorVal = %s, sim2OperatorVal = %s", sim1OperatorVal, sim2OperatorVal);
        }

        // The current ids overwrite the stored ones before returning. A second call with no change
        // in between therefore compares against fresh values and returns false.
        SimPreferenceUtils.putDsaSimImsi(context, 0, sim1OperatorVal);
        SimPreferenceUtils.putDsaSimImsi(context, 1, sim2OperatorVal);

        // For example, stored 111/222 and current 222/111 give true. If either slot is now empty,
        // the result is false even when the ids otherwise match crosswise.
        return (sim1OperatorVal == prevSim2Val) && (sim2OperatorVal == prevSim1Val)
                && (sim1OperatorVal != 0) && (sim2OperatorVal != 0);
    }

    /**
     * Setting the flag to true makes the next `onResume` open the phone-number screen with the
     * initial extra.
     */
    public final void resetInitDialog() {
        setInitDialog(true);
    }

    public final void setInitDialog(boolean isFirst) {
        SharedPreferences pref = getSharedPreferences("dsa_Initial", Context.MODE_PRIVATE);
        // This writes the same preferences file and key that `onResume` reads. The in-memory value
        // is visible at once even though `apply` saves asynchronously.
        pref.edit().putBoolean("dsa_IsFirst", isFirst).apply();
        LogUtils.logInfo("DsaMainParser", "setInitDialog() / isFirst = %s", isFirst);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!DeviceFeatures.INSTANCE.isTablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("DsaMainParser", "onCreate()");

        Intent intent = getIntent();
        SharedPreferences dsaInitPref = getSharedPreferences("dsa_Initial", Context.MODE_PRIVATE);
        boolean isWizardDone = dsaInitPref.getBoolean("dsa_wizad_done", false);

        boolean isChangedIMSI = intent.getBooleanExtra("extra_changed_imsi", false);

        // A stored wizard-done flag blocks this reset even when the intent reports a changed id.
        if (isChangedIMSI && !isWizardDone) {
            LogUtils.logInfo("DsaMainParser", "EXTRA_CHANGED_IMSI");
            resetInitDialog();
            SharedPreferences.Editor phoneNumberPref = getSharedPreferences("dsa_phone_number", Context.MODE_PRIVATE).edit();
            phoneNumberPref.putString("dsa_phone_number_sim1", null);
            phoneNumberPref.putString("dsa_phone_number_sim2", null);
            phoneNumberPref.apply();

            SharedPreferences.Editor mainPref = getSharedPreferences("dsa_main", Context.MODE_PRIVATE).edit();
            mainPref.putBoolean("dsa_result_dialog_success_is_checked", false);
            mainPref.apply();

            Settings.System.putInt(getContentResolver(), "dsa_is_activate", 0);
            Settings.System.putInt(getContentResolver(), "dsa_is_first", 1);
        }

        // `isSimInterchanged` is evaluated first, so the stored ids are refreshed on every
        // creation, even when the stored interchange flag alone would trigger the swap.
        if (isSimInterchanged(this) || SimPreferenceUtils.getDsaInterChange(this)) {
            LogUtils.logInfo("DsaMainParser", "Sim interchanged");

            // Swap the stored phone numbers between the two slots
            SharedPreferences phoneNumberPref = getSharedPreferences("dsa_phone_number", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = phoneNumberPref.edit();
            // Both numbers are read before either is written, so the swap does not lose a value.
            String subscriber1 = phoneNumberPref.getString("dsa_phone_number_sim2", null);
            String subscriber2 = phoneNumberPref.getString("dsa_phone_number_sim1", null);
            editor.putString("dsa_phone_number_sim1", subscriber1);
            editor.putString("dsa_phone_number_sim2", subscriber2);
            editor.apply();

            // Swap the selected SIM status (1 <-> 2), other values are kept
            SharedPreferences selectSimPref = getSharedPreferences("SelectSimStatus", Context.MODE_PRIVATE);
            SharedPreferences.Editor selectSimEditor = selectSimPref.edit();
            int status = selectSimPref.getInt("SimStatus", 0);
            // Only 1 and 2 are swapped. A missing entry reads as 0 and is written back as 0.
            if (status == 1) {
                status = 2;
            } else if (status == 2) {
                status = 1;
            }
            selectSimEditor.putInt("SimStatus", status);
            selectSimEditor.apply();

            // Clearing the flag stops the swap from running again on the next creation unless the
            // ids are found swapped anew.
            SimPreferenceUtils.putDsaInterChange(this, false);
        }

        if (!DeviceFeatures.INSTANCE.isTablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences dsaInitPref = getSharedPreferences("dsa_Initial", Context.MODE_PRIVATE);
        boolean isDsaFirst = dsaInitPref.getBoolean("dsa_IsFirst", true);
        LogUtils.logInfo("DsaMainParser", "onResume() / isDsaFirst = %s", isDsaFirst);

        // This runs on every resume, so returning to this activity launches the chosen screen
        // again.
        Intent intent = new Intent(isDsaFirst
                ? "com.samsung.android.app.telephonyui.action.OPEN_DSA_PHONE_NUMBER"
                : "com.samsung.android.app.telephonyui.action.OPEN_DSA_MAIN");
        if (isDsaFirst) {
            intent.putExtra("DsaExtraInitial", true);
        }
        // Resolution is limited to this app's own package. If nothing there handles the action,
        // the exception is logged and this activity stays shown.
        intent.setPackage(getPackageName());

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("DsaMainParser", "startActivity() failed: " + e);
        }
    }
}
