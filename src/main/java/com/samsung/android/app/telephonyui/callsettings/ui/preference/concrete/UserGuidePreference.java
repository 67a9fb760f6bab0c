/*
 * Preference that shows a guide text, read from an app asset, in a dialog. The dialog is built on
 * the first click and reused afterwards; onFragmentDestroy dismisses and drops it, so the next
 * click builds it again.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.log.LogUtils;

import res.ResourceIds;

import app.callbacks.ActivityLaunchListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class UserGuidePreference extends Preference implements ActivityLaunchListener {

    /**
     * Null until the first click, and null again after onFragmentDestroy.
     */
    public AlertDialog dialog;

    public UserGuidePreference(Context context) {
        super(context);
    }

    public final String readAssetText(String name) {
        // The stream is closed by try-with-resources on both the success and the failure path.
        try (InputStream inputStream = getContext().getAssets().open(name)){
            // The buffer is sized by available() and filled with a single read; a read of zero or
            // fewer bytes is only logged, and the buffer is still turned into text.
            byte[] data = new byte[inputStream.available()];
            if (inputStream.read(data) <= 0) {
                LogUtils.logInfo("CU.UserGuidePreference", "readFromAsset Failed to read");
            }
            return new String(data, Charset.defaultCharset());
        } catch (IOException e) {
            LogUtils.logInfoWithThrowable("CU.UserGuidePreference", e, "couldn't read asset %s", name);
            // An asset that cannot be opened or read gives an empty message rather than an
            // exception.
            return "";
        }
    }

    @Override
    public void onFragmentDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // Reusing the dialog avoids rereading the asset on every click.
        if (dialog == null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            dialog = alert.setTitle(ResourceIds.call_use_guide_title)
                    .setMessage(readAssetText("use_guideKT.txt"))
                    .setCancelable(false)
                    .setPositiveButton(getContext().getResources().getText(ResourceIds.confirm), UserGuidePreference::onDismissClicked)
                    .create();
        }
        dialog.show();
    }

    private static void onDismissClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
