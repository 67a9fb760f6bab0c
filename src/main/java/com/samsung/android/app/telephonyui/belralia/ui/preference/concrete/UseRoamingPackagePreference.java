/*
 * A clickable row that opens a fixed web page in a viewer app when Wi-Fi or mobile data is
 * connected. Otherwise it shows a dialog whose dial button opens the dialer with a fixed number.
 * The row's view is remembered from onBindViewHolder and passed to BelraLiaDialogManager when the
 * dialog is shown.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.simcard.ViewIds;
import app.simcard.LayoutIds;
import app.simcard.StringRes;

import app.log.LogUtils;

import app.esim.BelraLiaDialogManager;

public class UseRoamingPackagePreference extends Preference implements Preference.OnPreferenceClickListener {

    private static final String TAG = "NU.UseRoamingPackagePreference";

    /**
     * Stays null until the row is bound, so a dialog shown before binding passes null.
     */
    public View itemView = null;

    public UseRoamingPackagePreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this);
    }

    public static void dialRoamingCenter(Context context, View view) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        String number = "tel:+82200000000";
        intent.setData(Uri.parse(number));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "ActivityNotFoundException " + e);
        }
    }

    /**
     * True if either network type reports CONNECTED; CONNECTING or a missing NetworkInfo counts as
     * not connected.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // E.g. Wi-Fi absent and mobile CONNECTED returns true.
        return (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED) ||
                (mMobile != null && mMobile.getState() == NetworkInfo.State.CONNECTED);
    }

    public final void showNotRoamingAreaDialog(final Context context) {
        LogUtils.debug(TAG, "showDialogNotRoamingArea()");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the builder hosts the layout.
        View layout = layoutInflater.inflate(LayoutIds.not_roaming_area_dialog, null);
        View dial = layout.findViewById(ViewIds.dial_button);
        // Dials with the context given to this method, not the row's view.
        dial.setOnClickListener((v) -> dialRoamingCenter(context, v));

        builder.setView(layout)
                .setTitle(StringRes.not_roaming_area_title)
                .setPositiveButton(StringRes.ok, null)
                .setCancelable(true);
        BelraLiaDialogManager.showDialogOnActivity(context, builder, itemView);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Saved on each bind so the dialog manager gets the current row view.
        itemView = holder.itemView;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.verbose(TAG, "onPreferenceClick()");
        // with a connection the roaming page is opened, otherwise a dialog offers a call
        if (isNetworkConnected()) {
            String url = "http://m.carrier-site.example";
            // An http Uri with ACTION_VIEW is handled by whichever app accepts web links; if none
            // does, the error is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.error(TAG, "ActivityNotFoundException " + e);
            }
        } else {
            showNotRoamingAreaDialog(getContext());
        }
        // The click is always reported as handled, whichever branch ran.
        return true;
    }
}
