/*
 * Category preference used as a title row: each constructor ends in initPreference, so rows
 * inflated from XML or built in code get the same title layout and are never stored to shared
 * preferences.
 */
package com.samsung.android.app.telephonyui.emergencydialer.view.fragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.emergencydialer.EmergencyDialerResources;

public class TitlePreference extends PreferenceCategory {
    public TitlePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPreference();
    }

    public TitlePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPreference();
    }

    public TitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreference();
    }

    public TitlePreference(Context context) {
        super(context);
        initPreference();
    }

    public void initPreference() {
        setLayoutResource(EmergencyDialerResources.layout.preference_title_layout);
        setPersistent(false);
    }

    /**
     * Both hooks return fixed values for this row: resizing is off and the sticky type is 0.
     */
    protected boolean seslwGetResizeEnabled() {
        return false;
    }

    protected int seslwGetStickyType() {
        return 0;
    }
}
