/*
 * Hosts one settings preference screen, chosen by a root key from the launching intent, and pushes
 * child preference fragments onto it. The activity closes itself when the SIM, airplane mode,
 * carrier state or user restrictions make the screen unusable. onCreate resolves the root key,
 * builds the root fragment through PreferenceFactory and shows it with no back stack entry. Later
 * preference clicks arrive through onPreferenceStartFragment and are stacked. A broadcast receiver
 * registered at the end of onCreate, plus checks in onCreate and onResume, decide when to finish.
 * Layout weights and the action bar are recomputed from the current configuration.
 */
package com.samsung.android.app.telephonyui.belralia.ui;

import app.belralia.ui.PreferenceFactory;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.PreferenceKeys;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DisableableAppBarLayoutBehavior;

import app.simcard.ColorResources;
import app.simcard.ViewIds;
import app.simcard.LayoutIds;
import app.simcard.StringRes;

import app.log.LogUtils;

import app.esim.BelraLiaUtils;

import app.solrarex.BelraLiaApi;

import app.user.UserRestrictionUtil;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.SimUtils;
import app.carrier2.DeviceFeatures;
import app.carrier2.MultiSimFeature;
import app.carrier2.DataRoamingFeatures;

import accessibility.DisplayMetricsUtils;

import sem.SemConfiguration;
import sem.SemView;
import sesl.SeslAppBar;
import sesl.SeslFragmentTransaction;

/**
 * menuKey is the only per-instance field set after construction; every other decision reads the
 * intent or system features again on each call.
 */
