/*
 * Maps fragment class names to direct constructor calls, so the fragment manager that owns this
 * factory can build these fragments without reflection. A name that matches one of the listed
 * constants gets a fresh instance. Any other name falls through to the default FragmentFactory,
 * which loads the class with the given class loader and calls its no-argument constructor.
 */
package app.callsettings3

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallBarringPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.Puk2RetryCountPreferenceFragment

import app.log.LogUtils

class FragmentFactoryImpl : FragmentFactory() {

    val TAG = "CU.CallSettingsFragmentFactory";
    override fun instantiate(
        classLoader: ClassLoader,
        className: String
    ): Fragment {
        LogUtils.logInfo(TAG, "className : $className")
        // Each matching branch returns a new fragment on every call, and the log line above runs
        // for every request, matched or not.
        return when (className) {
            BlockNumberSearchFragment.CLASS_NAME -> BlockNumberSearchFragment()
            VcidSearchFragment.TAG -> VcidSearchFragment()
            CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN -> CallSettingsPreferenceFragment()
            RecordedMessagesEditFragment.TAG -> RecordedMessagesEditFragment()
            CallBarringPreferenceFragment.className -> CallBarringPreferenceFragment()
            Puk2RetryCountPreferenceFragment.className -> Puk2RetryCountPreferenceFragment()
            else -> super.instantiate(classLoader, className)
        }
    }
}
