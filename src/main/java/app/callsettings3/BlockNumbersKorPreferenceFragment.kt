/*
 * Runs a Korean-market block-numbers settings screen on top of a shared base fragment. It shows a
 * category header only above non-empty match lists. It shows a spam-protection entry when feature,
 * SIM and global-setting checks allow, and it drives a match-criteria dropdown. The chosen
 * criterion index, pickerMode, survives recreation through the "match_mode" bundle key. A new
 * choice is logged and stored as US-locale text in the CallSettingsApi data store. Tapping the
 * spam entry goes through the activity's preference-start callback, and a KISA options-menu group
 * is shown only when five carrier, package, SIM, roaming and caller checks all pass.
 */
package app.callsettings3

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.analytics.SamsungAnalyticsLog
import app.callsettings2.CallSettingsApi
import app.carrier2.SimUtils
import app.carrier2.TuiFunctionFeature
import app.carrier2.TuiUtilFeature
import app.feature.CallSettingsMenuFeature
import app.log.LogUtils
import app.res.ArrayIds
import app.res.ColorRes
import app.res.ResourceIds2
import app.res.StringRes
import app.res.StyleResources
import app.welrera.KtWelreRaUtil
import app.telephony.TelephonyUtils
import app.util2.PackageUtil
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey
import java.util.Locale
import sem.SEM_ROUNDED_CORNERS_ALL
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners

class BlockNumbersKorPreferenceFragment : BlockNumbersBasePreferenceFragment() {
    /**
     * Match-criteria labels in the display language, indexed by pickerMode. They are loaded in
     * setupHeader, so reading them before that call throws.
     */
    private lateinit var mMatchEntry: Array<String>

    /**
     * Each category header adapter is given one item when its list has entries and zero otherwise,
     * so a header appears only above a non-empty list. For example, an empty start list with two
     * end entries hides the start header and shows the end header.
     */
    override fun onBlockListUpdated() {
        if (mBlockNumberListsAdapter.itemCount > 0) mCategorySameAdapter.setItemCount(1)
        else mCategorySameAdapter.setItemCount(0)

        if (mBlockNumberStartListsAdapter.itemCount > 0) mCategoryStartAdapter.setItemCount(1)
        else  mCategoryStartAdapter.setItemCount(0)

        if (mBlockNumberEndListsAdapter.itemCount > 0)  mCategoryEndAdapter.setItemCount(1)
        else mCategoryEndAdapter.setItemCount(0)

        if (mBlockNumberIncludeListsAdapter.itemCount > 0)  mCategoryIncludesAdapter.setItemCount(1)
        else mCategoryIncludesAdapter.setItemCount(0)
    }

    /**
     * The toast text depends on whether the package returned by getMessagePackageName is enabled.
     */
    override fun onAddAllowed() {
        if (PackageUtil.isPackageEnabled2(PackageUtil.getMessagePackageName())) {
            showToast(getString(StringRes.block_message_and_number_toast))
        } else {
            showToast(getString(StringRes.cu_block_numbers_toast))
        }
    }

    /**
     * Forces the banner visible, then lets the base implementation run after that.
     */
    override fun updateBannerVisibility() {
        binding.banner.visibility = View.VISIBLE
        super.updateBannerVisibility()
    }

    /**
     * Shows the entry only when all three checks pass: the feature is enabled, the default SIM is
     * present, and either there is no RallaTor split or the RallaTor number is supported. This
     * method never hides the entry, so when a check fails the layout's own visibility stays.
     */
    fun showSpamProtectionEntry() {
        if (CallSettingsMenuFeature.CALLER_ID_AND_SPAM_PROTECTION.isEnabled(null) &&
            !SimUtils.isSimAbsentOnDefault() &&
            (!TuiFunctionFeature.INSTANCE.hasRallaTorSplit || TuiUtilFeature.INSTANCE.isRallaTorNumberSupported())
        ) {
            binding.spamProtectionEntry.spamProtectionButton.visibility = View.VISIBLE
            binding.spamProtectionEntry.spamProtectionButton.setOnClickListener(::onCallerIdClick)
            binding.spamProtectionDivider.visibility = View.VISIBLE
        }
    }

