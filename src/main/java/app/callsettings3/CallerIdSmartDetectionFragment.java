/*
 * Hosts the caller ID and spam protection screen by embedding a CallSettingsPreferenceFragment for
 * CALLER_ID_AND_SPAM_PROTECTION in fragment_container. Around it, it adds a privacy-notice link
 * and a menu entry for resetting the privacy agreements. loadPreferenceValues reads the agreement
 * flags from the CallSettingsApi data store on each resume and after a reset, and those flags
 * decide whether the link and menu item appear. On first view creation, entry arguments can launch
 * the privacy-notice activity, and its RESULT_OK rebuilds the child fragment. While the fragment
 * is resumed, a receiver finishes the activity when the default SIM is absent or the smart call
 * provider package is disabled.
 */
package app.callsettings3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment;

import accessibility.DisplayMetricsUtils;

import app.analytics.SamsungAnalyticsLog;
import app.callsettings.codes.CallSettingsSetter;
import app.callsettings2.CallSettingsApi;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.welrera.KtWelreRaUtil;
import app.util2.PackageUtil;

import java.util.Optional;
import sesl.SeslFragmentTransaction;

public class CallerIdSmartDetectionFragment extends PreferenceFragmentCompat implements BackHandler {
    /**
     * Matches the literal item id 1 that the menu code uses when it adds, finds and handles the
     * privacy entry.
     */
    public final int TYPE_OPTIONMENU_PRIVACY = 1;
    public static final String TAG = CallerIdSmartDetectionFragment.class.getName();
    /**
     * Cached agreement flag, refreshed by loadPreferenceValues. If either this flag or the next is
     * true, the privacy menu item and the link are shown.
     */
    public boolean mIsAgreePP;
    public boolean mIsAgreeSecurityCallPP;
    /**
     * Assigned in onCreate; every data-store read and write in this class depends on onCreate
     * having run first.
     */
    public PreferenceManager mManager;
    /**
     * Read back from mManager after the CallSettingsApi store is installed, so it refers to the
     * same store the manager uses.
     */
    public PreferenceDataStore mPrefDataStore;
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * screen is resumed.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo("CU.CallerIdAndSmartDetectionPreferenceFragment", "onReceive() / action = %s", action);
            // A SIM state change closes the screen only when the default SIM is reported absent.
            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                if (SimUtils.isSimAbsentOnDefault()) {
                    CallerIdSmartDetectionFragment.this.getActivity().finish();
                }
            } else if ("android.intent.action.PACKAGE_CHANGED".equals(action) && !PackageUtil.isPackageEnabled2("com.samsung.android.smartcallprovider")) {
                CallerIdSmartDetectionFragment.this.getActivity().finish();
            }
        }
    };
    /**
     * Read from the SPAM_CALL_SUB_APP_BAR key; when true it stops the privacy notice from opening
     * automatically.
     */
    public boolean mWelreRaEnabled;
    /**
     * Stays null until bindPrivacyLink finds the view, and stays null for good in KtWhoWho mode.
     */
    public TextView mTextView;
    /**
     * Registered while the field is initialised, which meets the AndroidX rule that launchers be
     * registered before the fragment reaches the created state.
     */
    public final ActivityResultLauncher<Intent> subActivityContainerForPrivacyNotice = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPrivacyNoticeResult(result));

    private void onPrivacyNoticeResult(ActivityResult activityResult) {
        // Every result code is logged, but only RESULT_OK has any effect.
        LogUtils.logInfo("CU.CallerIdAndSmartDetectionPreferenceFragment", "onActivityResult() / resultCode = %s ", Integer.valueOf(activityResult.getResultCode()));
        // Passing null rebuilds the child with the current arguments forwarded.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            showCallSettingsFragment(null);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public boolean onBackPressed() {
        // Runs on every back press, before false is returned.
        new CallSettingsSetter().setDefaultCallSetting(CallSettingsKey.CALLER_ID_AND_SPAM_PROTECTION);
        return false;
    }

    @Override // androidx.preference.PreferenceFragmentCompat, androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CallSettingsApi instance = CallSettingsApi.getInstance();
        mManager = getPreferenceManager();
        // The CallSettingsApi store is installed before any flag is read, so every getBoolean and
        // putInt here goes to that store.
        mManager.setPreferenceDataStore(instance.getDataStore());
        mPrefDataStore = mManager.getPreferenceDataStore();
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not be invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(LayoutIds.caller_id_smart_detection, viewGroup, false);
        LinearLayout linearLayout = (LinearLayout) root.findViewById(ViewIds.fragment_container);
        // The container keeps its layout background only when no theme is active.
        if (!TuiUtilFeature.isNoActiveTheme(getContext())) {
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // Binds the link once per view; its visibility is set later, in onResume, after the flags
        // are loaded.
        bindPrivacyLink(root);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // In KtWhoWho mode no item is added, and onPrepareOptionsMenu returns early as well, so
        // findItem(1) is never looked up there.
        if (KtWelreRaUtil.isKtWhoWho()) {
            return;
        }
        // Adds the entry in group 0 with item id 1 and order 0.
        menu.add(0, 1, 0, getString(StringRes.privacy_notice_menu_title));
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 1) {
            showPrivacyDialog();
        }
        // The superclass result is returned even after the privacy dialog has been shown.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // One unregister call removes the receiver for both filters added in
        // registerIntentReceiver.
        getContext().unregisterReceiver(this.mReceiver);
    }

    @Override // androidx.fragment.app.Fragment
    public void onPrepareOptionsMenu(Menu menu) {
        if (KtWelreRaUtil.isKtWhoWho()) {
            return;
        }
        // The privacy menu is only offered once one of the notices has been accepted.
        menu.findItem(1).setVisible(this.mIsAgreePP || this.mIsAgreeSecurityCallPP);
        super.onPrepareOptionsMenu(menu);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // The receiver is re-registered here because onPause removes it.
        registerIntentReceiver();
        refreshOptionsMenu();
        loadPreferenceValues();
        // Shows the link if either notice has been accepted, using the flags just loaded.
        setLinkVisible(this.mIsAgreePP || this.mIsAgreeSecurityCallPP);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null savedInstanceState (first creation) forwards the entry extras to the child. On
        // recreation no extras are forwarded.
        showCallSettingsFragment(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as false.
            boolean fromBlockNumber = getArguments().getBoolean("from_block_number");
            boolean fromNotification = getArguments().getBoolean("from_notification");
            boolean needOpenPrivacyNotice = getArguments().getBoolean("need_open_privacy_notice");
            LogUtils.logInfo("CU.CallerIdAndSmartDetectionPreferenceFragment", "onViewCreated() / needOpenPrivacyNotice = %s, isFromBlockNumber = %s , isFromNotification = %s ", Boolean.valueOf(needOpenPrivacyNotice), Boolean.valueOf(fromBlockNumber), Boolean.valueOf(fromNotification));
            // Any one of the three flags is enough to open the notice.
            if (needOpenPrivacyNotice || fromBlockNumber || fromNotification) {
                startPrivacyNoticeActivity();
                // The flags are cleared only after showCallSettingsFragment has copied them to the
                // child. Clearing them keeps a recreated fragment, whose saved arguments carry
                // these values, from opening the notice again.
                getArguments().putBoolean("from_block_number", false);
                getArguments().putBoolean("from_notification", false);
                getArguments().putBoolean("need_open_privacy_notice", false);
            }
        }
    }

    public final void bindPrivacyLink(View view) {
        // The divider is hidden and mTextView stays null, so setLinkVisible does nothing in this
        // mode.
        if (KtWelreRaUtil.isKtWhoWho()) {
            // The link text is left unbound in this mode.
            view.findViewById(ViewIds.privacy_link_divider).setVisibility(View.GONE);
            return;
        }
        this.mTextView = (TextView) view.findViewById(ViewIds.privacy_link_text);
        if (this.mTextView != null) {
            DisplayMetricsUtils.limitTextScale(getContext(), this.mTextView);
            TextView textView = this.mTextView;
            // The link is drawn underlined.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The description joins the link text, the link description, a space and the policy
            // description. There is no separator between the first two parts.
            this.mTextView.setContentDescription(this.mTextView.getText() + getString(StringRes.privacy_notice_link_description) + " " + getResources().getString(StringRes.privacy_policy_description));
            // The click action and the clickable flag are removed from the accessibility node,
            // even though a click listener is set below.
            this.mTextView.setAccessibilityDelegate(new View.AccessibilityDelegate() {

                @Override // android.view.View.AccessibilityDelegate
                public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                    accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    accessibilityNodeInfo.setClickable(false);
                }
            });
            // The link opens the notice through startActivity, so no result comes back and the
            // child is not rebuilt.
            this.mTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    CallerIdSmartDetectionFragment.this.onPrivacyLinkClick(view);
                }
            });
        }
    }

    /**
     * Needs fragment arguments whenever savedInstanceState is null. Each call replaces whatever
     * child is in fragment_container with a new instance.
     */
    public final void showCallSettingsFragment(Bundle savedInstanceState) {
        // A new child is created on every call.
        Fragment child = CallSettingsPreferenceFragment.createInstance(getActivity(), CallSettingsKey.CALLER_ID_AND_SPAM_PROTECTION);
        if (savedInstanceState == null) {
            // Keeps any arguments createInstance already set and falls back to a new Bundle when
            // there are none.
            Bundle args = Optional.ofNullable(child.getArguments()).orElse(new Bundle());
            args.putBoolean("from_block_number", getArguments().getBoolean("from_block_number", false));
            // A missing key is forwarded as an empty string and the booleans as false, so the
            // child always receives all three keys.
            args.putString(":settings:fragment_args_key", getArguments().getString(":settings:fragment_args_key", ""));
            args.putBoolean("from_notification", getArguments().getBoolean("from_notification", false));
            child.setArguments(args);
        }
        // replace swaps out any earlier child; an empty animation array is passed to
        // setAnimations.
        SeslFragmentTransaction.setAnimations(getChildFragmentManager().beginTransaction(), new int[0]).replace(ViewIds.fragment_container, child).commit();
    }

    public final void loadPreferenceValues() {
        // Read through the manager's store, which is the same store as mPrefDataStore. Absent keys
        // read as false.
        this.mWelreRaEnabled = this.mManager.getPreferenceDataStore().getBoolean(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), false);
        this.mIsAgreePP = this.mPrefDataStore.getBoolean(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_AGREE.name(), false);
        this.mIsAgreeSecurityCallPP = this.mPrefDataStore.getBoolean(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_SECURE_CALL_AGREE.name(), false);
    }

    public final void showPrivacyDialog() {
        String featureName = getResources().getString(StringRes.sec_number_enable_blocked_mark_recognition);
        // The feature name fills the placeholder in the title string.
        String title = String.format(getResources().getString(StringRes.privacy_dialog_title), featureName);
        View dialogView = View.inflate(getContext(), LayoutIds.privacy_dialog, null);
        ((TextView) dialogView.findViewById(ViewIds.dialog_message)).setText(StringRes.privacy_dialog_message);
        // Agree resets all three agreement values; cancel only dismisses the dialog.
        new AlertDialog.Builder(getContext()).setView(dialogView).setTitle(title).setPositiveButton(StringRes.agree, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                CallerIdSmartDetectionFragment.this.onResetAgreementsConfirmed(dialogInterface, which);
            }
        }).setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                CallerIdSmartDetectionFragment.dismissDialog(dialogInterface, which);
            }
        }).show();
        // An analytics event is logged each time the dialog is shown, whichever button is pressed
        // later.
        SamsungAnalyticsLog.logEvent("006", "0312");
    }

    public final void startPrivacyNoticeActivity() {
        // Read directly and not cached in a field.
        boolean notificationSupported = this.mManager.getPreferenceDataStore().getBoolean(CallSettingsKey.DB_IS_SUPPORTED_SMART_CALL_NOTI.name(), false);
        // The flags are reloaded here because this can run from onViewCreated, before onResume has
        // loaded them.
        loadPreferenceValues();
        LogUtils.logInfo("CU.CallerIdAndSmartDetectionPreferenceFragment", "startRallaTorPrivacyNoticeActivity() / isNotificationSupported=%s mIsWelreRaEnabled=%s mIsAgreePP=%s mIsAgreeSecurityCallPP=%s", Boolean.valueOf(notificationSupported), Boolean.valueOf(this.mWelreRaEnabled), Boolean.valueOf(this.mIsAgreePP), Boolean.valueOf(this.mIsAgreeSecurityCallPP));
        // The notice opens only when all three values are false; mIsAgreePP is not checked. For
        // example, with mIsAgreePP true and the other three false, the notice still opens.
        if (!notificationSupported && !this.mWelreRaEnabled && !this.mIsAgreeSecurityCallPP) {
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY");
            intent.putExtra("smart_call_menu", true);
            // The link click passes true for this extra; this path passes false and expects a
            // result.
            intent.putExtra("disable_bottom_button", false);
            try {
                this.subActivityContainerForPrivacyNotice.launch(intent);
            } catch (ActivityNotFoundException e) {
                // A missing activity is only logged, and the screen stays as it is.
                LogUtils.logErrorWithThrowable("CU.CallerIdAndSmartDetectionPreferenceFragment", e, "Activity for smart call privacy notice isn't found.");
            }
        }
    }

    public final void refreshOptionsMenu() {
        // Rebuilds the activity's menu so that onPrepareOptionsMenu runs again with the current
        // flags.
        getActivity().invalidateOptionsMenu();
    }

    public final void setLinkVisible(boolean visible) {
        TextView textView = this.mTextView;
        if (textView != null) {
            // This does nothing before bindPrivacyLink has found the text view.
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void onPrivacyLinkClick(View view) {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY");
        intent.putExtra("smart_call_menu", true);
        intent.putExtra("disable_bottom_button", true);
        startActivity(intent);
        // An analytics event is logged for each link click.
        SamsungAnalyticsLog.logEvent("006", "0311");
    }

    /**
     * Used as the cancel button's handler.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void onResetAgreementsConfirmed(DialogInterface dialogInterface, int which) {
        // Resets first, then reloads the values so the cached flags match the values just written.
        resetAgreements();
        loadPreferenceValues();
        dialogInterface.dismiss();
    }

    public final void resetAgreements() {
        // Writes 0 to the two notice-agreement keys and to SPAM_CALL_SUB_APP_BAR, the keys
        // loadPreferenceValues reads.
        this.mManager.getPreferenceDataStore().putInt(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_AGREE.name(), 0);
        this.mManager.getPreferenceDataStore().putInt(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_SECURE_CALL_AGREE.name(), 0);
        this.mManager.getPreferenceDataStore().putInt(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), 0);
        refreshOptionsMenu();
        // Hides the link at once instead of waiting for the next onResume.
        setLinkVisible(false);
    }

    public final void registerIntentReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        // PACKAGE_CHANGED broadcasts carry a package: data URI, and the filter only matches them
        // once this scheme is added.
        intentFilter.addDataScheme("package");
        // Exported, so broadcasts sent from other processes are delivered.
        getContext().registerReceiver(this.mReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        // The same receiver is registered a second time with its own filter. Its action has no
        // data scheme, so it stays in a separate filter.
        getContext().registerReceiver(this.mReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"), null, null, Context.RECEIVER_EXPORTED);
    }
}
