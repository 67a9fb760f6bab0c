/*
 * Shows an animated description card whose layout switches between side by side and stacked. Each
 * bind looks up the views, gives them rounded corners and calls setLayoutOrientation. That method
 * picks horizontal only for a full-screen, non-desktop landscape window, and sizes the animation
 * and text padding to match; start runs it again. The Lottie animation is set and played from
 * query. It is cancelled and cleared in onTrimMemory once the UI is hidden, which works because
 * the preference registers itself as a component callback while attached.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import sem.SemView;
import android.content.ComponentCallbacks2;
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

import accessibility.DisplayMetricsUtils;
import app.callbacks.Queryable;
import app.callbacks.Startable;
import app.log.LogUtils;
import app.res.ColorRes;
import app.res.Dimens;
import app.res.Layouts;
import app.res.ViewIds;
import calls.settings.CallSettingsUiUtil;
import app.carrier2.TuiFunctionFeature;

public class RallaTorDescriptionPreference extends Preference
        implements Startable, ComponentCallbacks2, Queryable {
    public RallaTorDescriptionPreference(Context pContext) {
        super(pContext);
        setLayoutResource(Layouts.rallaTorDescriptionPreference);
    }

    /**
     * Throws ClassCastException unless the preference context is a ContextWrapper whose base
     * context is an AppCompatActivity.
     */
    public final AppCompatActivity getBaseActivity() {
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    /**
     * These views stay null until the first bind, which is why setLayoutOrientation checks each
     * one.
     */
    public LinearLayout container;
    public LottieAnimationView animationView;
    public TextView descriptionView;

    @Override
    public void onBindViewHolder(PreferenceViewHolder pViewHolder) {
        super.onBindViewHolder(pViewHolder);
        container = (LinearLayout) pViewHolder.findViewById(ViewIds.rallaTorDescriptionContainer);
        animationView = (LottieAnimationView) pViewHolder.findViewById(ViewIds.rallaTorDescriptionAnimation);
        // Radius 15 and the same corner color on both the animation and its container make the two
        // outlines match.
        SemView.semSetRoundedCorners(animationView, 15);
        SemView.semSetRoundedCornerColor(animationView, 15, getContext().getColor(ColorRes.roundedCorner));
        SemView.semSetRoundedCorners(container, 15);
        SemView.semSetRoundedCornerColor(container, 15, getContext().getColor(ColorRes.roundedCorner));
        descriptionView = (TextView) pViewHolder.findViewById(ViewIds.rallaTorDescriptionText);

        setLayoutOrientation();
    }

    public final void setLayoutOrientation() {
        boolean isLandscape = !getBaseActivity().isInMultiWindowMode()
                && !TuiFunctionFeature.isDesktopMode()
                && this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        float pageWidth = DisplayMetricsUtils.getTabletScaleRatio(this.getContext());
        float helpImage = CallSettingsUiUtil.getResourceFloat(this.getContext(), Dimens.helpImageWidthRatio) ;
        int sidePadding = (int) this.getContext().getResources().getDimension(Dimens.descriptionSidePadding);
        // In landscape the text sits beside the animation, so its top padding drops to zero.
        int topPadding = isLandscape ? 0 : (int) this.getContext().getResources().getDimension(Dimens.descriptionTopPadding);

        LogUtils.logInfo("CU.RallaTorDescriptionPreference",
                "setLayoutOrientation isLandscape = %s, pageWidth = %s, helpImage = %s", isLandscape, pageWidth, helpImage);

        if (container != null) {
            container.setOrientation(isLandscape? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }

        if (animationView != null) {
            // In landscape the animation width is screen width × tablet scale ratio × help image
            // ratio; e.g. 2000 px, 0.8 and 0.4 give 640 px. Otherwise it fills the parent width,
            // with wrapped height either way.
            LinearLayout.LayoutParams tempLayoutParams =
                    new LinearLayout.LayoutParams(
                            isLandscape
                                    ? (int) (this.getContext().getResources().getDisplayMetrics().widthPixels * pageWidth* helpImage) :
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            animationView.setLayoutParams(tempLayoutParams);
        }

        if (descriptionView != null) {
            descriptionView.setPaddingRelative(sidePadding, topPadding, sidePadding, 0);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Registered only while attached so onTrimMemory reaches this preference; onDetached
        // removes the registration again.
        getContext().registerComponentCallbacks(this);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        getContext().unregisterComponentCallbacks(this);
    }

    @Override
    public void query() {
        if (animationView != null) {
            if (animationView.getAnimation() == null) {
                animationView.setAnimation("caller_id_and_spam_protection.json");
            }
            animationView.playAnimation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN and every higher level mean the UI is no longer visible, so the
        // animation is stopped and cleared; lower levels leave it running.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && animationView != null) {
            animationView.cancelAnimation();
            animationView.clearAnimation();
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void start() {
        // Reapplies orientation, animation width and padding using the current configuration.
        setLayoutOrientation();
    }
}