    private fun onCallerIdClick(_v: View?) {
        openCallerIdAndSpamProtection()
    }

    /**
     * A tap anywhere on the match row opens the spinner's dropdown.
     */
    private fun onMatchSpinnerClick(v: View?) {
        binding.matchEntry.matchSpinner.performClick()
    }

    public fun isCallInternal(): Boolean {
        val activity = activity
        var caller: String = activity?.callingPackage ?: activity?.referrer?.toString() ?: ""
        caller = caller.removePrefix("android-app://")
        LogUtils.logInfo("CU.BlockNumbersKorPreferenceFragment", "isCallInternal caller : $caller")
        return !"com.android.server.telecom".equals(caller, true)
    }

    override fun setupHeader() {
        // A missing "spam_call_enable" value counts as 0, which hides the entry when an optional
        // provider is present.
        val welreRaNotifyFlag: Int = Settings.Global.getInt(context!!.contentResolver, "spam_call_enable", 0)
        // With an optional provider, the entry stays hidden while notification is off or
        // isKtWhoWho holds.
        if (KtWelreRaUtil.isOptionalProvider() && (welreRaNotifyFlag == 0 || KtWelreRaUtil.isKtWhoWho())) {
            LogUtils.logInfo("CU.BlockNumbersKorPreferenceFragment", "initLayout() / Not display blockSpamNScamCallLayouy welreRa=$welreRaNotifyFlag")
        } else {
            showSpamProtectionEntry()
        }

        // This must run before the next lines index the array with pickerMode. A pickerMode
        // outside the array's range would throw there.
        mMatchEntry = resources.getStringArray(ArrayIds.match_criteria_entries)

        binding.matchEntry.matchButton.setOnClickListener(::onMatchSpinnerClick)
        binding.matchEntry.matchIcon.visibility = View.VISIBLE
        binding.matchEntry.matchSpinner.visibility = View.VISIBLE
        binding.matchEntry.matchText.text = mMatchEntry[pickerMode]
        binding.matchEntry.matchSpinner.run {
            adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                mMatchEntry
            )
            setSelection(pickerMode)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Only a changed position is logged and stored. A callback that repeats the
                    // current selection skips both but still refreshes the label and revalidates.
                    if (pickerMode != position) {
                        // The labels are read from a US-locale context, so the logged and stored
                        // text is the same whatever the display language. The on-screen label
                        // still comes from mMatchEntry.
                        var configuration = Configuration()
                        configuration.setLocale(Locale.US)
                        val context = requireContext().createConfigurationContext(configuration)
                        val resources = context.resources
                        val matchEntries = resources.getStringArray(ArrayIds.match_criteria_entries)

                        SamsungAnalyticsLog.logEventWithDetail(
                            "001",
                            "9081",
                            matchEntries[position]
                        )

                        // The criterion is saved under BLOCK_NUMBER_CRITERIA as its US text, not
                        // as the index.
                        CallSettingsApi.getInstance().dataStore.putString(
                            CallSettingsDataKey.BLOCK_NUMBER_CRITERIA.name,
                            matchEntries[position]
                        )
                    }
                    // pickerMode is updated even when unchanged, and validateInput then rechecks
                    // the input against the new criterion.
                    pickerMode = position
                    binding.matchEntry.matchText.text = mMatchEntry[pickerMode]
                    validateInput()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Logs the tap, then builds the caller-ID preference pointing at the
     * CallerIdSmartDetectionFragment tag and opens it through the activity callback.
     */
    fun openCallerIdAndSpamProtection() {
        SamsungAnalyticsLog.logEvent(
            "001",
            "0026"
        )
        val preference = createPreferenceFor(CallSettingsKey.CALLER_ID_AND_SPAM_PROTECTION)
        preference.setFragment(CallerIdSmartDetectionFragment.TAG)

        startPreferenceFragment(this@BlockNumbersKorPreferenceFragment, preference)
    }

    /**
     * Does nothing unless the activity implements the preference-start callback. Otherwise it
     * marks the preference extras with from_block_number=true and writes BLOCK_UNWANTED_CALLS
     * under the intent's fragment-args key. With a null curFragment those marks are still written,
     * but no fragment is started.
     */
    fun startPreferenceFragment(curFragment: PreferenceFragmentCompat?, preference: Preference) {
        val activity = activity as AppCompatActivity?
        if (activity is PreferenceFragmentCompat.OnPreferenceStartFragmentCallback) {
            val callback = activity as PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
            preference.extras.putBoolean("from_block_number", true)
            activity?.intent?.putExtra(":settings:fragment_args_key", CallSettingsKey.BLOCK_UNWANTED_CALLS.name)
            if(curFragment != null){
                callback.onPreferenceStartFragment(curFragment, preference)
            }

        }
    }

    /**
     * The "on" texts need both the sub-app-bar flag and the unwanted-calls flag, each defaulting
     * to false. A list value of 0 or 1 picks the new or recommended text, with 1 as the default.
     * Any other value leaves the text unchanged but still applies the summary colour. The turn-on
     * branch does not touch the colour.
     */
    fun updateSpamStatusText() {
        val subAppBarSaved =
            CallSettingsApi.getInstance().dataStore.getBoolean(CallSettingsDataKey.SPAM_CALL_SUB_APP_BAR.name,false)
        val callBlocksListNewSaved =
            CallSettingsApi.getInstance().dataStore.getBoolean(CallSettingsKey.BLOCK_UNWANTED_CALLS.name, false)

        if (subAppBarSaved && callBlocksListNewSaved) {
            val value =
                CallSettingsApi.getInstance().dataStore.getInt(CallSettingsKey.BLOCK_UNWANTED_CALLS_LIST.name, 1)
            when (value){
                0 -> {
                    binding.spamProtectionEntry.spamProtectionText.setText(StringRes.unwanted_calls_text_new)
                }
                1 -> {
                    binding.spamProtectionEntry.spamProtectionText.setText(StringRes.unwanted_calls_text_recommended)
                }
            }

            val colorOnSecondaryContainer: ColorStateList =
                context!!.resources.getColorStateList(ColorRes.summary_color, context!!.theme)
            binding.spamProtectionEntry.spamProtectionText.setTextColor(colorOnSecondaryContainer)
        } else {
            binding.spamProtectionEntry.spamProtectionText.setText(StringRes.unwanted_calls_text_turn_on)
        }
    }


    /**
     * Wraps the activity in the preference theme so the factory builds the preference with that
     * theme.
     */
    fun createPreferenceFor(key: CallSettingsKey): Preference {
        val contextThemeWrapper = ContextThemeWrapper(activity, StyleResources.preference_theme)
        return CallSettingsPreferenceFactory.getInstance()
            .createPreference(contextThemeWrapper, key)
    }

    /**
     * The base corners are applied first. Then the banner and the two match views each get corners
     * plus a corner colour, and each colour call uses the same mask as its corners call.
     */
    override fun applyRoundedCorners() {
        super.applyRoundedCorners()

        binding.banner.semSetRoundedCorners(12)
        binding.banner.semSetRoundedCornerColor(
            12,
            context!!.getColor(ColorRes.rounded_corner_color)
        )

        binding.listContainer.semSetRoundedCorners(SEM_ROUNDED_CORNERS_ALL)
        binding.listContainer.semSetRoundedCornerColor(
            SEM_ROUNDED_CORNERS_ALL,
            context!!.getColor(ColorRes.rounded_corner_color)
        )

        binding.matchEntry.matchRoot.semSetRoundedCorners(SEM_ROUNDED_CORNERS_ALL)
        binding.matchEntry.matchRoot.semSetRoundedCornerColor(
            SEM_ROUNDED_CORNERS_ALL,
            context!!.getColor(ColorRes.rounded_corner_color)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.logInfo("CU.BlockNumbersKorPreferenceFragment", "onCreate")
        super.onCreate(savedInstanceState)

        // Without this the fragment receives no onPrepareOptionsMenu or onOptionsItemSelected
        // calls.
        setHasOptionsMenu(true)
        if (savedInstanceState != null) {
            // Reads the key onSaveInstanceState writes, defaulting to 0. With no saved state,
            // pickerMode is left as it is.
            pickerMode = savedInstanceState.getInt("match_mode", 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val preference = createPreferenceFor(CallSettingsKey.CALLER_ID_AND_SPAM_PROTECTION)
        preference.extras.putBoolean("from_block_number", false)
        // Blanks the fragment-args value that startPreferenceFragment wrote to the activity
        // intent.
        activity?.intent?.putExtra(":settings:fragment_args_key", "")
    }

    /**
     * Both KISA items target the same messaging action, and each sets its own boolean extra. Any
     * other item goes straight to super without starting anything. A failed start is logged rather
     * than thrown, and super is called either way.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val mid = item.itemId
        val intent = Intent()
        intent.setPackage("com.samsung.android.messaging")
        intent.action = "com.samsung.android.messaging.action.KISA_SPAM_REPORT_SETTING_UI"
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (mid == ResourceIds2.menu_kisa_spam_report) {
            intent.putExtra("extra_kisa_spam_setting_ui_spam_report", true)
        } else if (mid == ResourceIds2.menu_kisa_collection_info) {
            intent.putExtra("extra_kisa_spam_setting_ui_collection_info", true)
        } else {
            return super.onOptionsItemSelected(item)
        }

        try {
            startActivity(intent)
        } catch (e: Exception) {
            LogUtils.logError("CU.BlockNumbersKorPreferenceFragment", "${intent.action} doesn't exist. and occurred Error = $e")
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        LogUtils.logInfo("CU.BlockNumbersKorPreferenceFragment", "onPrepareOptionsMenu")
        super.onPrepareOptionsMenu(menu)
        // KISA Report
        val kisaCsc = TuiFunctionFeature.INSTANCE.kisaReportEnabled
        val existMessageKisaDialog = PackageUtil.isComponentEnabled(
            "com.samsung.android.messaging",
            "com.samsung.android.messaging.ui.view.setting.block.KisaSpamReportDialogActivity"
        )
        // end KISA Report
        val isRoaming: Boolean = TelephonyUtils.isRoaming()
        val isCallerInternal: Boolean = isCallInternal()
        LogUtils.logInfo("CU.BlockNumbersKorPreferenceFragment", "KisaCsc($kisaCsc) , MessageKisaDialog($existMessageKisaDialog)" +
                ", isRoamingArea($isRoaming), isCallerInternal($isCallerInternal)")
        // All five checks must hold. For example, a Korean carrier SIM while roaming hides the
        // whole KISA group.
        val visible = kisaCsc && existMessageKisaDialog &&
                    TuiUtilFeature.INSTANCE.isKoreaCarrierSim() && !isRoaming && isCallerInternal
        menu.setGroupVisible(ResourceIds2.menu_group_kisa, visible)
    }


    override fun onResume() {
        LogUtils.logInfo("CU.BlockNumbersKorPreferenceFragment", "onResume")
        super.onResume()
        // Refreshes on every resume, so a change made on the spam-protection screen shows after
        // returning.
        updateSpamStatusText()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under "match_mode", which onCreate reads back.
        outState.putInt("match_mode", pickerMode)
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * TAG is the fully qualified class name, and the FQCN constant holds the same value.
         */
        @JvmField
        val TAG = BlockNumbersKorPreferenceFragment::class.java.name
        val BLOCK_NUMBERS_KOR_PREFERENCE_FRAGMENT_FQCN: String = TAG
    }

}
