/*
 * Clickable bar with a switch, an On/Off status label and a progress spinner, inflated from a
 * layout into this LinearLayout. The checked field is the source of truth: a click toggles it, and
 * setChecked copies it to the inner switch, refreshes the label and adds the checked drawable
 * state for the background. Callers listen for changes on the inner switch through
 * setSwitchListener and drive the spinner with showProgress and hideProgress.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

public class SubAppBar extends LinearLayout implements Checkable, android.view.View.OnClickListener {
    /**
     * Drawable state merged in while checked, so background selectors keyed on state_checked
     * apply.
     */
    public static final int[] CHECKED_STATE_SET = new int[] {
        android.R.attr.state_checked
    };

    public final Context context;
    /**
     * Starts false, so the label reads off until setChecked(true) is called.
     */
    public boolean checked = false;

    public SubAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void hideProgress() {
        ((ProgressBar) findViewById(ViewIds.PROGRESS)).setVisibility(GONE);
    }

    /**
     * Runs from the constructor, before any findViewById, because every child view comes from this
     * inflated layout.
     */
    public final void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.SUB_APP_BAR, this, true);
        setOnClickListener(this);
        updateStatusText();
    }

    /**
     * A null listener or a missing switch leaves the current listener in place.
     */
    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat switchCompat = findViewById(ViewIds.SWITCH);
        if (switchCompat != null && listener != null) {
            switchCompat.setOnCheckedChangeListener(listener);
        }
    }

    public final void updateStatusText() {
        final String statusText = checked
                ? getResources().getString(StringRes.STATUS_ON)
                : getResources().getString(StringRes.STATUS_OFF);
        TextView statusTextView = findViewById(ViewIds.STATUS_TEXT);
        statusTextView.setText(statusText);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable background = getBackground();
        if (background != null) {
            background.setState(getDrawableState());
            invalidate();
        }
    }

    public void showProgress() {
        final ProgressBar progressBar = findViewById(ViewIds.PROGRESS);
        progressBar.setVisibility(VISIBLE);
        progressBar.setIndeterminate(true);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so that CHECKED_STATE_SET fits when it is merged.
        final int[] extraDrawableStates = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(extraDrawableStates, CHECKED_STATE_SET);
        }

        return extraDrawableStates;
    }

    @Override
    public void setChecked(boolean checked) {
        // Does nothing when the value is unchanged. Otherwise it updates the inner switch, which
        // notifies any listener set through setSwitchListener.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        ((SwitchCompat) findViewById(ViewIds.SWITCH)).setChecked(this.checked);
        updateStatusText();
        refreshDrawableState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // When disabled, dims only the status label, to 40% opacity.
        findViewById(ViewIds.STATUS_TEXT).setAlpha(enabled ? 1.0f : 0.4f);
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }
}
