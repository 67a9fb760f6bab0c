/*
 * Binds the RTT description screen. The container's orientation follows the window state, and the
 * texts switch to operator-specific strings for the CarrierOperator.ATT constant. For that
 * operator, the intro, the first five items and the visibility of the fifth item and the extra
 * items are replaced; any other operator keeps the layout's own texts. getBaseActivity unwraps the
 * preference context to reach the hosting activity for the multi-window check. start calls
 * notifyChanged, so the view is bound again and picks up orientation or mode changes.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import res.ViewIds;
import res.LayoutIds;
import app.res.StringRes;

import app.util2.PackageUtil;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;

import app.callbacks.Startable;

public class RealTimeTextDescriptionPreference extends Preference implements Startable {
    public RealTimeTextDescriptionPreference(Context context) {
        super(context);
        setLayoutResource(LayoutIds.rttDescriptionLayout);
    }

    public final AppCompatActivity getBaseActivity() {
        // The cast succeeds only when the preference context is a ContextWrapper whose base
        // context is an AppCompatActivity. Any other context throws a ClassCastException during
        // binding.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    @Override public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LinearLayout containerLayout = (LinearLayout) holder.findViewById(ViewIds.rttDescriptionContainer);
        boolean isMultiWindowMode = getBaseActivity().isInMultiWindowMode();
        // Only landscape outside multi-window and desktop mode lays the container out
        // horizontally; every other case stacks it vertically.
        boolean useVerticalLayout = isMultiWindowMode || TuiFunctionFeature.isDesktopMode() || getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // If the layout has no container with this id, the orientation step is skipped instead of
        // failing.
        if (containerLayout != null) {
            containerLayout.setOrientation(!useVerticalLayout ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }
        if (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()) {
            ((TextView) holder.findViewById(ViewIds.rttDescriptionIntro)).setText(new StringBuilder().
                    append(getContext().getResources().getString(StringRes.rttDescriptionAttIntro)).
                    append("\n\n").
                    append(getContext().getResources().getString(StringRes.rttDescriptionAttIntroDetail)));

            ((TextView) holder.findViewById(ViewIds.rttDescriptionFirst)).setText(StringRes.rttDescriptionAttFirst);
            ((TextView) holder.findViewById(ViewIds.rttDescriptionSecond)).setText(StringRes.rttDescriptionAttSecond);
            ((TextView) holder.findViewById(ViewIds.rttDescriptionThird)).setText(StringRes.rttDescriptionAttThird);
            ((TextView) holder.findViewById(ViewIds.rttDescriptionFourth)).setText(StringRes.rttDescriptionAttFourth);

            // The title's visibility below is read from this view, so it must be set after
            // setVisibility on the fifth item.
            TextView headerTextView = (TextView) holder.findViewById(ViewIds.rttDescriptionFifth);
            headerTextView.setText(StringRes.rttDescriptionAttFifth);
            // On tablets the fifth item and its title are hidden together, and the two extra
            // items are always hidden for this operator.
            headerTextView.setVisibility(PackageUtil.isTablet(getContext()) ? View.GONE : View.VISIBLE);

            ((TextView) holder.findViewById(ViewIds.rttDescriptionFifthTitle)).setVisibility(headerTextView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
            ((TextView) holder.findViewById(ViewIds.rttDescriptionExtraFirst)).setVisibility(View.GONE);
            ((TextView) holder.findViewById(ViewIds.rttDescriptionExtraSecond)).setVisibility(View.GONE);
        }
    }

    @Override public void start() {
        notifyChanged();
    }
}