public class BelraLiaActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    private static final String TAG = "NU.BelraLiaActivity";

    /**
     * Set in onCreate from the ":settings:fragment_args_key" extra and may be null. getRootKey
     * uses it as the Korea fallback, and isTopActivity returns false when it is null or empty.
     */
    public String menuKey;

    /**
     * Registered at field initialisation because the Activity Result API requires registration
     * before the activity reaches STARTED. Only startConnectionsSettings launches it.
     */
    public final ActivityResultLauncher<Intent> carrierActivityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            BelraLiaActivity::handleActivityResult);

    /**
     * Each action handled here ends the activity under its own condition; any other action falls
     * through the switch and is ignored.
     */
    public final BroadcastReceiver carrierReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching on a null String would throw anyway; requireNonNull makes that failure
            // happen explicitly at this line.
            Objects.requireNonNull(action);
            LogUtils.logInfo(TAG, "onReceive = %s", action);
            switch (action) {
                case "android.intent.action.SIM_STATE_CHANGED":
                    // Unlike checkAbsentSimAndExit, this path finishes without a toast, and never
                    // when crossMappingByChipset is set.
                    if (isFinishRequiredWithoutSim() && !MultiSimFeature.INSTANCE.crossMappingByChipset) {
                        LogUtils.logInfo(TAG, "ACTION_SIM_STATE_CHANGED : checkAbsentSimStateAndDisplayToast : sim is absent. exit Activity");
                        finish();
                    }
                    break;
                case "android.intent.action.AIRPLANE_MODE":
                    // A true "state" extra means airplane mode was just turned on; turning it off
                    // leaves the screen open. The global roaming screen stays open either way, as
                    // in isMobileNetworksUnavailable.
                    if (intent.getBooleanExtra("state", false)) {
                        if (!BelraLiaKey.T_GLOBAL_ROAMING.name().equals(getRootKey())) {
                            finish();
                        }
                    }
                    break;
                // Both actions fall through to the same unconditional finish.
                case "com.samsung.intent.action.SIMHOTSWAP":
                case "com.samsung.settings.SIMCARD_MGT_ACTIVATED":
                    finish();
                    break;
                case "com.samsung.carrier.action.CARRIER_CHANGED":
                    // Comparing from the literal also handles a missing extra: null simply means
                    // "not LOADED", and nothing happens.
                    if ("LOADED".equals(intent.getStringExtra("com.samsung.carrier.extra.CARRIER_STATE"))) {
                        LogUtils.logInfo(TAG, "ACTION_CARRIER_CHANGED : CARRIER_STATE is Changed. exit Activity");
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Attached only while resumed in pop-over mode, so the up button follows whichever fragment
     * becomes visible after a push or pop.
     */
    public final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            Fragment fragment = findVisibleFragment();

            // instanceof is also false for null, so a back stack change with no visible fragment
            // leaves the action bar as it was.
            if (fragment instanceof PreferenceKeys) {
                BelraLiaKey rootKey = ((PreferenceKeys) fragment).getRootKey();
                LogUtils.logInfo(TAG, "onBackStackChanged rootKey = %s", rootKey);
                updateActionBar(rootKey.name());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the system-user check because getRootKey, called by several checks below,
        // depends on it.
        menuKey = getIntent().getStringExtra(":settings:fragment_args_key");
        LogUtils.logInfo(TAG, "onCreate(%s), mMenuKey(%s)", savedInstanceState, menuKey);

        // Returning here skips setContentView and registerCarrierReceiver. onDestroy's unregister
        // call then takes its IllegalArgumentException path.
        if (!UserRestrictionUtil.isRunningAsSystemUser()) {
            LogUtils.logInfo(TAG, "isSystemUser = false");
            finish();
            return;
        }

        // finish does not stop the rest of onCreate: the layout and receiver are still set up here
        // and are torn down in onDestroy.
        checkAbsentSimAndExit();
        setContentView(LayoutIds.net_settings_activity);
        // After recreation the FragmentManager restores the previous fragments itself. Adding a
        // new root fragment here would put a second one on screen.
        if (savedInstanceState == null) {
            String rootKeyName = getRootKey();
            if ("NETWORK_OPERATORS".equals(rootKeyName)) {
                // The "slot_id" extra, defaulting to 0, is stored before the fragment is created,
                // so the fragment can read it during creation.
                BelraLiaUtils.setCurrentSlotId(getIntent().getIntExtra("slot_id", 0));
            }
            BelraLiaKey rootKey = convertToBelraLiaKey(rootKeyName);
            String fragmentName = PreferenceFactory.getInstance().getFragmentName(rootKey);
            // A null or empty name from the factory falls back to DEFAULT_FRAGMENT; the root key
            // is still passed to it.
            Fragment fragment = createFragment(TextUtils.isEmpty(fragmentName) ? PreferenceKeys.DEFAULT_FRAGMENT : fragmentName, rootKey);
            // The root screen gets no back stack entry, so pressing back from it leaves the
            // activity.
            showFragment(fragment, rootKey.name(), false);
        }
        // The toolbar must be installed before updateActionBar; otherwise getSupportActionBar
        // returns null and the up-button setup is skipped.
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        updateActionBar(getRootKey());
        updateLayoutWeights();
        applyScreenLayout();
        registerCarrierReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutWeights();
        applyScreenLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume");

        // Checked on every resume because airplane mode or restrictions can change while the
        // activity is paused.
        if (isMobileNetworksUnavailable()) {
            finish();
        }
        if (SemConfiguration.semIsPopOver(getResources().getConfiguration())) {
            // Paired with the removal in onPause, so the listener is attached only while the
            // activity is resumed.
            getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo(TAG, "onPause");

        if (SemConfiguration.semIsPopOver(getResources().getConfiguration())) {
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(TAG, "onDestroy");
        // May run when the receiver was never registered, after the early finish in onCreate, and
        // unregisterCarrierReceiver tolerates that.
        unregisterCarrierReceiver();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat preferenceFragmentCompat, Preference preference) {
        String fragmentName = preference.getFragment();
        String key = preference.getKey();
        // valueOf throws when the key is not a BelraLiaKey name. Every preference that opens a
        // fragment must therefore have a key spelled exactly as an enum constant.
        BelraLiaKey belraLiaKey = BelraLiaKey.valueOf(key);
        Fragment fragment = createFragment(fragmentName, belraLiaKey);
        showFragment(fragment, key, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When launched with a menu key and this activity tops the current task, the connections
        // settings screen is started first; back navigation then runs in either case.
        if (item.getItemId() == android.R.id.home) {
            if (isTopActivity()) {
                startConnectionsSettings();
            }
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public final Fragment createFragment(String fragmentName, BelraLiaKey belraLiaKey) {
        // getExtras returns null when the intent has no extras, so an empty Bundle is used. Every
        // fragment receives the intent extras, with "rootKey" overriding any extra of the same
        // name.
        Bundle extras = Optional.ofNullable(getIntent().getExtras()).orElse(new Bundle());
        extras.putString("rootKey", belraLiaKey.name());
        // Instantiates by class name through reflection, so the named class needs a public
        // no-argument constructor.
        return Fragment.instantiate(this, fragmentName, extras);
    }

    public final void registerCarrierReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.intent.action.SIMHOTSWAP");
        filter.addAction("com.samsung.settings.SIMCARD_MGT_ACTIVATED");
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("com.samsung.carrier.action.CARRIER_CHANGED");
        // A null permission means no sender permission is required. A null handler delivers
        // onReceive on the main thread. RECEIVER_EXPORTED lets broadcasts from other apps arrive.
        registerReceiver(carrierReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
    }

    public final void unregisterCarrierReceiver() {
        try {
            // Throws IllegalArgumentException when the receiver is not registered; that case is
            // only logged.
            unregisterReceiver(carrierReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.logError(TAG, "unregisterIntentReceiver IllegalArgumentException");
        }
    }

    public final String getRootKey() {
        Intent intent = getIntent();
        // With no intent the root key is "", and convertToBelraLiaKey then falls back to ROOT.
        String stringExtra = intent != null ? intent.getStringExtra("root_key") : "";
        // The fallback applies only in Korea, only when the intent has no "root_key", and only
        // when a menu key exists. It yields "" when no screen holds the menu key.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && TextUtils.isEmpty(stringExtra) && !TextUtils.isEmpty(menuKey)) {
            stringExtra = findRootKeyForMenuKey(menuKey);
        }
        LogUtils.logInfo(TAG, "getRootKey rootKey = %s", stringExtra);
        return stringExtra;
    }

    // Finds the root key of the screen under global roaming that holds the given menu key.
    public final String findRootKeyForMenuKey(String menuKey) {
        // Searches two levels. A direct child of T_GLOBAL_ROAMING named menuKey maps to
        // T_GLOBAL_ROAMING itself. A grandchild maps to the child that contains it.
        for (BelraLiaKey belraLiaKey : BelraLiaApi.getInstance().getKeys(BelraLiaKey.T_GLOBAL_ROAMING)) {
            if (belraLiaKey.name().equals(menuKey)) {
                return BelraLiaKey.T_GLOBAL_ROAMING.name();
            }
            // When getKeys rejects a child key, that child is skipped and the search moves to the
            // next one.
            try {
                for (BelraLiaKey curKey : BelraLiaApi.getInstance().getKeys(belraLiaKey)) {
                    if (curKey.name().equals(menuKey)) {
                        return belraLiaKey.name();
                    }
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        // "" means no match; convertToBelraLiaKey later turns it into ROOT.
        return "";
    }

    /**
     * Returns the first fragment in getFragments order whose user-visible hint is true, or null
     * for an empty list or no match.
     */
    public final Fragment findVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }

    public final void updateActionBar(String rootKey) {
        ActionBar actionBar = getSupportActionBar();
        Intent intent = getIntent();
        // The "mode_invisible" extra hides the up button on every screen, whatever the key.
        boolean isHomeKeyInvisible = intent != null && "mode_invisible".equals(intent.getStringExtra("settings_homekey_mode"));
        boolean isPopOver = SemConfiguration.semIsPopOver(getResources().getConfiguration());
        if (actionBar != null) {
            LogUtils.logInfo(TAG, "setActionBar() isHomeKeyInvisible = %s, isPopOver = %s, tag = %s", isHomeKeyInvisible, isPopOver, rootKey);
            // In pop-over mode the global roaming screen also loses the up button for the single
            // operator checked by SalesCodeFeature. The else branch re-enables only the up
            // indicator.
            if (isHomeKeyInvisible ||
                    (isPopOver && BelraLiaKey.T_GLOBAL_ROAMING.name().equals(rootKey)
                            && SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.SKT))) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Scrolling is disabled in pop-over mode, and nothing in this class enables it again.
        if (isPopOver) {
            disableAppBarScroll();
        }
    }

    public final void disableAppBarScroll() {
        // A missing app bar, layout params or behavior ends the chain quietly. The casts in the
        // helpers, however, expect a CoordinatorLayout child with a
        // DisableableAppBarLayoutBehavior.
        Optional.<View>ofNullable(findViewById(ViewIds.app_bar))
                .map(BelraLiaActivity::getCoordinatorParams)
                .map(BelraLiaActivity::getAppBarBehavior)
                .ifPresent(BelraLiaActivity::disableBehaviorCollapse);
    }

    public static CoordinatorLayout.LayoutParams getCoordinatorParams(View appBar) {
        return (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
    }

    public static DisableableAppBarLayoutBehavior getAppBarBehavior(CoordinatorLayout.LayoutParams params) {
        return (DisableableAppBarLayoutBehavior) params.getBehavior();
    }

    public static void disableBehaviorCollapse(DisableableAppBarLayoutBehavior behavior) {
        behavior.setScrollEnabled(false);
    }

    public final void updateLayoutWeights() {
        FrameLayout mainContent = findViewById(ViewIds.main_content);
        FrameLayout emptyLayout1 = findViewById(ViewIds.empty_layout_1);
        FrameLayout emptyLayout2 = findViewById(ViewIds.empty_layout_2);
        float tabletScaleRatio = DisplayMetricsUtils.getTabletScaleRatio(this);
        // Example: a ratio of 0.8 gives the content weight 0.8 and each side 0.1, for a total of
        // 1.0. A ratio of 1 gives side weights of 0 and full-width content.
        float emptyLayoutWeight = (1 - tabletScaleRatio) / 2;

        if (mainContent != null) {
            SemView.semSetRoundedCorners(mainContent, 15);
            SemView.semSetRoundedCornerColor(mainContent, 15, getColor(ColorResources.rounded_corner_color));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainContent.getLayoutParams();
            // A width of 0 lets the weight set the width in a horizontal LinearLayout. At ratio 1
            // the content simply fills the parent.
            params.width = (tabletScaleRatio == 1) ? LinearLayout.LayoutParams.MATCH_PARENT : 0;
            params.weight = tabletScaleRatio;
            mainContent.setLayoutParams(params);
        }

        if (emptyLayout1 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyLayout1.getLayoutParams();
            params.weight = emptyLayoutWeight;
            emptyLayout1.setLayoutParams(params);
        }

        if (emptyLayout2 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyLayout2.getLayoutParams();
            params.weight = emptyLayoutWeight;
            emptyLayout2.setLayoutParams(params);
        }
    }

    public final void applyScreenLayout() {
        // Only non-tablet devices update the extension flags; tablets rely on the weights above.
        if (!DeviceFeatures.INSTANCE.tablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
        }
    }

    public final void showFragment(Fragment fragment, String key, boolean needAddBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (needAddBackStack) {
            // Only pushed screens animate; the root screen appears without a transition.
            SeslFragmentTransaction.setAnimations(transaction);
        }
        // The key becomes the fragment tag. With a back stack entry, popping restores the fragment
        // that was replaced.
        transaction.replace(ViewIds.main_content, fragment, key);
        if (needAddBackStack) {
            transaction.addToBackStack(null);
        }
        // commit runs asynchronously and throws IllegalStateException if called after the activity
        // state has been saved.
        transaction.commit();
        AppBarLayout appBarLayout = findViewById(ViewIds.app_bar);
        // Collapses the app bar for the new screen, animating only when it is not already
        // collapsed.
        appBarLayout.setExpanded(false, !SeslAppBar.seslIsCollapsed(appBarLayout));
    }

    public final boolean isFinishRequiredWithoutSim() {
        // The global roaming screen is exempt and stays usable without a SIM.
        boolean bNeed = SimUtils.isSimAbsentOnDefault() && !BelraLiaKey.T_GLOBAL_ROAMING.name().equals(getRootKey());
        LogUtils.logInfo(TAG, "needToFinishActivityInNoSim bNeed = %s", bNeed);
        return bNeed;
    }

    public final void checkAbsentSimAndExit() {
        if (isFinishRequiredWithoutSim()) {
            LogUtils.logInfo(TAG, "checkAbsentSimStateAndDisplayToast : sim is absent. exit Activity");
            // The toast appears only on this creation-time check; the broadcast path finishes
            // silently.
            Toast.makeText(this, StringRes.sim_absent_toast, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public final boolean isTopActivity() {
        // True only with a non-empty menu key and when the top activity of the most recent running
        // task is this class.
        boolean isTopActivity = !TextUtils.isEmpty(menuKey)
                && Optional.ofNullable((ActivityManager) getSystemService(ActivityManager.class))
                .map(BelraLiaActivity::getRunningTasks)
                .map(BelraLiaActivity::getTopTaskInfo)
                .map(this::isSelfTopActivity)
                .orElse(Boolean.FALSE);
        LogUtils.logInfo(TAG, "isTopActivity = %s, mMenuKey= %s", isTopActivity, menuKey);
        return isTopActivity;
    }

    public final BelraLiaKey convertToBelraLiaKey(String keyName) {
        try {
            // valueOf throws NullPointerException for null and IllegalArgumentException for
            // unknown names such as "". Both map to ROOT.
            return BelraLiaKey.valueOf(keyName);
        } catch (IllegalArgumentException | NullPointerException e) {
            LogUtils.logInfo(TAG, "convertToBelraLiaKey", keyName);
            return BelraLiaKey.ROOT;
        }
    }

    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager manager) {
        return manager.getRunningTasks(1);
    }

    public static ActivityManager.RunningTaskInfo getTopTaskInfo(List<ActivityManager.RunningTaskInfo> runningTasks) {
        return runningTasks.get(0);
    }

    private Boolean isSelfTopActivity(ActivityManager.RunningTaskInfo info) {
        // getClass().getName() uses the runtime class, so a subclass compares by its own name.
        return getClass().getName().equals(info.topActivity.getClassName());
    }

    public final void startConnectionsSettings() {
        LogUtils.logInfo(TAG, "startConnectionsSettingsActivity");
        Intent intent = new Intent();
        // Explicit component in the system settings package. If it is absent, launch throws
        // ActivityNotFoundException, which is logged, and back navigation still follows.
        intent.setClassName("com.android.settings", "com.android.settings.Settings$ConnectionsSettingsActivity");
        try {
            carrierActivityLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "ActivityNotFoundException");
        }
    }

    public final boolean isMobileNetworksUnavailable() {
        // The three checks run in order. Airplane mode and the mobile network config restriction
        // both exempt the global roaming screen. A non-system user closes the screen only when
        // DataRoamingFeatures.isAtt is set.
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn() &&
                !BelraLiaKey.T_GLOBAL_ROAMING.name().equals(getRootKey())) {
            return true;
        }
        if (!UserRestrictionUtil.isRunningAsSystemUser() && DataRoamingFeatures.isAtt) {
            return true;
        }
        if (UserRestrictionUtil.isMobileNetworkConfigRestricted() &&
                !BelraLiaKey.T_GLOBAL_ROAMING.name().equals(getRootKey())) {
            LogUtils.logInfo(TAG,
                    "isMobileNetworksAvailable : false because disallow config mobile networks is turned on");
            return true;
        }
        return false;
    }

    public static void handleActivityResult(ActivityResult result) {
    }
}
