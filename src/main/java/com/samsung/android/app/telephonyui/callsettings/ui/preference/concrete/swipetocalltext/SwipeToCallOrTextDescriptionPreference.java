/*
 * A settings preference that shows a Lottie animation above or beside a description text,
 * depending on orientation. onBindViewHolder finds the animation, container and description views
 * and stores them in public fields. It styles them, loads a dark or light asset, and then calls
 * updateLayoutOrientation. start() calls updateLayoutOrientation again, so the layout can be
 * re-applied later to the views from the last bind. Before the first bind those fields are null,
 * and updateLayoutOrientation skips each null view.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.swipetocalltext;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.airbnb.lottie.LottieAnimationView;

import calls.settings.CallSettingsUiUtil;

import app.log.LogUtils;

import app.res.ResourceIds2;
import res.AlertDialogBuilder;
import app.res.ColorRes;
import res.DimenRes;

import app.carrier2.TuiFunctionFeature;

import accessibility.DisplayMetricsUtils;

import app.callbacks.Startable;
import sem.SemView;

public class SwipeToCallOrTextDescriptionPreference extends Preference implements Startable {

    private static final String TAG = "CU.SwipeToCallOrTextDescriptionPreference";

    public LottieAnimationView animationView;
    public LinearLayout container;
    public TextView descriptionView;

    public SwipeToCallOrTextDescriptionPreference(Context context) {
        super(context);
        setLayoutResource(AlertDialogBuilder.resIdLowerFSecond);
    }

    /**
     * Casts the base context of this preference's context. The context must be a ContextWrapper
     * whose base is an AppCompatActivity, or a ClassCastException is thrown; both
     * updateLayoutOrientation and onBindViewHolder rely on this.
     */
    public final AppCompatActivity getActivity() {
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    public final void updateLayoutOrientation() {
        // The side-by-side layout is used only in landscape when neither multi-window nor desktop
        // mode is on; a landscape window in multi-window mode keeps the vertical stack.
        boolean isLandscape = !getActivity().isInMultiWindowMode() && !TuiFunctionFeature.isDesktopMode()
                && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        float pageWidth = DisplayMetricsUtils.getTabletScaleRatio(getContext());
        float helpImage = CallSettingsUiUtil.getResourceFloat(getContext(), DimenRes.helpImageWidthRatio);
        int marginHorizontal = (int) getContext().getResources()
                .getDimension(DimenRes.descriptionPaddingHorizontal);
        // In landscape the text sits beside the animation, so its top padding is dropped.
        int marginTop = isLandscape
                ? 0
                : (int) getContext().getResources().getDimension(DimenRes.descriptionPaddingTop);

        LogUtils.logInfo(TAG, "setLayoutOrientation isLandscape = %s, pageWidth = %s, helpImage = %s", isLandscape, pageWidth, helpImage);

        if (container != null) {
            container.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }

        if (animationView != null) {
            // In landscape the width is screen width × tablet scale ratio × help-image ratio,
            // truncated to int. For example, 2000 px × 0.9 × 0.5 gives 900 px; in portrait the
            // animation fills the width.
            int animWidth = isLandscape
                    ? (int) (getContext().getResources().getDisplayMetrics().widthPixels * pageWidth * helpImage)
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            animationView.setLayoutParams(new LinearLayout.LayoutParams(animWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (descriptionView != null) {
            descriptionView.setPaddingRelative(marginHorizontal, marginTop, marginHorizontal, 0);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        animationView = (LottieAnimationView) holder.findViewById(ResourceIds2.swipeAnimation);
        SemView.semSetRoundedCorners(animationView, 15);
        SemView.semSetRoundedCornerColor(animationView, 15, getContext().getColor(ColorRes.cornerColor));

        // A view without a composition gets the light or dark asset, so every new view gets one
        // and rebinds of the same view keep the animation already loaded.
        if (animationView.getComposition() == null) {
            if (CallSettingsUiUtil.isDarkMode(getActivity())) {
                animationView.setAnimation("swipe_to_call_or_send_messages_dark.json");
            } else {
                animationView.setAnimation("swipe_to_call_or_send_messages_light.json");
            }
        }

        container = (LinearLayout) holder.findViewById(ResourceIds2.swipeContainer);
        SemView.semSetRoundedCorners(container, 15);
        SemView.semSetRoundedCornerColor(container, 15, getContext().getColor(ColorRes.cornerColor));

        descriptionView = (TextView) holder.findViewById(ResourceIds2.swipeDescription);

        // Runs after all three fields are assigned, so the freshly bound views get the current
        // orientation.
        updateLayoutOrientation();
    }

    @Override
    public void start() {
        // Re-applies the layout to the views captured at the last bind; getActivity is still
        // called even if no view has been bound yet.
        updateLayoutOrientation();
    }

}
