/*
 * Shows an RTT description animation in its own layout. Each bind sets the animation drawable on
 * the image view and starts it, and start forces a rebind through notifyChanged so the animation
 * runs again.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.log.LogUtils;

import app.res.DrawableRes;
import res.ViewIds;
import res.LayoutIds;

import app.callbacks.Startable;

public class RealTimeTextDescriptionAnimationPreference extends Preference implements Startable {
    public RealTimeTextDescriptionAnimationPreference(Context context) {
        super(context);
        setLayoutResource(LayoutIds.rttDescriptionAnimationLayout);
    }

    @Override public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView imageView = (ImageView) holder.findViewById(ViewIds.rttDescriptionAnimation);
        // An OutOfMemoryError while loading the frames is logged and swallowed, and the view keeps
        // whatever drawable it already held. A null drawable then skips the start call below.
        try {
            imageView.setImageResource(DrawableRes.rttDescriptionAnimation);
        } catch (OutOfMemoryError e) {
            LogUtils.logErrorWithThrowable("CU.RealTimeTextDescriptionAnimationPreference", e, "Out Of Memory Error");
        }
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        if (drawable != null) {
            drawable.start();
        }
    }

    @Override public void start() {
        notifyChanged();
    }
}
