/*
 * Helpers for a caller-name reading setting tied to Bluetooth headsets. They read a headset
 * feature value through SemDevice and build a dialog whose positive button opens the Bluetooth
 * advanced settings screen. isFeatureEnabled derives its on/off answer from getRingtoneSetting.
 */
package calls.settings;

import android.bluetooth.BluetoothHeadset;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.log.LogUtils;

import app.res.StringRes;
import sem.SemDevice;

public class ReadCallerNamesAloudUtils {
    public static AlertDialog.Builder createBluetoothDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // The builder is returned unshown. The positive button only launches settings, and the
        // negative button dismisses the dialog explicitly.
        alertDialogBuilder.setMessage(StringRes.read_caller_names_bluetooth_message).setPositiveButton(StringRes.settings, (dialogInterface, id) -> {
            onPositiveClick(context, dialogInterface, id);
        }).setNegativeButton(StringRes.cancel, (dialogInterface, id) -> {
            onNegativeClick(dialogInterface, id);
        });
        return alertDialogBuilder;
    }

    public static int getRingtoneSetting(BluetoothHeadset headset) {
        if (headset == null) {
            // No headset returns 1, the same value isFeatureEnabled treats as off, so a missing
            // headset reads as disabled.
            return 1;
        }
        int state = SemDevice.semGetFeatureSetting(headset, 300);
        LogUtils.logInfo("CU.ReadCallerNamesAloudUtils", "getRingtoneSync(%s) = %s ", headset, Integer.valueOf(state));
        return state;
    }

    public static void openBluetoothSettings(Context context) {
        LogUtils.logInfo("CU.ReadCallerNamesAloudUtils", "Go to Bluetooth settings!");
        Intent intent = new Intent("com.samsung.settings.BLUETOOTH_ADVANCED_SETTINGS");
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP clears any activities
        // above an existing instance in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // The key travels inside a nested Bundle rather than as a direct extra.
        bundle.putString(":settings:fragment_args_key", "key_bluetooth_ibr");
        intent.putExtra(":settings:show_fragment_args", bundle);
        try {
            // A missing target activity is logged and swallowed, so the settings button never
            // crashes.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.ReadCallerNamesAloudUtils", "Go to Bluetooth settings failed ", e);
        }
    }

    public static void onPositiveClick(Context context, DialogInterface dialogInterface, int id) {
        openBluetoothSettings(context);
    }

    public static void onNegativeClick(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }

    public static boolean isFeatureEnabled(BluetoothHeadset headset) {
        return getRingtoneSetting(headset) != 1;
    }
}
