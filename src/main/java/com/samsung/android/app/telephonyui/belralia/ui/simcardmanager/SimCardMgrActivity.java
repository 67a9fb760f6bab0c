/*
 * Hosts the SIM card manager screens as fragments swapped in one container frame, picking the
 * first page from the launching intent's root key and later pages from tapped preferences or new
 * intents. onCreate turns away non-system users and blocking eSIM states, writes missing SIM
 * on/off settings and SIM preferences, attaches the root fragment, then sets up the toolbar, pane
 * weights, the eSIM view model and a finish receiver. onDestroy unregisters that receiver, stops
 * ODA and unbinds the LPA service, after disabling bootstrap first when needed. BLE server
 * callbacks are passed on to visible fragments that implement them. The bottom navigation bar
 * follows the visible fragment through a back stack listener that is live only between onResume
 * and onPause. Theme changes recolor the system bars, tablet corners and side panes from the
 * shared mThemeColor.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import app.belralia.ui.PreferenceFactory;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.awaiter.NavigationKeys;
import app.awaiter.BelraLiaUiUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleL2capServer.BleL2capServerCallback;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager;
import com.samsung.android.app.telephonyui.belralia.ui.preference.SimPreferenceKeys;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DisableableAppBarLayoutBehavior;

import app.simcard.ColorResources;
import app.simcard.DrawableRes;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.simcard.LayoutIds;

import app.esim.Psim1Detector;

import solrarex.BelraLiaMenuFeatureUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import app.simcard2.BackPressHandler;
import app.simcard2.SimCardMgrFragment;
import sem.SemConfiguration;
import sem.SemView;
import sesl.SeslAppBar;
import sesl.SeslFragmentTransaction;
import app.simcard2.IntentHandler;
import app.simcard2.Refreshable;
import app.simcard2.SetupCallback;

import app.esim.option.EsimAddIntentBuilder;
import app.esim.option.IntentKt;

import app.sim.SimPreferenceUtils;

import app.sim2.BootStrapState;
import app.sim2.EsimAddProgressState;
import app.sim2.EsimNetworkManager;
import app.sim2.Sim1OnOffState;
import app.sim2.Sim2OnOffState;
import app.sim2.Psim2State;
import app.sim2.SimSwitchState;
import app.sim2.SuwEsimActivationType;

import app.carrier2.DeviceFeatures;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.carrier2.SystemPropertyUtil;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.sim4.ApkUpdateUtils;
import app.sim4.SimCardManagerUtils;
import app.sim4.SimCardManagerUtils2;

import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.task.BackgroundExecutor;
import app.settings.GlobalSettings;
import app.settings.SystemSettingsHelper;
import app.analytics.SamsungAnalyticsLog;
import app.analytics.StatusLogAlarm;
import accessibility.DisplayMetricsUtils;
import app.user.UserRestrictionUtil;
import app.telephony.TelephonyUtils;
import app.context.AppContext;

public class SimCardMgrActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, BleL2capServerCallback, SetupCallback {

    private static final String TAG = "NU.SimCardMgrActivity";
    /**
     * Only registerFinishReceiver uses this action, and it registers with RECEIVER_NOT_EXPORTED,
     * so other apps cannot deliver it.
     */
    private static final String SIMCARD_MANAGER_FINISH_ACTION = "com.samsung.android.app.telephonyui.action.FINISH_SIMCARD_MANAGER_ACTIVITY";
    /**
     * Broadcast by sendClosePushDialogIntent with the package set to this app, so only this app's
     * receivers get it.
     */
    private static final String CLOSE_PUSH_DIALOG_ACTION = "com.samsung.android.app.telephonyui.action.CLOSE_PUSH_DIALOG";

    /**
     * Reruns updateBottomNavigation on every back stack change. It is added in onResume and
     * removed in onPause, so it only fires while the activity is resumed.
     */
    public FragmentManager.OnBackStackChangedListener mBackStackListener;
    /**
     * Set only in onCreate when the launch key resolves to the more settings page. While true, Up
     * in onOptionsItemSelected swaps in the SIMCARD_MANAGER page instead of going back.
     */
    public boolean mIsInMoreSettings;
    /**
     * Assigned in initViewModel near the end of onCreate. An early finish in onCreate leaves it
     * null, which is why onDestroy checks it before calling stopOda.
     */
    public EsimAddViewModel mEsimAddViewModel;
    /**
     * Captured in onCreate before any theme change, so onThemeChanged can put back the light
     * background after a dark one was set.
     */
    public Drawable mOriginalBackground;
    /**
     * Starts as the light background color in onCreate and is replaced by onThemeChanged.
     * updateLayoutWeights reads it, so it must be set before that method runs.
     */
    public int mThemeColor;
    /**
     * Kept so showApkUpdateDialog can dismiss a dialog still on screen before showing a new one on
     * a later onResume.
     */
    public AlertDialog mDialog;
    /**
     * Read from the ":settings:fragment_args_key" extra in onCreate. isTopActivity returns false
     * whenever it is null or empty.
     */
    public String mMenuKey;

    /**
     * The listener is built once here from a method reference. onPause therefore removes the very
     * same object that onResume added; a fresh method reference there would not match.
     */
    public SimCardMgrActivity() {
        mIsInMoreSettings = false;
        mDialog = null;
        mBackStackListener = this::updateBottomNavigation;
    }
    /**
     * Registered in a field initializer, which runs during construction and so before the activity
     * is started, as registerForActivityResult requires. Only startConnectionsSettings launches
     * it.
     */
    public final ActivityResultLauncher<Intent> mSettingsActivityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSettingsResult(result));
    public final BroadcastReceiver mFinishActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action, so in practice every broadcast that arrives
            // finishes the activity.
            if (SIMCARD_MANAGER_FINISH_ACTION.equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Positive button of the update dialog. It starts the update and leaves the activity open.
     */
    private void onApkUpdateConfirmed(Boolean confirmed) {
        if (confirmed) {
            LogUtils.logInfo(TAG, "checkApkUpdates() Update clicked");
            ApkUpdateUtils.startUpdate(this, getContentResolver());
        }
    }

    /**
     * Cancel closes the activity, so the manager cannot be used while a required update is
     * declined.
     */
    private void onApkUpdateCancelled(Boolean cancelled) {
        if (cancelled) {
            LogUtils.logInfo(TAG, "checkApkUpdates() Cancel clicked");
            finish();
        }
    }

    /**
     * Installed by updateBottomNavigation only when the visible fragment is Refreshable, so the
     * cast holds. Returning true marks the item as selected.
     */
    public static boolean onHomeItemSelected(Fragment fragment, MenuItem item) {
        Refreshable refreshable = (Refreshable) fragment;
        refreshable.refresh();
        return true;
    }

    /**
     * This helper and the two below form the Optional chain in disableAppBarScroll. Each cast
     * throws ClassCastException if the view or behavior has another type.
     */
    public static DisableableAppBarLayoutBehavior getAppBarBehavior(CoordinatorLayout.LayoutParams layoutParams) {
        return (DisableableAppBarLayoutBehavior) layoutParams.getBehavior();
    }

    public static void disableBehavior(DisableableAppBarLayoutBehavior behavior) {
        behavior.setScrollEnabled(false);
    }

    public static CoordinatorLayout.LayoutParams getCoordinatorLayoutParams(View view) {
        return (CoordinatorLayout.LayoutParams) view.getLayoutParams();
    }

    public static void onSettingsResult(ActivityResult result) {
    }

    /**
     * maxNum is 1, so the list holds at most the most recent task.
     */
    public static List getRunningTasks(ActivityManager manager) {
        return manager.getRunningTasks(1);
    }

    /**
     * Takes the first entry, which is the most recent task from getRunningTasks.
     */
    public static ActivityManager.RunningTaskInfo getTopTask(List list) {
        return (ActivityManager.RunningTaskInfo) list.get(0);
    }

    /**
     * Only euiccMep devices with both slots active are checked; every other device returns false.
     * It compares the ICCID now in physical slot 0 with the stored old one. For example, stored
     * "A" and current "B" give true, and initSimCardSettings then clears slot 0's pSIM info. Both
     * values are masked before logging.
     */
    public static boolean isDifferentPsimInserted(Context context) {
        if (DeviceFeatures.INSTANCE.euiccMep && SlotUtils.areBothSlotsActive(context)) {
            String curPsimIccId = SlotUtils.getIccIdByPhysicalSlot(context, 0);
            String prevSimIccId = SimCardManagerUtils.getOldIccId(context, 0);
            LogUtils.logInfo(TAG, "isDifferentPSim1InsertedForMep : curPsimIccId = %s, prevSimIccId = %s",
                    LogUtils.maskSensitive(curPsimIccId), LogUtils.maskSensitive(prevSimIccId));
            return !SimUtils.isSameString(curPsimIccId, prevSimIccId);
        }
        return false;
    }

    /**
     * Tests the night bit of uiMode. For example, uiMode 0x21 (night, normal type) gives 0x21 &
     * 0x20 = 0x20, so true; 0x11 (not night) gives 0, so false.
     */
    public static boolean isDarkMode(Context context) {
        boolean inConfiguration = false;
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0) {
            inConfiguration = true;
        }
        LogUtils.logInfo(TAG, "isDarkMode() / nightMode = %s", inConfiguration);
        return inConfiguration;
    }

    /**
     * Runs on the background worker started by initSystemServices. It overwrites the EID search
     * flag set synchronously there with the lookup result, so the feature default holds until this
     * finishes.
     */
    private Object runDeferredSetup() {
        EsimUtilFeature.setIsEidSearchSupported(EsimUtilFeature.isSupportDsLookUp(this));
        return null;
    }

    /**
     * Collapses the app bar without animation and sets its custom height proportion to 0.
     */
    @Override
    public void onCancel() {
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(ViewIds.app_bar);
        if (mAppBarLayout != null) {
            SeslAppBar.seslSetCustomHeightProportion(mAppBarLayout, false, 0);
            mAppBarLayout.setExpanded(false, false);
        }
    }

    public final boolean hasOdaDelayedNotification(Bundle bundle) {
        return IntentKt.isStartFromMatch(bundle, EsimAddIntentBuilder.StartPoint.ODA_DELAYED_NOTIFICATION);
    }

    public final boolean hasPushNotification(Bundle bundle) {
        return IntentKt.isStartFromMatch(bundle, EsimAddIntentBuilder.StartPoint.PUSH_NOTIFICATION);
    }

    /**
     * Compares the runtime class name of this activity with the class of the task's top activity.
     */
    private Boolean isTopTaskOwnedByThis(ActivityManager.RunningTaskInfo info) {
        return getClass().getName().equals(info.topActivity.getClassName());
    }

    /**
     * Used by onOptionsItemSelected to decide whether Up opens connection settings first. A
     * missing ActivityManager or no menu key gives false.
     */
    public final boolean isTopActivity() {
        boolean isTop = false;
        if (!TextUtils.isEmpty(mMenuKey)) {
            isTop = Optional.ofNullable(getSystemService(ActivityManager.class))
                    .map(SimCardMgrActivity::getRunningTasks)
                    .map(SimCardMgrActivity::getTopTask)
                    .map(info -> isTopTaskOwnedByThis(info))
                    .orElse(false);
        }

        LogUtils.logInfo(TAG, "isTopActivity = %s, mMenuKey= %s", isTop, mMenuKey);
        return isTop;
    }

    @Override
    public void onConnectionStateChanged2(int state, String bleAddress) {
        // Each visible fragment that implements the callback gets the event, not only the first
        // one. Hidden fragments miss it.
        LogUtils.logInfo(TAG, "onConnectionStateChanged() state: %s, bleAddress: %s", state, LogUtils.maskMacAddress(bleAddress));
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Iterator<Fragment> it = fragments.iterator();
        while (it.hasNext()) {
            Fragment fragment = it.next();
            if ((fragment instanceof BleL2capServerCallback) && fragment.isVisible()) {
                ((BleL2capServerCallback) fragment).onConnectionStateChanged2(state, bleAddress);
                LogUtils.logInfo(TAG, "onConnectionStateChanged() at fragment(%s) called.", fragment.getTag());
            }
        }
    }

    @Override
    public void onReceived2(String bleAddress, byte[] data) {
        // Uses the same fan-out as onConnectionStateChanged2. The same byte array is passed to
        // every matching fragment.
        LogUtils.logInfo(TAG, "onReceived() bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Iterator<Fragment> it = fragments.iterator();
        while (it.hasNext()) {
            Fragment fragment = it.next();
            if ((fragment instanceof BleL2capServerCallback) && fragment.isVisible()) {
                ((BleL2capServerCallback) fragment).onReceived2(bleAddress, data);
                LogUtils.logInfo(TAG, "onReceived() at fragment(%s) called.", fragment.getTag());
            }
        }
    }

    @Override
    public void onSent2(String bleAddress, byte[] data) {
        // Uses the same fan-out as the other two BLE callbacks, to visible fragments only.
        LogUtils.logInfo(TAG, "onSent() bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Iterator<Fragment> it = fragments.iterator();
        while (it.hasNext()) {
            Fragment fragment = it.next();
            if ((fragment instanceof BleL2capServerCallback) && fragment.isVisible()) {
                ((BleL2capServerCallback) fragment).onSent2(bleAddress, data);
                LogUtils.logInfo(TAG, "onSent() at fragment(%s) called.", fragment.getTag());
            }
        }
    }

    /**
     * Looks for keyName among the direct children of MORE_SIM_CARD_SETTINGS and one level below
     * them. For each child, its own children are searched first; getKeys throwing
     * IllegalArgumentException is taken to mean the child has none. Then the child itself is
     * compared. For example, with child X holding Y, both "X" and "Y" return true. A null keyName
     * matches nothing and returns false.
     */
    public final boolean needMoveToMoreActivity(String keyName) {
        List<BelraLiaKey> keys = BelraLiaApi.getInstance().getKeys(BelraLiaKey.MORE_SIM_CARD_SETTINGS);
        for (BelraLiaKey key : keys) {
            try {
                List<BelraLiaKey> childKeys = BelraLiaApi.getInstance().getKeys(key);
                if (childKeys.size() > 0) {
                    Iterator<BelraLiaKey> it = childKeys.iterator();
                    while (it.hasNext()) {
                        if (it.next().name().equals(keyName)) {
                            LogUtils.logInfo(TAG, "needMoveToMoreActivity true %s", keyName);
                            return true;
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                LogUtils.logInfo(TAG, "child is not exist : " + key.name());
            }
            if (key.name().equals(keyName)) {
                LogUtils.logInfo(TAG, "needMoveToMoreActivity true %s", keyName);
                return true;
            }
        }
        LogUtils.logInfo(TAG, "needMoveToMoreActivity false %s", keyName);
        return false;
    }

    public final void popBackStackToEsimAdd() {
        // Flags 0 pops down to the entry named SIMCARD_ESIM_ADD_MOBILE_PLAN and keeps it on top.
        // That name exists only because attachFragment names each back stack entry after its
        // fragment tag. With no such entry, only the topmost entry is popped. The log reports the
        // first attempt only.
        boolean isSuccess = getSupportFragmentManager().popBackStackImmediate(BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN.name(), 0);
        if (!isSuccess) {
            getSupportFragmentManager().popBackStackImmediate(null, 0);
        }
        LogUtils.logInfo(TAG, "popBackStackToEsimAdd, isSuccess : %s", isSuccess);
    }

    /**
     * A null name with INCLUSIVE pops every back stack entry. Only the root fragment attached by
     * onCreate without a back stack entry is left. The result is false when the stack was already
     * empty.
     */
    public final void popBackStackToSimManager() {
        boolean isSuccess = getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        LogUtils.logInfo(TAG, "popBackStackToSimManager, isSuccess : %s", isSuccess);
    }

    /**
     * Copies the slot's SIM on/off state from the system property into the global phone-on setting
     * under key.
     */
    public final void putSimOnOffValue(int slotId, String key) {
        int simOnOffState = SystemPropertyUtil.getSimOnOffState(slotId);
        GlobalSettings.putPhoneOn(getContentResolver(), key, simOnOffState);
        LogUtils.logInfoAlt(TAG, "putSimOnOffValue() key : %s, value : %s", key, simOnOffState);
    }

    /**
     * Paired with unregisterFinishReceiver in onDestroy.
     */
    public final void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SIMCARD_MANAGER_FINISH_ACTION);
        registerReceiver(mFinishActivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onConfirm() {
        // Resets the app bar's custom height to 0.
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(ViewIds.app_bar);
        if (mAppBarLayout != null) {
            SeslAppBar.seslSetCustomHeight(mAppBarLayout, 0);
        }
    }

    /**
     * No-op when nothing is visible, the key is null, or that key's fragment is already shown. An
     * unknown key falls back to SIMCARD_MANAGER through toBelraLiaKey.
     */
    public final void replaceFragment(String keyName, boolean addToBackStack) {
        // Works from the visible fragment, so with no attached fragment nothing is replaced.
        Fragment fragment = getVisibleFragment();
        if (fragment != null) {
            LogUtils.logInfo(TAG, "replaceFragment() : extraRootKey = %s, curFragment.tag", keyName, fragment.getTag());
            if (keyName == null || keyName.equals(fragment.getTag())) {
                return;
            }
            // The equality check above uses the raw keyName. With SIMCARD_MANAGER shown, an
            // unknown name such as "FOO" fails that check, converts to SIMCARD_MANAGER, and
            // attaches a new SIMCARD_MANAGER page.
            BelraLiaKey safetyConvertToBelraLiaKey = toBelraLiaKey(keyName);
            String fragmentName = PreferenceFactory.getInstance().getFragmentName(safetyConvertToBelraLiaKey);
            if (TextUtils.isEmpty(fragmentName)) {
                // This is the same fallback onCreate uses when the factory knows no fragment for
                // the key.
                fragmentName = BelraLiaUiUtils.isLaunchedByAutoStart(SimCardMgrActivity.this.getApplicationContext()) ? SimCardMgrFragment.class.getName() : SimPreferenceKeys.FRAGMENT_NAME;
            }
            attachFragment(createFragment(fragmentName, safetyConvertToBelraLiaKey, null), safetyConvertToBelraLiaKey.name(), addToBackStack);
        }
    }

    public final void restoreSimOnOffDb() {
        // Only slots 0 and 1 are handled; restoreSimOnOffDbForSlot rejects any other index.
        restoreSimOnOffDbForSlot(0);
        restoreSimOnOffDbForSlot(1);
    }

    /**
     * Maps slot 0 to "phone1_on" and slot 1 to "phone2_on". It writes the property value only when
     * the setting is empty. A NullPointerException from the emptiness check is treated as an
     * undefined key, and the value is written anyway.
     */
    public final void restoreSimOnOffDbForSlot(int slotId) {
        String key;
        if (slotId == 0) {
            key = "phone1_on";
        } else if (slotId != 1) {
            LogUtils.logError(TAG, "restoreSimOnOffDbBySlotIndex() invalid slotIndex:" + slotId);
            return;
        } else {
            key = "phone2_on";
        }
        try {
            if (SystemSettingsHelper.isSystemSettingEmpty(this, key)) {
                putSimOnOffValue(slotId, key);
            }
        } catch (NullPointerException e) {
            LogUtils.logError(TAG, "restorePhoneOnOffDb() Undefined db key: %s", key);
            putSimOnOffValue(slotId, key);
        }
    }

    public final void sendClosePushDialogIntent(Context context) {
        LogUtils.logInfo(TAG, "sendClosePushDialogIntent");
        Intent intent = new Intent(CLOSE_PUSH_DIALOG_ACTION);
        // The package is set so the broadcast reaches only this app's receivers.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public final void handlePushNotification(Bundle bundle) {
        if (hasPushNotification(bundle)) {
            sendClosePushDialogIntent(this);
        }
    }

    public final void sendNotificationLog(Bundle bundle) {
        // Push notification wins: a bundle matching both start points logs only the push event.
        if (hasPushNotification(bundle)) {
            SamsungAnalyticsLog.logEvent("909", "8716");
        } else if (hasOdaDelayedNotification(bundle)) {
            SamsungAnalyticsLog.logEvent("1017", "8210");
        }
    }

    public final void setupActionBar(Context context) {
        // The action bar exists only after setSupportActionBar, which onCreate calls just before
        // this.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        try {
            // semIsPopOver may be missing on some platforms. NoSuchMethodError is caught and app
            // bar scrolling then stays enabled.
            if (SemConfiguration.semIsPopOver(getResources().getConfiguration())) {
                disableAppBarScroll();
            }
        } catch (NoSuchMethodError e) {
            LogUtils.logError(TAG, "semIsPopOver() : %s", e.toString());
        }
    }

    public final void applyScreenLayout() {
        // Display extension flags are updated on phones only; tablets skip this step.
        if (!DeviceFeatures.INSTANCE.tablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
        }
    }

    /**
     * The center frame gets weight f and each side pane gets (1 - f) / 2, so the three weights
     * always sum to 1. For example, f = 0.8 gives sides of 0.1 each. With f = 1.0 the center uses
     * MATCH_PARENT and the sides get weight 0. Otherwise the center width is 0 so the weight alone
     * sizes it. Any frame missing from the layout is skipped.
     */
    public void updateLayoutWeights() {
        FrameLayout layout = findViewById(ViewIds.frame_tablet_layout);
        FrameLayout frame_left_pane = findViewById(ViewIds.frame_left_pane);
        FrameLayout frame_right_pane = findViewById(ViewIds.frame_right_pane);

        float f = DisplayMetricsUtils.getTabletScaleRatio(this);
        final float f2 = ((1.0f - f) / 2.0f);

        if (layout != null) {
            SemView.semSetRoundedCorners(layout, 15);
            SemView.semSetRoundedCornerColor(layout, 15, mThemeColor);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.width = (f == 1.0f) ? LinearLayout.LayoutParams.MATCH_PARENT : 0;
            layoutParams.weight = f;
            layout.setLayoutParams(layoutParams);
        }

        if (frame_left_pane != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frame_left_pane.getLayoutParams();
            layoutParams.weight = f2;
            frame_left_pane.setLayoutParams(layoutParams);
            frame_left_pane.setBackgroundColor(mThemeColor);
        }

        if (frame_right_pane != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frame_right_pane.getLayoutParams();
            layoutParams.weight = f2;
            frame_right_pane.setLayoutParams(layoutParams);
            frame_right_pane.setBackgroundColor(mThemeColor);
        }
    }

    /**
     * Status and navigation bars share one color. Their icons are set to the light-bar style, dark
     * icons, unless the configuration is in night mode.
     */
    public final void setSystemBarColor(int color) {
        Window window = getWindow();
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
        boolean isDarkMode = isDarkMode(this);
        WindowInsetsControllerCompat windowInsetsControllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        windowInsetsControllerCompat.setAppearanceLightStatusBars(!isDarkMode);
        windowInsetsControllerCompat.setAppearanceLightNavigationBars(!isDarkMode);
    }

    public final void initViewModel() {
        // ViewModelProvider returns the same instance across recreation, yet startOda is called on
        // every onCreate.
        mEsimAddViewModel = new ViewModelProvider(this).get(EsimAddViewModel.class);
        mEsimAddViewModel.startOda();
        // Observing the lifecycle lets the view model react to this activity's lifecycle events.
        getLifecycle().addObserver(mEsimAddViewModel);
    }

    @Override
    public void onThemeChanged(boolean isDarkTheme) {
        // In pop-over mode with no active theme the colors are left unchanged.
        if (SemConfiguration.semIsPopOver(getResources().getConfiguration()) && TuiUtilFeature.isNoActiveTheme(this)) {
            return;
        }
        // mThemeColor is set first because setSystemBarColor, the corner color and
        // updateLayoutWeights all read it.
        mThemeColor = getColor(isDarkTheme ? ColorResources.background_color_dark : ColorResources.background_color);
        setSystemBarColor(mThemeColor);
        FrameLayout frame_tablet_layout = findViewById(ViewIds.frame_tablet_layout);
        if (frame_tablet_layout != null) {
            SemView.semSetRoundedCornerColor(frame_tablet_layout, 15, mThemeColor);
        }

        if (isDarkTheme) {
            // The dark theme uses a drawable resource. The light theme restores the background
            // saved in onCreate.
            getWindow().setBackgroundDrawableResource(DrawableRes.wifi_dark_start_background);
        } else {
            getWindow().setBackgroundDrawable(mOriginalBackground);
        }

        updateLayoutWeights();
    }

    public final void startConnectionsSettings() {
        LogUtils.logInfo(TAG, "startConnectionsSettingsActivity");
        Intent intent = new Intent();
        // An explicit component in the platform settings app. If it is missing, launch throws
        // ActivityNotFoundException, which is logged below.
        intent.setClassName("com.android.settings", "com.android.settings.Settings$ConnectionsSettingsActivity");
        try {
            mSettingsActivityLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "ActivityNotFoundException");
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered.
     * That happens when onCreate finishes early, before registerFinishReceiver, and onDestroy
     * still runs.
     */
    public final void unregisterFinishReceiver() {
        try {
            unregisterReceiver(mFinishActivityReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.logError(TAG, "onPause IllegalArgumentException" + e);
        }
    }

    public final void initSystemServices() {
        // The feature default is set synchronously. On eSIM devices with a network,
        // runDeferredSetup later replaces it from the background worker.
        EsimUtilFeature.setIsEidSearchSupported(TuiFunctionFeature.INSTANCE.supportDiscoveryServerLookup);
        if (MultiSimFeature.INSTANCE.esimDevice) {
            EsimNetworkManager.getInstance().enableNetworkLock();
            if (TuiUtilFeature.isNetworkConnected(this)) {
                BackgroundExecutor.generalWorker.execute(this::runDeferredSetup);
            }
        }
    }

    public final void updateBottomNavigation() {
        BottomNavigationView bottomNavigationView = findViewById(ViewIds.bottomnavigationview);
        // Hidden by default. It is shown only when the visible fragment is Refreshable, and the
        // listener captures that fragment instance.
        bottomNavigationView.setVisibility(View.GONE);
        Fragment fragment = getVisibleFragment();
        if (fragment instanceof Refreshable) {
            bottomNavigationView.setVisibility(View.VISIBLE);
            bottomNavigationView.setOnNavigationItemSelectedListener(item -> onHomeItemSelected(fragment, item));
        }
    }

    public final void initSimCardSettings(Bundle bundle) {
        // A null bundle counts as not auto-started and not started from the psim2 detect
        // notification. The AUTOSTART_FROM value is compared with 101.
        boolean launchedByAutoStart = bundle != null && bundle.getBoolean("launched_by_auto_start");
        SimCardManagerUtils2.setLaunchedByPsim2DetectNoti2(this, bundle != null && bundle.getInt("AUTOSTART_FROM") == 101);
        // Both flags are set to true on every start.
        SimPreferenceUtils.putBooleanPreference(getApplicationContext(), "simcard_manager_started", true);
        SimPreferenceUtils.putBooleanPreference(getApplicationContext(), "simcard_manager_started_after_setupwizard", true);
        // Clears any SIM on/off operations left marked in progress.
        Sim1OnOffState.resetIfInProgress();
        Sim2OnOffState.resetIfInProgress();
        if (!BootStrapState.isTransitioning()) {
            EsimUtilFeature.reportBootstrapStatus();
        }
        // Handler launches keep the saved setup-wizard activation type and auto-start flag; every
        // other launch resets them.
        if (!isHandlerLaunch(bundle)) {
            SuwEsimActivationType.UNKNOWN.saveState();
            SimCardManagerUtils2.setLaunchedByAutoStart(this, launchedByAutoStart);
        }
        if (!SimSwitchState.isSwitching()) {
            EsimUtilFeature.reportSimSwitchStatus();
        }
        if (isDifferentPsimInserted(getApplicationContext())) {
            SimPreferenceUtils.clearPsimInfo(getApplicationContext(), 0);
        }
        // For pSIM slot types, records whether a card sits in slot 1. When its application state
        // is 10 or slot 2 reports no state, it stores slot 1's ICCID (an empty string if no card)
        // and copies the slot 2 master switch from the data store.
        if (EsimUtilFeature.isPsimSlotType()) {
            boolean isPsim2Inserted = SimUtils.isSimCardInserted(1);
            int simApplicationState = TelephonyUtils.getSimApplicationState(1);
            Psim2State.setState(isPsim2Inserted);
            if (simApplicationState == 10 || SimUtils.isSlot2StateNone()) {
                String iccId = SimCardManagerUtils.getIccId(getApplicationContext(), 1);
                boolean masterSwitch = BelraLiaApi.getInstance().getDataStore()
                        .getBoolean(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH.name(), false);
                SimPreferenceUtils.setPsim2IccId(getApplicationContext(), !isPsim2Inserted ? "" : iccId);
                EsimUtilFeature.setPsimPhoneOn2(getApplicationContext(), masterSwitch);
            }
        }
        Psim1Detector.INSTANCE.updateStates(this);
        SlotUtils.initSlotMappingState(this);
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            SlotUtils.printUiccCardsInfo(TAG, this);
        }
        LogUtils.logInfo(TAG, "switched to esim not to support psim2 : %s",
                SimPreferenceUtils.getFlag(this, "switch_to_esim_not_to_support_psim2"));
    }

    /**
     * Animations and the back stack entry are added only when addToBackStack is true. The entry
     * takes the tag as its name, which popBackStackToEsimAdd looks up.
     */
    public void attachFragment(Fragment fragment, String tag, boolean addToBackStack) {
        LogUtils.logInfo(TAG, "attachFragment() tag : %s", tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            SeslFragmentTransaction.setAnimations(transaction);
        }
        // replace removes whatever fragment currently occupies frame_tablet_layout.
        transaction.replace(ViewIds.frame_tablet_layout, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit schedules the transaction rather than running it, so the fragment list changes
        // only once it executes. For back stack transactions, the back stack listener then reruns
        // updateBottomNavigation.
        transaction.commit();
        // The tag must be a BelraLiaKey name because getLogPageId passes it to valueOf.
        if (!TextUtils.isEmpty(getLogPageId(tag))) {
            SamsungAnalyticsLog.logViewFlow(getLogPageId(tag));
        }
    }

    public final void showApkUpdateDialog() {
        // The dialog is shown only on user builds with an update available. It runs from onResume,
        // so it can appear on every return to the activity.
        if (isApkUpdateRequired()) {
            AlertDialog alertDialog = this.mDialog;
            if (alertDialog != null && alertDialog.isShowing()) {
                this.mDialog.dismiss();
            }
            this.mDialog = SimCardManagerDialog.showApkUpdateDialog(this, confirmed -> onApkUpdateConfirmed(confirmed), cancelled -> onApkUpdateCancelled(cancelled));
        }
    }

    @Override
    public void onBackPressed() {
        // Does nothing while the activity is finishing.
        if (!isFinishing()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
            if (fragment == null || fragment.getTag() == null) {
                LogUtils.logError(TAG, "onBackPressed () something wrong, the fragment is not attached");
            } else if (!TextUtils.isEmpty(getLogPageId(fragment.getTag()))) {
                // Logs the back event for the current page when that page has a log id.
                SamsungAnalyticsLog.logEvent(getLogPageId(fragment.getTag()), "8001");
            }
            boolean intercept = false;
            if (fragment instanceof BackPressHandler) {
                // A BackPressHandler fragment returning true consumes the press. Otherwise the
                // default behavior pops the back stack, or finishes when it is empty.
                intercept = ((BackPressHandler) fragment).onBackPressed();
            }
            if (!intercept) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Pane weights and display flags depend on the configuration, so both are recomputed.
        updateLayoutWeights();
        applyScreenLayout();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Dropping root_key makes the launch fall back to the default root page.
        if ("android.settings.MANAGE_ALL_SIM_PROFILES_SETTINGS".equals(getIntent().getAction()) || isApkUpdateRequired()) {
            getIntent().removeExtra("root_key");
        }
        mMenuKey = getIntent().getStringExtra(":settings:fragment_args_key");
        LogUtils.logInfo(TAG, "onCreate(%s), mMenuKey(%s)", bundle, this.mMenuKey);
        // Missing phone-on settings are written before any UI is built.
        restoreSimOnOffDb();
        setContentView(LayoutIds.esim_activity_main_sim);
        Bundle extras = getIntent().getExtras();
        this.mThemeColor = getColor(ColorResources.background_color);
        // Saved before any theme change can replace the window background.
        this.mOriginalBackground = getWindow().getDecorView().getBackground();
        // Returns before the view model and finish receiver exist. onDestroy still runs, which is
        // why it tolerates both being absent.
        if (!UserRestrictionUtil.isRunningAsSystemUser()) {
            LogUtils.logInfo(TAG, "isSystemUser = false");
            finish();
            return;
        }
        // A non-null message means the screen cannot open. It is shown as a toast and the activity
        // finishes.
        String blockingErrorMessage = getBlockingErrorMessage();
        if (blockingErrorMessage != null) {
            Toast.makeText(this, blockingErrorMessage, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initSimCardSettings(extras);
        sendNotificationLog(extras);
        handlePushNotification(extras);
        initSystemServices();
        // bundle is non-null only on recreation, when the fragment manager restores the fragments
        // itself, so the root page is attached only on a fresh start.
        if (bundle == null) {
            String extra = null;
            // A menu key that lives under more settings opens that page as the root. Otherwise
            // root_key is used, and a null or unknown key becomes SIMCARD_MANAGER.
            if (extras == null || !needMoveToMoreActivity(extras.getString(":settings:fragment_args_key"))) {
                extra = getIntent().getStringExtra("root_key");
            } else {
                extra = BelraLiaKey.MORE_SIM_CARD_SETTINGS.name();
                this.mIsInMoreSettings = true;
            }
            BelraLiaKey convertToBelraLiaKey = toBelraLiaKey(extra);
            String fragmentName = PreferenceFactory.getInstance().getFragmentName(convertToBelraLiaKey);
            if (TextUtils.isEmpty(fragmentName)) {
                fragmentName = BelraLiaUiUtils.isLaunchedByAutoStart(getApplicationContext()) ? SimCardMgrFragment.class.getName() : SimPreferenceKeys.FRAGMENT_NAME;
            }
            // The root page is not added to the back stack, so back from it finishes the activity.
            attachFragment(createFragment(fragmentName, convertToBelraLiaKey, null), convertToBelraLiaKey.name(), false);
            // On non-handler launches, a REGISTERING progress state first flags a profile DB
            // update. The saved progress state is then reset to UNKNOWN.
            if (!isHandlerLaunch(extras)) {
                boolean eSIMupgrading = EsimAddProgressState.REGISTERING.isCurrent();
                if (eSIMupgrading) {
                    SimPreferenceUtils.setUpdateProfileDbInSimCardManager(getApplicationContext(), true);
                }
                EsimAddProgressState.UNKNOWN.saveState();
            }
        }
        // Must come before setupActionBar, which needs getSupportActionBar to be non-null.
        setSupportActionBar((Toolbar) findViewById(ViewIds.main_toolbar));
        setupActionBar(this);
        updateLayoutWeights();
        applyScreenLayout();
        LogUtils.logInfo(TAG, "onCreate() / getIntent() = %s", getIntent());
        initViewModel();
        registerFinishReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(TAG, "onDestroy()");
        // Clears the eSIM-requested flag and resets the preferred slot type to 0 on every destroy.
        SimUtils.setEsimRequested(getApplicationContext(), false);
        unregisterFinishReceiver();
        // mEsimAddViewModel is null when onCreate finished early.
        if (BelraLiaMenuFeatureUtils.isEsimClientInstalled && MultiSimFeature.INSTANCE.esimDevice) {
            EsimAddViewModel esimAddViewModel = this.mEsimAddViewModel;
            if (esimAddViewModel != null) {
                esimAddViewModel.stopOda();
            }
        }
        SimUtils.setPreferredSlotType(0);
        if (MultiSimFeature.INSTANCE.esimDevice) {
            // On a bootstrap network, bootstrap is disabled asynchronously and the LPA service is
            // unbound in either callback. The return skips the direct unbind below so the unbind
            // happens only there.
            if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
                LogUtils.logInfo(TAG, "bootstrap should be disabled onDestroy");
                BootstrapManager.getInstance().disableBootstrap(new BootstrapManager.BootstrapCallback() {
                    @Override
                    public void onFailure() {
                        LogUtils.logInfo(TAG, "onFailure, setBootStrapOff");
                        LpaServiceConnectionManager.getInstance(SimCardMgrActivity.this.getApplicationContext()).unbindLpaService();
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.logInfo(TAG, "onSuccess, setBootStrapOff");
                        LpaServiceConnectionManager.getInstance(SimCardMgrActivity.this.getApplicationContext()).unbindLpaService();
                    }
                });
                return;
            }
            LpaServiceConnectionManager.getInstance(getApplicationContext()).unbindLpaService();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View nextFocus;
        // When the next view below is disabled, focus jumps to the bottom
        // navigation so it does not get stuck.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && getCurrentFocus() != null && (nextFocus = getCurrentFocus().focusSearch(View.FOCUS_DOWN)) != null && !nextFocus.isEnabled()) {
            findViewById(ViewIds.bottomnavigationview).requestFocus();
        }
        // The event always reaches the default handling as well.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // createFragment reads getIntent, so setting the new intent makes the pages built below
        // receive its extras.
        setIntent(intent);
        Bundle extras = intent.getExtras();
        LogUtils.logInfo(TAG, "onNewIntent() extra = %s", extras);
        if (extras != null) {
            boolean launchedByAutoStart = extras.getBoolean("launched_by_auto_start");
            // Back stack use defaults to true when the extra is absent.
            boolean isAddToBackStack = extras.getBoolean(NavigationKeys.ADD_BACK_STACK, true);
            boolean shouldClearBackStack = extras.getBoolean(NavigationKeys.CLEAR_BACK_STACK);
            boolean shouldPopToEsimAdd = extras.getBoolean(NavigationKeys.CLEAR_BACK_STACK_TO_SIM_MANAGER);
            boolean isLaunchedByPsim2Detect = extras.getInt("AUTOSTART_FROM") == 101;
            LogUtils.logInfo(TAG, "onNewIntent, isAddToBackStack = %s, clearBackStack = %s", isAddToBackStack, shouldClearBackStack);
            // The two flags are mutually exclusive here: CLEAR_BACK_STACK wins and pops to the
            // eSIM add entry, otherwise CLEAR_BACK_STACK_TO_SIM_MANAGER pops every entry. Both
            // pops run immediately, so replaceFragment sees the resulting fragment.
            if (shouldClearBackStack) {
                popBackStackToEsimAdd();
            } else if (shouldPopToEsimAdd) {
                popBackStackToSimManager();
            }
            if (!isHandlerLaunch(extras)) {
                SimCardManagerUtils2.setLaunchedByAutoStart(this, launchedByAutoStart);
            }
            sendNotificationLog(extras);
            handlePushNotification(extras);
            // Unlike the auto-start flag, this one is updated on handler launches too.
            SimCardManagerUtils2.setLaunchedByPsim2DetectNoti2(this, isLaunchedByPsim2Detect);
            replaceFragment(intent.getStringExtra("root_key"), isAddToBackStack);
            // The replace in attachFragment is only scheduled, so this lookup can still return the
            // fragment that was shown before it.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
            if (currentFragment instanceof IntentHandler) {
                ((IntentHandler) currentFragment).handleIntent(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action bar Up button.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Swaps in the SIMCARD_MANAGER page without a back stack entry and clears the flag, so the
        // next Up goes back normally.
        if (this.mIsInMoreSettings) {
            String fragmentName = SimPreferenceKeys.FRAGMENT_NAME;
            BelraLiaKey key = BelraLiaKey.SIMCARD_MANAGER;
            attachFragment(createFragment(fragmentName, key, null), key.name(), false);
            this.mIsInMoreSettings = false;
        } else {
            // When this activity is on top and was opened with a menu key, connection settings are
            // launched before the back step.
            if (isTopActivity()) {
                startConnectionsSettings();
            }
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the add in onResume, using the same listener instance.
        getSupportFragmentManager().removeOnBackStackChangedListener(this.mBackStackListener);
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat prefFragmentCompat, Preference preference) {
        LogUtils.logInfo(TAG, "onPreferenceStartFragment()");
        String key = preference.getKey();
        // The preference key must be a BelraLiaKey name or valueOf throws. It also serves as the
        // tag and back stack name. A null "prev_key" is not copied into the arguments.
        attachFragment(createFragment(preference.getFragment(), BelraLiaKey.valueOf(key), preference.getExtras().getString("prev_key")), key, true);
        // Runs before the commit executes, so the back stack listener updates the bar again once
        // the new page is attached.
        updateBottomNavigation();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume()");
        // Comes before the virtual SIM check, so the update dialog is requested even when the
        // activity then finishes.
        showApkUpdateDialog();
        if (MultiSimUtils.hasVirtualSim()) {
            LogUtils.logInfo(TAG, "Can\\'t open SIM card manager while Samsung Data Store enabled.");
            Toast.makeText(this, getString(StringRes.simcard_manager_can_not_enter_for_dsp, getString(StringRes.connections_SDS)), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        updateBottomNavigation();
        // Registered after the direct update so the bar is correct immediately, then follows later
        // back stack changes.
        getSupportFragmentManager().addOnBackStackChangedListener(this.mBackStackListener);
        // Scheduled on every resume.
        StatusLogAlarm.scheduleWeeklyAlarm(this);
    }

    public final BelraLiaKey toBelraLiaKey(String name) {
        try {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for null. Both fall back to SIMCARD_MANAGER.
            return BelraLiaKey.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            LogUtils.logInfo(TAG, "convertToBelraLiaKey", name);
            return BelraLiaKey.SIMCARD_MANAGER;
        }
    }

    /**
     * Every page gets the current intent's extras, or an empty bundle, plus "rootKey" and an
     * optional "prev_key". Fragment.instantiate creates the class by name, so it needs a public
     * no-argument constructor.
     */
    public final Fragment createFragment(String fragmentName, BelraLiaKey key, String prevKey) {
        Bundle bundle = Optional.ofNullable(getIntent().getExtras()).orElse(new Bundle());
        if (prevKey != null) {
            bundle.putString("prev_key", prevKey);
        }
        bundle.putString("rootKey", key.name());
        return Fragment.instantiate(this, fragmentName, bundle);
    }

    public final void disableAppBarScroll() {
        // Nothing happens if the app bar view is absent from the layout.
        Optional.<View>ofNullable(findViewById(ViewIds.app_bar))
                .map(SimCardMgrActivity::getCoordinatorLayoutParams)
                .map(SimCardMgrActivity::getAppBarBehavior)
                .ifPresent(SimCardMgrActivity::disableBehavior);
    }

    public final String getBlockingErrorMessage() {
        // Null means the screen may open. Only eSIM devices are checked, and the radio check comes
        // before the download check.
        if (!MultiSimFeature.INSTANCE.esimDevice) {
            return null;
        }
        if (SimUtils.isRadioPowerUnavailable(AppContext.getContext())) {
            return getString(StringRes.sim_not_present_or_radio_off);
        }
        if (isEuiccDownloading()) {
            return getString(StringRes.another_esim_task_is_in_progress, getString(StringRes.simcard_manager_title));
        }
        return null;
    }

    /**
     * The argument must be a BelraLiaKey constant name, otherwise valueOf throws. An empty
     * result means the page is not logged.
     */
    public final String getLogPageId(String keyName) {
        // Ids are returned for specific keys only. SIMCARD_MANAGER depends on whether the device
        // is an eSIM device.
        switch (BelraLiaKey.valueOf(keyName)) {
            case SIMCARD_MANAGER:
                return MultiSimFeature.INSTANCE.esimDevice ? "108" : "101";
            case SIMCARD_GENERAL_SETTING_1:
            case SIMCARD_GENERAL_SETTING_2:
                return "102";
            case SIMCARD_GENERAL_SETTING_1_ICON:
            case SIMCARD_GENERAL_SETTING_2_ICON:
                return "103";
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC:
                return "812";
            case SIMCARD_ESIM_LOCK_MOBILE_PLAN_SETTINGS:
                return "113";
            case MORE_SIM_CARD_SETTINGS:
                return "114";
            case AUTO_DATA_SWITCHING:
                return "870";
            case SELECT_CALL_KOR:
                return "875";
            default:
                return "";
        }
    }

    public final Fragment getVisibleFragment() {
        // Returns the first fragment in the manager's order whose user visible hint is true; that
        // hint is true unless set otherwise. Returns null when no fragment is attached.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            boolean isVisible = fragment.getUserVisibleHint();
            if (isVisible) {
                return fragment;
            }
        }
        return null;
    }

    public final boolean isApkUpdateRequired() {
        // Only build type "user" with available updates counts. Every other case returns false.
        if (!Build.TYPE.equals("user") || !ApkUpdateUtils.isUpdatesAvailable(getContentResolver())) {
            LogUtils.logInfo(TAG, "isApkUpdateRequiredInUserBinary() Not a user binary or apk update is not available!");
            return false;
        }
        LogUtils.logInfo(TAG, "isApkUpdateRequiredInUserBinary() Apk update is required!");
        return true;
    }

    public final boolean isEuiccDownloading() {
        // A stored value of 1 means a download is running. A missing value defaults to 0.
        return BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaDataKey.DB_EUICC_DOWNLOADING.name(), 0) == 1;
    }

    public final boolean isHandlerLaunch(Bundle bundle) {
        return IntentKt.isStartFromMatch(bundle, EsimAddIntentBuilder.StartPoint.HANDLER);
    }

    // Instantiated by its class name through Fragment.instantiate.
    public static class d extends SimPreferenceKeys implements Refreshable {
        /**
         * Holds the binary name of this nested class, in the form Fragment.instantiate expects.
         */
        public static final String CLASS_NAME = "com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity$d";

        @Override
        public void refresh() {
            SamsungAnalyticsLog.logEvent(MultiSimFeature.INSTANCE.esimDevice ? "108" : "101", "8008");
            getActivity().finish();
        }
    }
}
