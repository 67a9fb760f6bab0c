/*
 * Shows the global block-numbers screen with an always-visible banner and, when feature, SIM and
 * number checks pass, a caller ID and spam protection row. Tapping that row logs an analytics
 * event and builds the caller ID preference. It then flags both the preference extras and the
 * activity intent as coming from block numbers, and hands the preference to the host activity.
 * onResume reads spam-blocking flags from the call settings data store to refresh the row's status
 * text, and onDestroy clears the flag and the intent key again.
 */
package app.callsettings3

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.analytics.SamsungAnalyticsLog
import app.carrier2.SalesCodeFeature
import app.carrier2.SimUtils
import app.carrier2.TuiFunctionFeature
import app.carrier2.TuiUtilFeature
import app.callsettings2.CallSettingsApi
import app.feature.CallSettingsMenuFeature
import app.log.LogUtils
import app.res.ColorRes
import app.res.StringRes
import app.res.StyleResources
import app.util2.PackageUtil
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey
import sem.SEM_ROUNDED_CORNERS_ALL
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners

class BlockNumbersGlobalPreferenceFragment : BlockNumbersBasePreferenceFragment() {
    override fun onAddAllowed() {
        val message: String
        // An enabled messaging app or the KDI operator selects the toast that mentions messages
        // and numbers. With neither, the plain blocked-number toast is shown.
        if (PackageUtil.isPackageEnabled2(PackageUtil.getMessagePackageName()) || SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator) {
            message = this.getString(StringRes.CU_BLOCK_NUMBERS_MESSAGE_AND_NUMBER_TOAST)
        } else {
            message = this.getString(StringRes.CU_BLOCK_NUMBERS_TOAST)
        }
        this.showToast(message)
    }

    protected override fun updateBannerVisibility() {
        // Forces the banner visible before delegating, so the base implementation runs with it
        // already shown.
        this.binding.bannerContainer.visibility = View.VISIBLE
        super.updateBannerVisibility()
    }

    fun openCallerIdAndSpamProtection() {
        // The analytics event is sent before navigating, so it is logged even when the activity
        // does not start the fragment.
        SamsungAnalyticsLog.sendEventLog("001", "0026")
        val createPreferenceFor = this.createPreferenceFor(
                CallSettingsKey.CALLER_ID_AND_SPAM_PROTECTION
        )
        val fragmentClassName = CallerIdSmartDetectionFragment.TAG
        createPreferenceFor.setFragment(fragmentClassName)
        startPreferenceFragment(this, createPreferenceFor)
    }

    protected override fun setupHeader() {
        // All three checks must pass: the menu feature is enabled, the default SIM is present, and
        // either there is no RallaTor split or RallaTor numbers are supported. For example, with
        // hasRallaTorSplit false the third check passes without calling isRallaTorNumberSupported.
        // If any check fails, the row and footer keep their layout visibility.
        if (CallSettingsMenuFeature.CALLER_ID_AND_SPAM_PROTECTION.isEnabled(null)
                && !SimUtils.isSimAbsentOnDefault()
                && (!TuiFunctionFeature.INSTANCE.hasRallaTorSplit || TuiUtilFeature.INSTANCE.isRallaTorNumberSupported())
        ) {
            binding.spamProtectionItem.container.visibility = View.VISIBLE
            binding.spamProtectionItem.container.setOnClickListener { view ->
                BlockNumbersGlobalPreferenceFragment.onBlockNumbersClicked(
                        this@BlockNumbersGlobalPreferenceFragment,
                        view
                )
            }
            binding.spamBlockFooter.visibility = View.VISIBLE
        }
    }

    protected override fun applyRoundedCorners() {
        super.applyRoundedCorners()
        // Corners are set before the context check. With no attached context the banner gets
        // corners but no corner colour, and the spam row is skipped entirely.
        this.binding.bannerContainer.semSetRoundedCorners(12)
        val bannerContainer = this.binding.bannerContainer
        val context1 = context
        context1 ?: return
        bannerContainer.semSetRoundedCornerColor(12, context1.getColor(ColorRes.ROUNDED_CORNER))

        binding.spamProtectionItem.container.semSetRoundedCorners(SEM_ROUNDED_CORNERS_ALL)
        val container = this.binding.spamProtectionItem.container
        val context = context
        context ?: return
        container.semSetRoundedCornerColor(SEM_ROUNDED_CORNERS_ALL, context.getColor(ColorRes.ROUNDED_CORNER))
    }

