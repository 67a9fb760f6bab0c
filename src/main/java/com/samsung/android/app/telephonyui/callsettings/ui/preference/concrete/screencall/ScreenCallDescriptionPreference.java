/*
 * Shows a Lottie animation and a description text inside one container and arranges them side by
 * side or stacked, depending on window state and orientation. onBindViewHolder finds the three
 * views, gives the animation and the container rounded corners, picks a light or dark animation
 * asset, and builds the text's accessibility label. It then calls updateLayoutOrientation, which
 * start() also runs again later. The three view fields stay null until the first bind, so
 * updateLayoutOrientation checks each one before use.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.airbnb.lottie.LottieAnimationView;

import accessibility.DisplayMetricsUtils;

import app.callbacks.Startable;

import app.carrier2.TuiFunctionFeature;

import app.log.LogUtils;

import app.res.ColorRes;
import app.res.ResourceIds;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import calls.settings.CallSettingsUiUtil;
import sem.SemView;

public class ScreenCallDescriptionPreference extends Preference implements Startable {
    public LinearLayout container;
    public LottieAnimationView animationView;
    public TextView descriptionText;

    public ScreenCallDescriptionPreference(Context context) {
        super(context);
        this.setLayoutResource(ResourceIds3.screenCallDescriptionLayout);
    }

    /**
     * Casts the preference context to a ContextWrapper and its base context to an
     * AppCompatActivity; any other context chain throws ClassCastException here, and
     * updateLayoutOrientation and onBindViewHolder both depend on it.
     */
    public final AppCompatActivity getActivity() {
        return (AppCompatActivity) ((ContextWrapper) this.getContext()).getBaseContext();
    }

    @Override
    public void start() {
        updateLayoutOrientation();
    }

    public final void updateLayoutOrientation() {
        // Side-by-side layout only applies outside multi-window and desktop mode.
        boolean isLandscape = !this.getActivity().isInMultiWindowMode()
                && !TuiFunctionFeature.isDesktopMode()
                && (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // pageWidth and helpImage are fractions that scale the screen width in landscape, for
        // example 2000 px × 0.8 × 0.4 gives an animation 640 px wide.
        final float pageWidth = DisplayMetricsUtils.getTabletScaleRatio(this.getContext());
        final float helpImage = CallSettingsUiUtil.getResourceFloat(this.getContext(), ResourceIds.HELP_IMAGE_WIDTH_RATIO);
        int paddingStartEnd = (int) this.getContext().getResources().getDimension(ResourceIds.DESCRIPTION_PADDING_HORIZONTAL);
        // In landscape the text sits beside the animation rather than below it, so it gets no top
        // padding.
        int paddingTop = isLandscape ? 0 : (int) this.getContext().getResources().getDimension(ResourceIds.DESCRIPTION_PADDING_TOP);
        LogUtils.logInfo("CU.ScreenCallDescriptionPreference", "setLayoutOrientation isLandscape = %s, pageWidth = %s, helpImage = %s", isLandscape, pageWidth, helpImage);
        if (this.container != null) {
            this.container.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }

        if (this.animationView != null) {
            // Outside landscape the animation fills the container width and the text stacks under
            // it.
            int width = isLandscape ? (int) (this.getContext().getResources().getDisplayMetrics().widthPixels * pageWidth * helpImage) : LinearLayout.LayoutParams.MATCH_PARENT;
            this.animationView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (this.descriptionText != null) {
            this.descriptionText.setPaddingRelative(paddingStartEnd, paddingTop, paddingStartEnd, 0);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        this.animationView = (LottieAnimationView) holder.findViewById(ResourceIds2.resId2131297324);
        SemView.semSetRoundedCorners(this.animationView, 15);
        SemView.semSetRoundedCornerColor(this.animationView, 15, this.getContext().getColor(ColorRes.roundedCornerColor));

        // Loading an asset only when nothing is playing means a rebind does not replace an
        // animation that is already running.
        if (!this.animationView.isAnimating()) {
            if (CallSettingsUiUtil.isDarkMode(this.getActivity())) {
                this.animationView.setAnimation("screen_call_dark.json");
            } else {
                this.animationView.setAnimation("screen_call_light.json");
            }
        }

        this.container = (LinearLayout) holder.findViewById(ResourceIds2.resId2131297325);
        SemView.semSetRoundedCorners(this.container, 15);
        SemView.semSetRoundedCornerColor(this.container, 15, this.getContext().getColor(ColorRes.roundedCornerColor));

        this.descriptionText = (TextView) holder.findViewById(ResourceIds2.resId2131297326);
        // The spoken label is the visible text plus a space and an extra resource string, so the
        // label follows whatever text the layout holds.
        this.descriptionText.setContentDescription(this.descriptionText.getText() + " "
                + this.getContext().getResources().getString(StringRes.screenCallDescriptionSuffix));

        // Runs after the lookups above because the orientation, width and padding are applied to
        // the views just found.
        this.updateLayoutOrientation();
    }
}
