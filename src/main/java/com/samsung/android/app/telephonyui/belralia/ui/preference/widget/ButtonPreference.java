/*
 * A preference category whose layout shows a single button. The constructor stores the click
 * listener and text resource, and each bind wires them onto the button found in the view holder.
 * The button's alpha follows the preference state: 0.4 when dimmed and 1.0 otherwise, both at bind
 * time and when setEnabled is called later.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import app.log.LogUtils;
import app.simcard.LayoutIds;
import app.simcard.ViewIds;

public class ButtonPreference extends PreferenceCategory {
    /**
     * Set on each bind and null until the first one, so a setEnabled call before then only changes
     * the preference state.
     */
    public Button mButton;
    public View.OnClickListener mClickListener;
    public int mTextResId;

    public ButtonPreference(Context context, View.OnClickListener onClickListener, int resId) {
        super(context);
        setLayoutResource(LayoutIds.buttonPreference);
        this.mClickListener = onClickListener;
        this.mTextResId = resId;
    }

    /**
     * Returning true consumes every touch on the row itself; the button still handles its own
     * clicks.
     */
    public static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        LogUtils.logVerbose("NU.ButtonPreference", "onBindViewHolder() / shouldDisableDependents() = %s", Boolean.valueOf(shouldDisableDependents()));
        this.mButton = (Button) preferenceViewHolder.findViewById(ViewIds.button);
        Button button = this.mButton;
        if (button != null) {
            button.setOnClickListener(this.mClickListener);
            this.mButton.setText(this.mTextResId);
            // At bind, shouldDisableDependents() decides the dimming, whereas setEnabled uses the
            // enabled flag.
            this.mButton.setAlpha(shouldDisableDependents() ? 0.4f : 1.0f);
        }
        preferenceViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return ButtonPreference.consumeTouch(view, motionEvent);
            }
        });
        super.onBindViewHolder(preferenceViewHolder);
    }

    @Override
    public void setEnabled(boolean enabled) {
        LogUtils.logVerbose("NU.ButtonPreference", "setEnabled() / enabled = %s", Boolean.valueOf(enabled));
        super.setEnabled(enabled);
        Button button = this.mButton;
        if (button != null) {
            button.setAlpha(enabled ? 1.0f : 0.4f);
        }
    }
}
