/*
 * Builds the entrance animation for an empty-list message and an optional button beside it.
 * prepareViewsForAnimation first moves each view down by a dimension-based offset and makes it
 * fully transparent. The fade and slide animators then take the views from those values to alpha 1
 * and translation 0, all playing together in one AnimatorSet. The start methods run this
 * prepare-then-animate order themselves; calling the animator factories without the preparation
 * step gives no visible motion if the views already sit at alpha 1 and offset 0.
 */
package calls.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.view.animation.SineInOut33;
import com.samsung.android.view.animation.SineInOut90;

import app.log.LogUtils;

import app.res.IntegerResources;

import app.res.ResourceIds;

import accessibility.DisplayMetricsUtils;

public class CallSettingsAnimationUtils {
    public static ObjectAnimator createFadeInAnimator(Context context, TextView textView) {
        // With a single target value, ObjectAnimator starts from the view's current alpha, which
        // is why the view must already be at 0.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(textView, View.ALPHA, 1.0f);
        // Duration comes from an integer resource, so it can differ per resource configuration
        // without code changes.
        fadeIn.setDuration(context.getResources().getInteger(IntegerResources.no_item_fade_in_duration));
        fadeIn.setInterpolator(new SineInOut33());
        return fadeIn;
    }

    public static ObjectAnimator createSlideInAnimator(Context context, TextView textView) {
        // Animates to translation 0 from whatever offset prepareViewsForAnimation set, so the view
        // rises back to its laid-out position.
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, 0.0f);
        slideUp.setDuration(context.getResources().getInteger(IntegerResources.no_item_slide_in_duration));
        slideUp.setInterpolator(new SineInOut90());
        return slideUp;
    }

    public static void prepareViewsForAnimation(Context context, View... views) {
        for (View view : views) {
            // The offset is read with getDimension, truncated to int, then passed through
            // dpToPixel, and the same offset is applied to every view passed in.
            view.setTranslationY(DisplayMetricsUtils.dpToPixel((int) context.getResources().getDimension(ResourceIds.no_item_animation_offset)));
            view.setAlpha(0.0f);
        }
    }

    public static void startNoItemLayoutAnimation(Context context, TextView noItemLayout) {
        LogUtils.logInfo("CU.CallSettingsAnimationUtils", "startNoItemLayoutAnimation()");
        prepareViewsForAnimation(context, noItemLayout);
        AnimatorSet animatorSet = new AnimatorSet();
        // play().with() starts the fade and the slide at the same moment, so the view fades in
        // while it rises.
        animatorSet.play(createFadeInAnimator(context, noItemLayout)).with(createSlideInAnimator(context, noItemLayout));
        animatorSet.start();
    }

    public static void startNoItemLayoutAnimationPair(Context context, TextView noItemLayout, TextView noItemButton) {
        LogUtils.logInfo("CU.CallSettingsAnimationUtils", "startNoItemLayoutAnimation()");
        prepareViewsForAnimation(context, noItemLayout, noItemButton);
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators are chained with with(), so the message and the button fade and slide
        // in together, each with the same resource durations.
        animatorSet.play(createFadeInAnimator(context, noItemLayout)).with(createSlideInAnimator(context, noItemLayout)).with(createFadeInAnimator(context, noItemButton)).with(createSlideInAnimator(context, noItemButton));
        animatorSet.start();
    }
}
