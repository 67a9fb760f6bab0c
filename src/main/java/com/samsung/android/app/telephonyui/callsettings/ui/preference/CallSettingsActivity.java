/*
 * Hosts the call settings screens. It picks a starting screen key from the launch extras, rebuilds
 * that screen's chain of parent screens as a fragment back stack, and swaps fragments into one
 * container as preferences are tapped. BackNavViewModel tracks navigation depth and emits a
 * BackState that decides whether back finishes, pops a fragment, opens the system app settings or
 * launches the dialer. MediaDeleteViewModel emits DeleteState events that show, advance and remove
 * a progress view inside the bottom navigation. A broadcast receiver, active between onResume and
 * onPause, closes the screen on SIM changes or airplane mode. Both view models must exist before
 * they are observed, and the stack is built only on a fresh start.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import sesl.SeslAppBar;
import sesl.SeslFragmentTransaction;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SeslProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.callbackground.CallBackgroundBaseActivity;

import app.cynelor.CallBackgroundMainFragment;
import app.cynelor.CallBackgroundSimMainFragment;

import app.callbacks.UpNavigationOwner;

import app.callsettings2.BackAction;
import app.callsettings2.PickerMode;

import app.callsettings3.AboutPhoneFragment;
import app.callsettings3.CallSettingsPreferenceFactory;
import app.callsettings3.CallerIdSmartDetectionFragment;
import app.callsettings3.FragmentFactoryImpl;
import app.callsettings3.WindowFocusListener;
import app.callsettings3.BackHandler;

import app.cu.stub.ActivityViewFinder;

import app.feature.CallSettingsMenuFeature;

import app.log.LogUtils;

import app.policy.PolicyFactory;

import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import app.welrera.KtWelreRaUtil;

import app.analytics.StatusLogAlarm;

import app.util2.PackageUtil;

import accessibility.DisplayMetricsUtils;

import app.viewmodel2.BackNavViewModel;
import app.viewmodel2.BackState;
import app.viewmodel2.DeleteState;
import app.viewmodel2.MediaDeleteViewModel;

import calls.settings.BixbyTextCallLanguageManager;
import calls.settings.CallSettingsUiFeature;
import calls.settings.CallSettingsUiUtil;
import calls.settings.ScreenCallVoiceUtils;
import calls.settings.ScsSdkHelper;
import calls.settings.TextToSpeechUtils;

import app.cynelor.CyneLorProviderUtils;

import ims.ImsManagerRegistry;

import app.carrier2.CarrierConfigFeature;
import app.carrier2.DeviceFeatures;
import app.carrier2.MultiSimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class CallSettingsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    private static final String LOG_TAG = "CU.CallSettingsActivity";
    /**
     * Value of the "key" extra that applyKeyCallExtras reacts to.
     */
    private static final String KEY_CALL = "key_call";
    /**
     * Extra carrying a search result key. When it is non-empty, onCreate opens the screen that
     * contains that key instead of reading "root_key".
     */
    private static final String FRAGMENT_ARGS_KEY = ":settings:fragment_args_key";
    /**
     * Filled lazily by getBottomNavigation. It also hosts the delete progress view while a
     * deletion runs.
     */
    public BottomNavigationView mBottomNavigation = null;
    /**
     * These three progress views are inflated once by inflateProgressView and reused for every
     * later deletion. They stay null until the first showProgress.
     */
    public View mProgressView = null;
    public SeslProgressBar mProgressBar = null;
    public TextView mProgressText = null;
    public BackNavViewModel mCallViewModel;
    public MediaDeleteViewModel mProgressViewModel;
    /**
     * Registered only while the activity is resumed. Airplane mode closes the screen only when the
     * root is ABOUT_PHONE or CALL_BACKGROUND, while both SIM actions close it whatever screen is
     * shown.
     */
    public BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a null String would throw anyway, so a broadcast without an action fails
            // here before it is logged.
            Objects.requireNonNull(action);
            LogUtils.logInfo(LOG_TAG, "onReceive = %s", action);
            switch (action) {
                case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                    // Unlike the check in onResume, this one ignores isAirplaneModeOnAnySim, so
                    // switching airplane mode on while one of these two screens is open always
                    // closes it.
                    if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()
                            && ("ABOUT_PHONE".equals(getIntent().getStringExtra("root_key"))
                            || "CALL_BACKGROUND".equals(getIntent().getStringExtra("root_key")))) {
                        finish();
                    }
                    break;
                case "com.samsung.settings.SIMCARD_MGT_ACTIVATED":
                case "com.samsung.intent.action.SIMHOTSWAP":
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns each BackState from the view model into an action. None and any state not listed here
     * both fall through to handleBack, so an unknown state behaves like a plain back press. Clear
     * is only logged.
     */
    private void handleUiState(BackState state) {
        LogUtils.logInfo(LOG_TAG, "uiState observe : %s", state);

        if (state instanceof BackState.Exit) {
            finish();
        } else if (state instanceof BackState.None) {
            handleBack();
        } else if (state instanceof BackState.NavigateUp) {
            openAppSettings();
        } else if (state instanceof BackState.ExtraUp) {
            launchDialer();
        } else if (state instanceof BackState.Clear) {
            LogUtils.logInfo(LOG_TAG, "Do nothing");
        } else {
            handleBack();
        }
    }

    /**
     * Started sizes the bar from the delete list, and Progress reads its counts from the same
     * getProgress snapshot. Partial and Idle only show or hide the bottom navigation. Events not
     * listed are ignored.
     */
    private void handleViewEvent(DeleteState event) {
        if (event instanceof DeleteState.Started) {
            showProgress(mProgressViewModel.getProgress().getDeleteList());
        } else if (event instanceof DeleteState.Finished) {
            hideProgress();
        } else if (event instanceof DeleteState.Partial) {
            setBottomNavVisibility(View.VISIBLE);
        } else if (event instanceof DeleteState.Idle) {
            setBottomNavVisibility(View.GONE);
        } else if (event instanceof DeleteState.Progress) {
            updateProgress(mProgressViewModel.getProgress().getDeletedCount(),
                    mProgressViewModel.getProgress().getDeleteTotalCount());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(LOG_TAG, "onCreate(%s)", savedInstanceState);

        // Both view models must exist before the two observe calls below, which dereference them.
        mCallViewModel = new ViewModelProvider(this).get(BackNavViewModel.class);
        mProgressViewModel = new ViewModelProvider(this).get(MediaDeleteViewModel.class);
        observeViewEvents();
        observeUiState();
        // These two rewrite "root_key" and the fragment args extra, so they must run before the
        // extras are read below. Both lead to TRANSLATE_DURING_CALLS as the root.
        applyKeyCallExtras();
        migrateTranslateExtra();

        // TTS is set up only when the screen call menu feature is on. releaseTts checks the same
        // feature before shutting it down.
        if (CallSettingsMenuFeature.SCREEN_CALL.isEnabled(null)) {
            initTts();
        }

        // The layout must be set before any findViewById below, and before showFragment, whose
        // collapseAppBar looks up the app bar.
        setContentView(ResourceIds3.callSettingsActivity);

        CallSettingsUiUtil.requestIndexing();

        // Records that the caller ID screen was replaced by ROOT. It later opens the provider
        // selection dialog.
        boolean resetSavedKey = false;
        // On recreation the fragment manager restores the fragments and back stack itself, so the
        // stack is built only on a fresh start.
        if (savedInstanceState == null) {
            String screenKey = null;
            // A search entry names a preference, so the screen opened is the key getParentKey
            // returns for it, not the preference itself.
            if (!TextUtils.isEmpty(getIntent().getStringExtra(FRAGMENT_ARGS_KEY))) {
                screenKey = CallSettingsSearchProvider.getParentKey(
                        getIntent().getStringExtra(FRAGMENT_ARGS_KEY));
                // The caller ID screen is not opened while getServiceProvider returns -1. ROOT is
                // used instead and the fallback is remembered.
                if ("CALLER_ID_AND_SPAM_PROTECTION".equals(screenKey)
                        && KtWelreRaUtil.getServiceProvider() == -1) {
                    screenKey = CallSettingsKey.ROOT.name();
                    resetSavedKey = true;
                }
                // The view model is told FINDER for every search entry, followed by EXTRA when the
                // flip option flag is present.
                mCallViewModel.setUiState(PickerMode.FINDER);
                if (getIntent().getBooleanExtra("from_relative_link_flip_option", false)) {
                    mCallViewModel.setUiState(PickerMode.EXTRA);
                }
            } else {
                screenKey = getIntent().getStringExtra("root_key");
                if ("CALLER_ID_AND_SPAM_PROTECTION".equals(screenKey)
                        && KtWelreRaUtil.getServiceProvider() == -1) {
                    screenKey = CallSettingsKey.ROOT.name();
                    resetSavedKey = true;
                }
                mCallViewModel.setUiState(PickerMode.EXTRA);
                // isFromTelecom is true only for BLOCK_NUMBERS launched with a telecom referrer.
                // MESSAGE is then reported after EXTRA.
                if (isFromTelecom(screenKey)) {
                    mCallViewModel.setUiState(PickerMode.MESSAGE);
                }
            }
            // This flag is set by applyKeyCallExtras for "key_call" launches and is reported last.
            if (getIntent().getBooleanExtra("is_exclude_hierarchy", false)) {
                mCallViewModel.setUiState(PickerMode.EXTRA_IS_EXCLUDE_HIERARCHY);
            }
            // toCallSettingsKey turns null or unknown names into ROOT or ROOT_SD, so the policy
            // always receives a real key. A blocked key finishes the activity before any fragment
            // is added, and the return skips the rest of setup.
            CallSettingsKey callSettingsKey = toCallSettingsKey(screenKey);
            if (new PolicyFactory().createPolicy(callSettingsKey).isBlocked()) {
                finish();
                return;
            }
            // popBack is false here, so building the initial stack pushes no depth on the view
            // model.
            createFragmentAtEachDepth(callSettingsKey.name(), false);
        }

        // When there is no referrer or no host, the empty string never equals the package name, so
        // the update flags are written.
        String referrer = Optional.ofNullable(ActivityCompat.getReferrer(this))
                .map(CallSettingsActivity::extractHost).orElse("");
        if (!getPackageName().equals(referrer)) {
            // Flags are copied from the extras only for the dialer. Any other caller, including a
            // null calling package, resets them to false.
            saveUpdateAvailability("com.samsung.android.dialer".equals(getCallingPackage()));
        }

        // The width split is applied here and again on every configuration change.
        applyLayoutWeight(DisplayMetricsUtils.getTabletScaleRatio(this));

        setSupportActionBar((Toolbar) findViewById(ResourceIds2.toolbar));
        enableHomeAsUp();
        checkDeviceSetup();

        CallSettingsUiFeature.updateCallBarringPasswordRequired(this);
        setFinishOnTouchOutside(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The provider selection dialog needs an optional provider plus either the caller ID
        // fallback above or an explicit request in the launch extras.
        if (KtWelreRaUtil.isOptionalProvider()
                && (resetSavedKey
                || getIntent().getBooleanExtra("kt_spam_call_open_select_provider_dialog", false))) {
            KtWelreRaUtil.showProviderSelection(this);
        }
    }

    /**
     * Runs only on non-tablet devices. It is called from onCreate and on each configuration
     * change.
     */
    public final void checkDeviceSetup() {
        if (!DeviceFeatures.INSTANCE.tablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
        }
    }

    /**
     * Turns the live translate search alias into a direct "root_key" launch. Clearing the args
     * extra makes onCreate's isEmpty check take the "root_key" branch.
     */
    public final void migrateTranslateExtra() {
        String fragArgs = getIntent().getStringExtra(FRAGMENT_ARGS_KEY);
        if ("sec_alias_group_alias_live_translate".equals(fragArgs)) {
            String rootKey = CallSettingsMenuFeature.TRANSLATE_DURING_CALLS.name();
            getIntent().putExtra("root_key", rootKey);
            getIntent().putExtra(FRAGMENT_ARGS_KEY, "");
        }
    }

    /**
     * Acts only when "key" equals "key_call" and the translate feature is enabled. Otherwise the
     * intent is left unchanged, and onCreate falls back to whatever "root_key" holds.
     */
    public final void applyKeyCallExtras() {
        String keyValue = getIntent().getStringExtra("key");
        if (!KEY_CALL.equals(keyValue)) return;

        CallSettingsMenuFeature translateFeature = CallSettingsMenuFeature.TRANSLATE_DURING_CALLS;
        if (translateFeature.isEnabled(null)) {
            String rootKey = translateFeature.name();
            getIntent().putExtra("is_exclude_hierarchy", true);
            getIntent().putExtra("root_key", rootKey);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // getIntent is not replaced here, so onResume and the receiver keep reading "root_key"
        // from the original launch intent.
        super.onNewIntent(intent);
        CallSettingsKey converted;
        // Only intents marked as coming from the call settings receiver rebuild the stack, and
        // only for a screen the policy allows, as in onCreate. popBack=true makes each added level
        // push a depth.
        if (intent.getBooleanExtra("is_from_call_settings_receiver", false)) {
            converted = toCallSettingsKey(intent.getStringExtra("root_key"));
            if (new PolicyFactory().createPolicy(converted).isBlocked()) {
                return;
            }
            createFragmentAtEachDepth(converted.name(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested again on every resume, because onDestroy and onTrimMemory release it.
        CyneLorProviderUtils.loadListInBackground(getApplicationContext());
        // Paired with unregisterStateReceiver in onPause, so the receiver is registered at most
        // once at a time.
        registerStateReceiver();
        boolean isAirplaneOnAnySim = CarrierConfigFeature.isAirplaneModeOnAnySim();
        // Airplane mode closes ABOUT_PHONE and CALL_BACKGROUND here only when
        // isAirplaneModeOnAnySim is false.
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn() && !isAirplaneOnAnySim
                && ("ABOUT_PHONE".equals(getIntent().getStringExtra("root_key"))
                || "CALL_BACKGROUND".equals(getIntent().getStringExtra("root_key")))) {
            finish();
        }
        StatusLogAlarm.scheduleWeeklyAlarm(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterStateReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkDeviceSetup();
        applyLayoutWeight(DisplayMetricsUtils.getTabletScaleRatio(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean isCallBackgroundBaseActivity = this instanceof CallBackgroundBaseActivity;
        LogUtils.logInfo(LOG_TAG,
                "onDestroy() / isCallBackgroundBaseActivity = %s", isCallBackgroundBaseActivity);
        // The CallBackgroundBaseActivity subclass keeps the provider list, TTS and SCS cache. Only
        // the plain activity releases them.
        if (!isCallBackgroundBaseActivity) {
            CyneLorProviderUtils.releaseInstance();
            releaseTts();
            ScsSdkHelper.clearCache();
        }

        // The null check covers a destroy that happens before onCreate assigned the view model.
        if (mCallViewModel != null) {
            mCallViewModel.getState().removeObservers(this);
            mCallViewModel.clear();
        }
        mStateReceiver = null;
        ImsManagerRegistry.releaseImsManagers();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 60 is ComponentCallbacks2.TRIM_MEMORY_MODERATE. At that level or above, for example
        // TRIM_MEMORY_COMPLETE at 80, the provider list is dropped, and the next onResume requests
        // it again.
        if (level >= 60) {
            LogUtils.logInfo(LOG_TAG, "onTrimMemory() / level=%s", level);
            CyneLorProviderUtils.releaseInstance();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(ResourceIds2.fragmentContainer);
        // Back is not performed here. The view model gets BACK plus whether the shown fragment's
        // tag is a root key, and it answers through handleUiState. With no fragment,
        // isRootKey(null) is false, because null matches none of the root names.
        mCallViewModel.onBackAction(BackAction.BACK, isRootKey(
                fragment == null ? null : fragment.getTag()
        ));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(ResourceIds2.fragmentContainer);
            // Returning false lets the menu item reach the fragment's own onOptionsItemSelected.
            if (fragment instanceof UpNavigationOwner) {
                return false;  // The fragment handles the up navigation itself
            }
            // Up is reported as HIERARCHY_UP, which the view model can answer with NavigateUp or
            // ExtraUp to leave for app settings or the dialer.
            mCallViewModel.onBackAction(BackAction.HIERARCHY_UP,
                    isRootKey(fragment == null ? null : fragment.getTag()));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        CallSettingsKey key;
        String fragmentName;
        // The preference key serves both as the CallSettingsKey and as the fragment tag, while its
        // class name comes from pref.getFragment.
        String fragmentKey = pref.getKey();
        key = toCallSettingsKey(fragmentKey);
        fragmentName = pref.getFragment();
        Fragment fragment = createFragment(fragmentName, key, pref.getExtras());
        // Always added to the back stack with a depth push, so a later back pops exactly this
        // screen. Returning true stops the preference library from opening the fragment itself.
        showFragment(fragment, fragmentKey, true);
        mCallViewModel.pushDepth();
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(ResourceIds2.fragmentContainer);
        boolean isHandled = false;
        // Only a WindowFocusListener fragment can consume the change. The default handling runs
        // when it does not.
        if (fragment instanceof WindowFocusListener) {
            isHandled = ((WindowFocusListener) fragment).onWindowFocusChanged(hasFocus);
        }
        if (!isHandled) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Replaces the container's fragment. Root screens are committed without a back stack entry, so
     * back from them reaches the activity instead of leaving an empty container.
     */
    public void showFragment(Fragment fragment, String tag, boolean backStack) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Transition animations are skipped when the global window animation scale is 0, which
        // means animations are turned off.
        if (backStack && Settings.Global.getFloat(
                getContentResolver(),
                Settings.Global.WINDOW_ANIMATION_SCALE, 1.0F) != 0.0F) {
            SeslFragmentTransaction.setAnimations(transaction);
        }
        transaction.replace(ResourceIds2.fragmentContainer, fragment, tag);
        if (backStack) {
            transaction.addToBackStack(tag);
        }
        // Allows the transactions that createFragmentAtEachDepth commits one after another to be
        // reordered and merged. commit itself runs later, not inline.
        transaction.setReorderingAllowed(true);
        transaction.commit();

        collapseAppBar();
    }

    /**
     * ROOT_ACCESSIBILITY is matched by name first. Any other name goes through valueOf, where null
     * throws NullPointerException and an unknown name throws IllegalArgumentException. Both fall
     * back to ROOT on voice-capable devices and ROOT_SD otherwise, so "FOO" on a device without
     * voice gives ROOT_SD.
     */
    public final CallSettingsKey toCallSettingsKey(String fragmentKey) {
        LogUtils.logInfo(LOG_TAG, "convertToCallSettingsKey(%s)", fragmentKey);
        CallSettingsKey callSettingsKey = CallSettingsKey.ROOT_ACCESSIBILITY;
        if (callSettingsKey.name().equals(fragmentKey)) {
            return callSettingsKey;
        }
        try {
            return CallSettingsKey.valueOf(fragmentKey);
        } catch (IllegalArgumentException | NullPointerException e) {
            LogUtils.logInfo(LOG_TAG, "convertToCallSettingsKey() config_voice_capable is %s",
                    TuiFunctionFeature.INSTANCE.voiceCapable);
            if (!TuiFunctionFeature.INSTANCE.voiceCapable) {
                return CallSettingsKey.ROOT_SD;
            }
            return CallSettingsKey.ROOT;
        }
    }

    public final Fragment createFragment(String fragmentClassName, CallSettingsKey key, Bundle bundle) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Arguments start from the launch intent's extras, or an empty Bundle when there are none,
        // so every screen sees the launch extras plus "rootKey".
        Bundle arguments = Optional.ofNullable(extras).orElse(new Bundle());
        arguments.putString("rootKey", key.name());

        if (bundle != null) {
            // Only Boolean, String and Integer values are copied, and any other type is dropped. A
            // copied key overrides a launch extra of the same name.
            for (String k : bundle.keySet()) {
                Object v = bundle.get(k);
                if (v instanceof Boolean) {
                    arguments.putBoolean(k, (Boolean) v);
                } else if (v instanceof String) {
                    arguments.putString(k, (String) v);
                } else if (v instanceof Integer) {
                    arguments.putInt(k, (Integer) v);
                }
            }
        }
        // the registries name some fragments by the constants FragmentFactoryImpl maps
        Fragment fragment = new FragmentFactoryImpl().instantiate(getClassLoader(), fragmentClassName);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Recurses to the root first and then shows each level on the way back. For a key X whose
     * parent is Y, whose parent is ROOT, the order is ROOT without back stack, then Y, then X. A
     * NullPointerException from getParentKey skips that level and all its ancestors, while the
     * levels below it are still shown.
     */
    public void createFragmentAtEachDepth(String fragmentKey, boolean popBack) {
        if (isNotRootKey(fragmentKey)) {
            try {
                String parentKey = CallSettingsSearchProvider.getParentKey(fragmentKey);
                createFragmentAtEachDepth(parentKey, popBack);
            } catch (NullPointerException e) {
                LogUtils.logError(LOG_TAG, "createFragmentAtEachDepth e : %s", e.toString());
                return;
            }
        }

        CallSettingsKey callSettingsKey = toCallSettingsKey(fragmentKey);
        String fragmentClassName = resolveFragmentClassName(callSettingsKey);
        Fragment fragment = createFragment(fragmentClassName, callSettingsKey, null);

        // A level whose tag is already in the fragment manager is skipped without a depth push.
        // When onNewIntent rebuilds the stack, the existing root is therefore kept and only the
        // missing levels are added.
        boolean alreadyExistsInBackStack = getSupportFragmentManager()
                .findFragmentByTag(fragmentKey) != null;
        if (alreadyExistsInBackStack) {
            return;
        }
        // popBack is true only for onNewIntent, where each added level must be matched by a depth
        // the view model can later pop.
        if (popBack) {
            mCallViewModel.pushDepth();
        }
        showFragment(fragment, callSettingsKey.name(), isNotRootKey(fragmentKey));
    }

    /**
     * Shutdown needs the TTS package enabled, the screen call feature on and the activity
     * finishing. A destroy caused by a configuration change keeps TTS running.
     */
    public final void releaseTts() {
        if (!PackageUtil.isPackageEnabled2("com.samsung.SMT")) {
            LogUtils.logError(LOG_TAG, "SamsungTTS is disable");
            return;
        }
        if (CallSettingsMenuFeature.SCREEN_CALL.isEnabled(null) && isFinishing()) {
            TextToSpeechUtils.shutDown();
        }
    }

    public final BottomNavigationView getBottomNavigation() {
        // A null result is not cached, so the lookup is retried on the next call.
        if (mBottomNavigation == null) {
            mBottomNavigation = ActivityViewFinder.INSTANCE.findBottomNavigation(this);
        }
        return mBottomNavigation;
    }

    /**
     * Starts from the factory's class name, or the generic preference fragment when that name is
     * empty, and then applies overrides by key name. Each override tests a different name, so at
     * most one of them applies.
     */
    public String resolveFragmentClassName(CallSettingsKey key) {
        String fragmentClassName = CallSettingsPreferenceFactory.getInstance()
                .getFragmentClassName(key);

        if (TextUtils.isEmpty(fragmentClassName)) {
            fragmentClassName = CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN;
        }

        if ("CALLER_ID_AND_SPAM_PROTECTION".equals(key.name())) {
            fragmentClassName = CallerIdSmartDetectionFragment.TAG;
        }

        // Only in the CallBackgroundBaseActivity subclass. On voice-capable devices with dual SIM
        // on, the generic preference list is shown; otherwise CallBackgroundSimMainFragment is
        // shown.
        if ("CALL_BACKGROUND".equals(key.name())
                && this instanceof CallBackgroundBaseActivity) {
            fragmentClassName = TuiFunctionFeature.INSTANCE.voiceCapable
                    && MultiSimUtils.isDualSimTurnedOn()
                    ? CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
                    : CallBackgroundSimMainFragment.TAG_CLASS;
        }

        if ("CALL_BACKGROUND_CONTACT".equals(key.name())) {
            fragmentClassName = CallBackgroundMainFragment.TAG;
        }

        if ("ABOUT_PHONE".equals(key.name())) {
            fragmentClassName = AboutPhoneFragment.CLASS_NAME;
        }
        return fragmentClassName;
    }

    /**
     * A disabled TTS package is only logged. Otherwise TTS is started and the language manager is
     * set up with the current language value, and a false result is only logged.
     */
    public final void initTts() {
        if (!PackageUtil.isPackageEnabled2("com.samsung.SMT")) {
                LogUtils.logError(LOG_TAG, "SamsungTTS is disable");
            } else {
                TextToSpeechUtils.init(null);

            if (!BixbyTextCallLanguageManager.getInstance()
                .init(ScreenCallVoiceUtils.getLanguageSettingsValue())) {
                    LogUtils.logInfo(LOG_TAG, "This locale settings is not supported from scs server");
                }
            }
    }

    public final boolean isRootKey(String fragmentKey) {
        return !isNotRootKey(fragmentKey);
    }

    public final boolean isFromTelecom(String fragmentKey) {
        Uri referrer = getReferrer();
        boolean ret = false;
        // A null referrer or key gives false. The host and the key are both compared ignoring
        // case.
        if (referrer != null && fragmentKey != null) {
            String host = referrer.getHost() != null ? referrer.getHost() : "";
            ret = "com.android.server.telecom".equalsIgnoreCase(host)
                    && fragmentKey.equalsIgnoreCase(CallSettingsKey.BLOCK_NUMBERS.name());
        }
        return ret;
    }

    /**
     * The four root names are compared ignoring case, so "root" counts as a root key. A null key
     * matches none of them and counts as not root.
     */
    public final boolean isNotRootKey(String fragmentKey) {
        return !CallSettingsKey.ROOT.name().equalsIgnoreCase(fragmentKey)
                && !CallSettingsKey.ROOT_SD.name().equalsIgnoreCase(fragmentKey)
                && !CallSettingsKey.ROOT_DEBUG.name().equalsIgnoreCase(fragmentKey)
                && !CallSettingsKey.ROOT_ACCESSIBILITY.name().equalsIgnoreCase(fragmentKey);
    }

    /**
     * Used as a method reference in onCreate, where a null host empties the Optional and becomes
     * "".
     */
    public static String extractHost(Uri uri) {
        return uri.getHost();
    }

    public final void enableHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void inflateProgressView() {
        if (mProgressView == null) {
            // Inflated without a parent, so it can be attached to the bottom navigation later by
            // showProgress.
            mProgressView = LayoutInflater.from(this).inflate(ResourceIds3.progressLayout, null);
        }

        if (mProgressBar == null) {
            mProgressBar = mProgressView.findViewById(ResourceIds2.progressBar);
        }
        if (mProgressText == null) {
            mProgressText = mProgressView.findViewById(ResourceIds2.progressText);
        }
    }

    public final void setBottomNavVisibility(int visibility) {
        getBottomNavigation().setVisibility(visibility);
    }

    public final void showProgress(List<Uri> fileList) {
        inflateProgressView();
        // The bar's maximum is the number of files, so a delete list of 5 files lets progress run
        // from 0 to 5.
        getBottomNavigation().addView(mProgressView);
        mProgressBar.setMax(fileList.size());
        setBottomNavVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        // The bar and text are cleared before the view is detached. The view model's progress is
        // then reset.
        updateProgress(0, 0);
        setBottomNavVisibility(View.GONE);
        getBottomNavigation().removeView(mProgressView);
        mProgressViewModel.reset();
    }

    public final void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.intent.action.SIMHOTSWAP");
        filter.addAction("com.samsung.settings.SIMCARD_MGT_ACTIVATED");
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // Registered exported, with no broadcast permission and a null scheduler, so onReceive
        // runs on the main thread.
        registerReceiver(mStateReceiver, filter, null, null, RECEIVER_EXPORTED);
    }

    public final void unregisterStateReceiver() {
        unregisterReceiver(mStateReceiver);
    }

    /**
     * Writes four update flags to the default preferences. For a dialer launch, the first signer
     * of the dialer package is compared with the first signer of the "android" package, and the
     * extras are copied only when they match. A mismatch or a missing package writes nothing and
     * leaves the earlier values. Any other caller writes all four as false.
     */
    public final void saveUpdateAvailability(boolean isLaunchedByDialer) {
        LogUtils.logInfo(LOG_TAG, "updateBadgeSharedPrefValues isFromDialer = %s",
                isLaunchedByDialer);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        if (isLaunchedByDialer) {
            try {
                SigningInfo targetInfo = getPackageManager().getPackageInfo(
                        "com.samsung.android.dialer",
                        PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                SigningInfo myInfo = getPackageManager().getPackageInfo("android",
                        PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;

                Signature[] targetSignatures = targetInfo.getApkContentsSigners();
                Signature[] mySignatures = myInfo.getApkContentsSigners();

                if (targetSignatures[0].equals(mySignatures[0])) {
                    // Extract boolean extras from the intent
                    boolean dialerUpdateAvailable =
                            getIntent().getBooleanExtra("dialerUpdateAvailable", false);
                    boolean inCallUiUpdateAvailable =
                            getIntent().getBooleanExtra("inCallUiUpdateAvailable", false);
                    boolean tuiUpdateAvailable =
                            getIntent().getBooleanExtra("tuiUpdateAvailable", false);
                    boolean callServicesUpdateAvailable =
                            getIntent().getBooleanExtra("callServicesUpdateAvailable", false);

                    LogUtils.logInfo(LOG_TAG,
                            "getCallingPackage() : %s, dialerUpdateAvailable : %s, inCallUiUpdateAvailable : %s, tuiUpdateAvailable : %s, callServicesUpdateAvailable : %s",
                            getCallingPackage(), dialerUpdateAvailable, inCallUiUpdateAvailable,
                            tuiUpdateAvailable, callServicesUpdateAvailable);
                    // Save the boolean extras to SharedPreferences
                    editor.putBoolean("dialerUpdateAvailable", dialerUpdateAvailable);
                    editor.putBoolean("inCallUiUpdateAvailable", inCallUiUpdateAvailable);
                    editor.putBoolean("tuiUpdateAvailable", tuiUpdateAvailable);
                    editor.putBoolean("callServicesUpdateAvailable", callServicesUpdateAvailable);

                    editor.apply();
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.logError(LOG_TAG, "NameNotFoundException : " + e);
            }
        } else {
            editor.putBoolean("dialerUpdateAvailable", false);
            editor.putBoolean("inCallUiUpdateAvailable", false);
            editor.putBoolean("tuiUpdateAvailable", false);
            editor.putBoolean("callServicesUpdateAvailable", false);

            editor.apply();
        }
    }

    public final void updateProgress(int progress, int size) {
        // When the views are missing, showProgress is called to inflate and attach them before
        // they are used.
        if (mProgressBar == null || mProgressText == null) {
            showProgress(mProgressViewModel.getProgress().getDeleteList());
        }
        mProgressBar.setProgress(progress);
        // The text shows size, not progress, so updateProgress(3, 10) moves the bar to 3 and
        // formats the text with 10.
        mProgressText.setText(getString(StringRes.progressCount, size));
    }

    /**
     * Centers the content by giving each side space half of the leftover weight. With 0.8, each
     * side gets 0.1 and the content gets width 0 and weight 0.8, or 80% of the row. With 1.0, the
     * sides get 0 and the content becomes MATCH_PARENT. Views missing from the layout are skipped.
     */
    public final void applyLayoutWeight(float weight) {
        LinearLayout content = findViewById(ResourceIds2.fragmentContainer);
        LinearLayout leftSpace = findViewById(ResourceIds2.leftSpace);
        LinearLayout rightSpace = findViewById(ResourceIds2.rightSpace);

        float weightPerSpace = (weight == 1.0f) ? 0 : (1f - weight) / 2;

        if (leftSpace != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftSpace.getLayoutParams();
            params.weight = weightPerSpace;
            leftSpace.setLayoutParams(params);
        }

        if (rightSpace != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightSpace.getLayoutParams();
            params.weight = weightPerSpace;
            rightSpace.setLayoutParams(params);
        }

        if (content != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
            if (weight == 1.0f) {
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else {
                params.width = 0;
            }
            params.weight = weight;
            content.setLayoutParams(params);
        }
    }

    public final void openAppSettings() {
        // Opens the system app settings with arguments marking this as hierarchy up, then closes
        // this screen.
        Intent openSettings = new Intent("android.settings.APPLICATION_SETTINGS");
        Bundle args = new Bundle();
        args.putString("classname", "AppSetting");
        args.putString("launch_reason", "hierarchy_up");
        openSettings.putExtra(":settings:show_fragment_args", args);
        startActivity(openSettings);
        finish();
    }

    public final void launchDialer() {
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage("com.samsung.android.dialer");
        if (intent != null) {
            startActivity(intent);
        } else {
            LogUtils.logInfo(LOG_TAG, "Samsung dialer does not exist");
        }
        // The task is removed even when no dialer launch intent exists.
        finishAndRemoveTask();
    }

    public final void collapseAppBar() {
        AppBarLayout appBarLayout = findViewById(ResourceIds2.appBar);

        // The collapse is animated only when the bar is not already collapsed. A new Behavior is
        // installed on every fragment switch.
        appBarLayout.setExpanded(false, !SeslAppBar.seslIsCollapsed(appBarLayout));
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
            .setBehavior(new AppBarLayout.Behavior());
    }

    public final void observeUiState() {
        // Observation is bound to this activity's lifecycle. onDestroy also removes these
        // observers explicitly.
        mCallViewModel.getState().observe(this, this::handleUiState);
    }

    public final void observeViewEvents() {
        mProgressViewModel.getState().observe(this, this::handleViewEvent);
    }

    public final void handleBack() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(ResourceIds2.fragmentContainer);
        // A BackHandler fragment that returns true consumes the back press, and the depth stays
        // unchanged.
        if (fragment instanceof BackHandler) {
            if (!((BackHandler) fragment).onBackPressed()) {
                mCallViewModel.popDepth();
                // super is called rather than this.onBackPressed, because the override would
                // report BACK to the view model again instead of popping the fragment or
                // finishing.
                super.onBackPressed();
            }
        } else {
            mCallViewModel.popDepth();
            super.onBackPressed();
        }
    }
}
