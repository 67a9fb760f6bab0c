/*
 * A settings row that turns automatic data switching on or off. Each switch change is saved
 * through the parent class and logged to analytics. finish() reloads the title and the checked
 * state from the stored setting before the parent's own finish runs. On Korean devices, binding
 * the row also dims a disabled row and routes taps on it to the parent's handleDisabledTap. A
 * listener set through setChangeListener is told of row clicks.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.analytics.SamsungAnalyticsLog;
import app.callback.PreferenceChangeController;
import app.carrier2.SalesCodeFeature;
import device.FeatureFlags;
import app.log.LogUtils;
import app.esim.BelraLiaTexts;

public class AutoDataSwitchingPreference extends AbstractAutoDataSwitchingPreference implements PreferenceChangeController {
    public PreferenceChangeController.PreferenceChangeListener changeListener;

    public AutoDataSwitchingPreference(Context context) {
        super(context);
        // The row is its own change listener, so every switch toggle passes through
        // onPreferenceChange below.
        setOnPreferenceChangeListener((preference, object) -> onPreferenceChange(preference, object));
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        LogUtils.logInfo("NU.AutoDataSwitchingPreference", "onPreferenceChange() isSwitchedOn: %s", newValue);
        // True only during a call and while the switch is being turned on; otherwise
        // shouldDisableView is left as it was. A non-Boolean value throws ClassCastException here.
        if (!(this.callState == TelephonyManager.CALL_STATE_IDLE || !((Boolean) newValue).booleanValue())) {
            setShouldDisableView(false);
        }
        // The setting is saved before the analytics event is sent; returning true lets the switch
        // keep the new value.
        Boolean flag = (Boolean) newValue;
        saveAutoDataSwitching(flag);
        reportSwitchState(flag);
        return true;
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener preferenceChangeListener) {
        this.changeListener = preferenceChangeListener;
    }

    public void reportSwitchState(boolean isSwitchedOn) {
        // The screen id is "108" when useSecondaryScreenId is set and "101" otherwise; event
        // "8103" carries 1 for on and 0 for off.
        SamsungAnalyticsLog.logEventWithValue(FeatureFlags.INSTANCE.useSecondaryScreenId ? "108" : "101", "8103", isSwitchedOn ? 1L : 0L);
    }

    @Override
    public void finish() {
        LogUtils.logInfo("NU.AutoDataSwitchingPreference", "onFragmentResume() isEnabled: %s", Boolean.valueOf(isEnabled()));
        setTitle(BelraLiaTexts.getTitleResId(BelraLiaKey.AUTO_DATA_SWITCHING));
        setChecked(isAutoDataSwitchingOn());
        // Title and checked state are set first, so the parent's finish sees the refreshed values.
        super.finish();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        LogUtils.logInfo("NU.AutoDataSwitchingPreference", "onBindViewHolder() holder: %s(itemView: %s)", preferenceViewHolder, preferenceViewHolder.itemView);
        View switchWidget = preferenceViewHolder.findViewById(android.R.id.switch_widget);
        // Outside Korea, or when the layout has no switch widget, nothing is changed after the
        // parent's bind.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && switchWidget != null) {
            if (isEnabled()) {
                preferenceViewHolder.itemView.setAlpha(1.0f);
                // The touch listener returns false, so the switch handles touches as usual; it
                // replaces any touch hook left by an earlier bind of the same view.
                switchWidget.setOnTouchListener((view, event) -> ignoreSwitchTouch(view, event));
                return;
            }
            // A disabled row is drawn at 40% opacity, and both row clicks and ACTION_DOWN on the
            // switch go to handleDisabledTap.
            preferenceViewHolder.itemView.setAlpha(0.4f);
            preferenceViewHolder.itemView.setOnClickListener(view -> onDisabledClick(view));
            switchWidget.setOnTouchListener((view, event) -> onDisabledTouch(view, event));
        }
    }

    // Leaves the touch to the switch itself.
    public static boolean ignoreSwitchTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    private void onDisabledClick(View view) {
        handleDisabledTap();
    }

    private boolean onDisabledTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is intercepted; other actions return false and pass through.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        LogUtils.logInfo("NU.AutoDataSwitchingPreference", "setOnTouchListener switch View touch is hooked.");
        return handleDisabledTap();
    }

    @Override
    public void onClick() {
        super.onClick();
        LogUtils.logInfo("NU.AutoDataSwitchingPreference", "onClick()");
        // The field is copied to a local before the null check; clicks with no listener set only
        // send analytics.
        PreferenceChangeController.PreferenceChangeListener listener = this.changeListener;
        if (listener != null) {
            listener.onChanged(this, Boolean.FALSE);
        }
        // Event "8102" uses the same screen-id choice as reportSwitchState.
        SamsungAnalyticsLog.logEvent(FeatureFlags.INSTANCE.useSecondaryScreenId ? "108" : "101", "8102");
    }

    /**
     * Left empty: this row reports changes only from onClick.
     */
    @Override
    public void notifyChange(Preference preference, Object newValue) {
    }
}
