package com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior;

/**
 * A preference whose enabled state depends on a condition, such as a sibling switch being on.
 */
public interface ConditionalEnabled {
    /** Whether the condition it depends on is met. */
    boolean isDependent();
}
