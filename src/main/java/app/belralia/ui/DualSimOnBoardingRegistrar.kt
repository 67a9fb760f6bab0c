/*
 * Fills an EntryRegistrar with the dual SIM onboarding preference entries as soon as the registrar
 * object is constructed. Each entry pairs a BelraLiaKey with a preference class and a title
 * resource through PreferenceItem.Builder. The top-level, set-up-your-SIMs, calls and messages
 * entries also carry DualSimOnBoardingFragment.TAG as their summary, while the mobile data, auto
 * data switching and primary SIM entries do not.
 */
package app.belralia.ui

import androidx.preference.Preference
import app.esim.DialogMessageIds
import app.esim.BelraLiaTexts
import app.belralia.onboarding.DualSimOnBoardingFragment
import app.simcard.StringRes
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding.DualSimOnBoardingAutoDataSwitchingPreference
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding.DualSimOnBoardingPreferredSimForCallsPreference
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding.DualSimOnBoardingPreferredSimForMessagesPreference
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding.DualSimOnBoardingPreferredSimForMobileDataPreference
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding.DualSimOnBoardingPrimarySimPreference
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding.DualSimOnBoardingSetUpYourSimsPreference

/**
 * The storage given here is the one that init fills, so every entry is already in it once
 * construction returns.
 */
class DualSimOnBoardingRegistrar(val storage: EntryRegistrar) {
    init {
        // registerPreferences stays public, so a second call repeats every register call with the
        // same keys; what happens to those duplicates is up to EntryRegistrar.
        registerPreferences(storage)
    }

    /**
     * Every entry is registered under the same BelraLiaKey it is built with.
     */
    fun registerPreferences(storage: EntryRegistrar) {
        val dsds = BelraLiaKey.DUAL_SIM_ONBOARDING
        // The top-level entry uses the plain AndroidX Preference class rather than a dedicated
        // subclass, and shares setUpYourSimsTitle with the set-up-your-SIMs entry below.
        storage.register(dsds, PreferenceItem.Builder(dsds, Preference::class.java, StringRes.setUpYourSimsTitle).setSummary(DualSimOnBoardingFragment.TAG).build())

        val dsdsSetUpYourSims = BelraLiaKey.DUAL_SIM_ONBOARDING_SET_UP_YOUR_SIMS
        storage.register(
            dsdsSetUpYourSims,
            PreferenceItem.Builder(dsdsSetUpYourSims, DualSimOnBoardingSetUpYourSimsPreference::class.java, StringRes.setUpYourSimsTitle).setSummary(DualSimOnBoardingFragment.TAG).build()
        )

        val dsdsPreferredSimForCalls = BelraLiaKey.DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_CALLS
        storage.register(
            dsdsPreferredSimForCalls,
            PreferenceItem.Builder(dsdsPreferredSimForCalls, DualSimOnBoardingPreferredSimForCallsPreference::class.java, StringRes.preferredSimForCallsTitle).setSummary(DualSimOnBoardingFragment.TAG).build()
        )

        val dsdsPreferredSimForMessages = BelraLiaKey.DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MESSAGES
        storage.register(
            dsdsPreferredSimForMessages,
            PreferenceItem.Builder(dsdsPreferredSimForMessages, DualSimOnBoardingPreferredSimForMessagesPreference::class.java, StringRes.preferredSimForMessagesTitle).setSummary(DualSimOnBoardingFragment.TAG).build()
        )

        val dsdsPreferredSimForMobileData = BelraLiaKey.DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MOBILE_DATA
        // Built without setSummary, so unlike the calls and messages entries it carries no
        // fragment tag.
        storage.register(dsdsPreferredSimForMobileData, PreferenceItem.Builder(dsdsPreferredSimForMobileData, DualSimOnBoardingPreferredSimForMobileDataPreference::class.java, StringRes.preferredSimForMobileDataTitle).build())

        val dsdsAutoDataSwitching = BelraLiaKey.DUAL_SIM_ONBOARDING_AUTO_DATA_SWITCHING
        // Its base title is looked up through BelraLiaTexts for the separate AUTO_DATA_SWITCHING
        // key, and setTitleRes is then applied with DialogMessageIds.getKoreaMessageId().
        storage.register(
            dsdsAutoDataSwitching,
            PreferenceItem.Builder(dsdsAutoDataSwitching, DualSimOnBoardingAutoDataSwitchingPreference::class.java, BelraLiaTexts.getTitleResId(BelraLiaKey.AUTO_DATA_SWITCHING)).setTitleRes(DialogMessageIds.getKoreaMessageId()).build()
        )

        val dsdsPrimarySim = BelraLiaKey.DUAL_SIM_ONBOARDING_PRIMARY_SIM
        storage.register(dsdsPrimarySim, PreferenceItem.Builder(dsdsPrimarySim, DualSimOnBoardingPrimarySimPreference::class.java, StringRes.primarySimTitle).build())
    }
}