    override fun onResume() {
        LogUtils.logInfo(TAG, "onResume")
        super.onResume()
        // Runs after super so the status text reflects data store changes made while this screen
        // was not resumed.
        this.updateSpamBlockState()
    }

    fun updateSpamBlockState() {
        // A list label appears only when both the sub app bar flag and block-unwanted-calls are
        // true, and each defaults to false. The list value defaults to 1, so an unset value shows
        // the second label. A value other than 0 or 1 keeps the previous text but still gets the
        // status colour. The off branch leaves the text colour unchanged.
        val subAppBarEnabled = CallSettingsApi.getInstance().getDataStore()
                .getBoolean(CallSettingsDataKey.SPAM_CALL_SUB_APP_BAR.name, false)
        val blockUnwantedCalls = CallSettingsApi.getInstance().getDataStore()
                .getBoolean(CallSettingsKey.BLOCK_UNWANTED_CALLS.name, false)
        if (subAppBarEnabled && blockUnwantedCalls) {
            when (CallSettingsApi.getInstance().getDataStore()
                    .getInt(CallSettingsKey.BLOCK_UNWANTED_CALLS_LIST.name, 1)) {
                0 -> binding.spamProtectionItem.statusText.setText(StringRes.BLOCK_UNWANTED_LIST_0)
                1 -> binding.spamProtectionItem.statusText.setText(StringRes.BLOCK_UNWANTED_LIST_1)
            }
            binding.spamProtectionItem.statusText.setTextColor(
                this.context!!.getResources().getColorStateList(
                    ColorRes.BLOCK_STATUS_TEXT,
                    this.context!!.getTheme()
                )
            )
        } else {
            binding.spamProtectionItem.statusText.setText(StringRes.BLOCK_UNWANTED_OFF)
        }
    }

    fun createPreferenceFor(key: CallSettingsKey): Preference {
        // Wraps the activity in the preference theme so the factory builds the preference with
        // that styling.
        val preference = CallSettingsPreferenceFactory.getInstance().createPreference(
                ContextThemeWrapper(this.getActivity(), StyleResources.PREFERENCE_THEME),
                key
        )
        return preference
    }

    // Marks the preference as opened from the block numbers screen before handing it to the activity
    fun startPreferenceFragment(curFragment: PreferenceFragmentCompat?, preference: Preference) {
        // Nothing happens unless the activity implements the preference-start callback. With a
        // null curFragment the flags are still written, but no fragment is started.
        val activity = getActivity() as AppCompatActivity?
        if (activity is PreferenceFragmentCompat.OnPreferenceStartFragmentCallback) {
            val callback = activity as PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
            val extras = preference.getExtras()
            extras.putBoolean("from_block_number", true)
            val intent = this.getActivity()?.getIntent()
            if (intent != null) {
                // Stores the block-unwanted-calls key name under the settings fragment args key,
                // which onDestroy resets to an empty string.
                intent.putExtra(":settings:fragment_args_key", CallSettingsKey.BLOCK_UNWANTED_CALLS.name)
            }
            if (curFragment != null) {
                callback.onPreferenceStartFragment(curFragment, preference)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes what startPreferenceFragment set: from_block_number goes back to false on the
        // preference from createPreferenceFor, and the intent's fragment args key is emptied.
        val preference = this.createPreferenceFor(
                CallSettingsKey.CALLER_ID_AND_SPAM_PROTECTION
        )
        val extras = preference.getExtras()
        extras.putBoolean("from_block_number", false)
        val intent = this.activity?.getIntent()
        if (intent != null) {
            intent.putExtra(":settings:fragment_args_key", "")
        }
    }

    companion object {
        val CLASS_NAME: String = BlockNumbersGlobalPreferenceFragment::class.java.getName()
        val BLOCK_NUMBERS_GLOBAL_PREFERENCE_FRAGMENT_FQCN: String = CLASS_NAME
        private val TAG = "CU.BlockNumbersGlobalPreferenceFragment"

        fun onBlockNumbersClicked(
                fragment: BlockNumbersGlobalPreferenceFragment,
                view: View
        ) {
            fragment.openCallerIdAndSpamProtection()
        }
    }
}
