/*
 * Shows a static WhoWho service description whose container is laid out horizontally in landscape
 * and vertically otherwise. The preference hides itself and sets no layout when
 * KtWelreRaUtil.isKtHiya() is true or white pages support is on. start calls notifyChanged so the
 * row is rebound and the orientation is worked out again.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.callbacks.Startable;
import app.res.Layouts;
import app.res.ViewIds;
import app.welrera.KtWelreRaUtil;
import app.carrier2.TuiFunctionFeature;

public class WhoWhoServiceDescriptionPreference extends Preference implements Startable {
    public WhoWhoServiceDescriptionPreference(Context pContext) {
        super(pContext);
        if (KtWelreRaUtil.isKtHiya() || TuiFunctionFeature.INSTANCE.whitePagesSupported) {
            setVisible(false);
            // Returning early means no description layout is set for a row that is hidden anyway.
            return;
        }
        setLayoutResource(Layouts.whoWhoServiceDescriptionPreference);
    }

    public final AppCompatActivity getBaseActivity() {
        // Throws ClassCastException unless the context wraps an AppCompatActivity.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder pViewHolder) {
        super.onBindViewHolder(pViewHolder);
        LinearLayout container = (LinearLayout) pViewHolder.findViewById(ViewIds.whoWhoDescriptionContainer);
        // Same landscape rule as RallaTorDescriptionPreference. It is worked out again on every
        // bind.
        boolean isLandscape = !getBaseActivity().isInMultiWindowMode() && !TuiFunctionFeature.isDesktopMode()
                && this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (container != null) {
            container.setOrientation(isLandscape
                    ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }
    }

    @Override
    public void start() {
        notifyChanged();
    }
}
