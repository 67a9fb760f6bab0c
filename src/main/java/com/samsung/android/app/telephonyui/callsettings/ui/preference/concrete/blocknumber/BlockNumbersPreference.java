/*
 * A logging preference that always reports itself as dependent and takes part in sibling changes
 * only by logging them. It registers no listeners and does nothing on fragment resume.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.blocknumber;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.ConditionalEnabled;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.PreferenceStateListener;
import app.callbacks.SiblingChangeRegistry;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;
import com.samsung.android.app.telephonyui.utils.log.Logger;

import java.util.Optional;

public class BlockNumbersPreference extends LoggingPreference implements
        ConditionalEnabled, PreferenceStateListener, SiblingChangeRegistry {

    public BlockNumbersPreference(Context context) {
        super(context);
    }

    @Override
    public void addSiblingChangeListener(SiblingChangeRegistry.SiblingChangeListener arg0) {
    }

    @Override
    public boolean isDependent() {
        return true;
    }

    @Override
    public void dispatchSiblingChanged(Preference p, Object o, boolean dependent) {
        // The key is wrapped in Optional, so a null sender logs as an empty Optional instead of
        // failing on getKey. The changed value and flag are logged as given.
        Logger.debug("CU.BlockNumbersPreference", "onSiblingChanged(%s, %s, %s)", Optional.ofNullable(p).map(Preference::getKey), o, dependent);
    }

    @Override
    public void onFragmentResumed() {
    }

}
