package com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior;

/**
 * A category that tells whether its title row is shown.
 */
public interface TitleCapable {
    boolean isTitleVisible();
}
