/*
 * Opens a roaming app when its package is installed; otherwise it shows a dialog whose confirm
 * button opens a roaming packages page. The row's item view is stored when the list binds it and
 * passed to the dialog manager as an anchor, so it stays null if the click comes before any bind.
 * The click returns the launch result, or true once the dialog is requested.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.simcard.StringRes;

import app.esim.BelraLiaDialogManager;
import esim.DeviceTypeInfo;

import app.util2.PackageUtil;

public class GsmUmtsRoamingPackagesPreference extends Preference {

    /**
     * Set in onBindViewHolder and passed to the dialog manager as the anchor.
     */
    public View anchorView = null;

    public GsmUmtsRoamingPackagesPreference(Context context) {
        super(context, null);
        this.setOnPreferenceClickListener(this::onPreferenceClicked);
    }

    private boolean onPreferenceClicked(Preference preference) {
        if (PackageUtil.hasPackage2("com.samsung.android.globalroaming")) {
            // Any result from the launch is returned as is, and no dialog is shown even if the
            // launch fails.
            return DeviceTypeInfo.launchGlobalRoaming(getContext());
        }
        return showRoamingDialog(getContext());
    }

    public final boolean showRoamingDialog(Context context) {
        Resources resources = context.getResources();
        // Both strings are built from format resources filled with other resources.
        String title = resources.getString(StringRes.roaming_packages_title, resources.getString(StringRes.roaming_packages_service_name));
        String message = resources.getString(StringRes.roaming_packages_message, resources.getString(StringRes.roaming_packages_app_name));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringRes.roaming_packages_open,
                        (dialog, which) -> onRoamingDialogConfirm(context, dialog, which))
                .setNegativeButton(StringRes.cancel, null);
        BelraLiaDialogManager.showDialogOnActivity(context, builder, anchorView);
        return true;
    }

    public static void onRoamingDialogConfirm(Context context, DialogInterface dialog, int which) {
        DeviceTypeInfo.launchRoamingPackagesPage(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        anchorView = holder.itemView;
    }

}
