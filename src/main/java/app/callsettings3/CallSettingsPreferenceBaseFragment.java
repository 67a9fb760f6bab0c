/*
 * Builds a settings screen from a tree of CallSettingsKey values and wires each created preference
 * into lifecycle event registries. During onCreate the root key is read from saved state or
 * arguments, preferences are created recursively from CallSettingsApi, and each one is registered
 * with the dispatchers for the interfaces it implements. The lifecycle callbacks, configuration
 * changes and sibling changes then fan out through those dispatchers. Preferences that launch
 * activities record a waiting key, so the result can be routed back to the preference with that
 * key. Preferences that report async work drive a shared progress dialog, and a key in the
 * arguments can scroll to and flash one row.
 */
package app.callsettings3;

import android.app.Dialog;
import sem.SemView;
import sesl.SeslRecyclerView;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.IncomingUpdatesPreferenceCategory;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarIntegerPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.BlockUnwantedCallsListPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDialogPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomListPreference;

import app.log.LogUtils;

import app.res.ColorRes;
import app.res.ResourceIds;
import app.res.ResourceIds3;
import app.res.StyleResources;

import app.callsettings2.CallSettingsApi;

import calls.settings.AiManager;

import app.callbacks.ActivityLaunchListener;
import app.callbacks.ActivityStarter;
import app.callbacks.AccountListener;
import app.callbacks.OnUpdateEnabledListener;
import app.callbacks.CreateCondition;
import app.callbacks.Dismissable;
import app.callbacks.FinishListenerRegistry;
import app.callbacks.PreferenceListenerRegistry;
import app.callbacks.Queryable;
import app.callback.Refreshable;
import app.callbacks.Resettable;
import app.callbacks.SiblingChangeRegistry;
import app.callbacks.Startable;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class CallSettingsPreferenceBaseFragment extends PreferenceFragmentCompat implements
        SiblingChangeRegistry.SiblingChangeListener {
    private static final String TAG = "CU.CallSettingsPreferenceBaseFragment";
    /**
     * The delay is applied twice: once before highlighting starts after view creation and again
     * before the row flashes, so the flash comes about 1200 ms after the view is created.
     */
    private static final long DELAY_HIGHLIGHT_DURATION_MILLIS = 600;
    /**
     * Bundle key under which the root key's enum name is read from arguments or saved state.
     */
    public static final String ARG_ROOT_KEY = "rootKey";
    /**
     * Bundle key for the pending result's key name, so result routing survives recreation of the
     * fragment.
     */
    public static final String ARG_WAITING_KEY = "waitingKey";

    private Dialog mProgressDialog;

    private LinearLayoutManager mLayoutManager;
    /**
     * Kept so highlightPreference can set the highlighted row. It is nulled in onDestroyView and
     * replaced whenever onCreateAdapter runs again.
     */
    private HighlightPreferenceAdapter mAdapter;

    /**
     * Mirrors whether showProgressBar has run since the last hideProgressBar, even if showing the
     * dialog failed.
     */
    private boolean mIsProgressBarShowing;

    /**
     * Holds the preferences whose async task is still running. It is a set, so a preference that
     * reports a start twice is counted once, and one stop removes it.
     */
    private Set<Preference> mAsyncTaskPreferenceSet;

    /**
     * Queryable preferences, told to update by notifyFragmentOnResume.
     */
    private ChangeDispatcher mOnResumeListeners = new ChangeDispatcher();
    /**
     * Refreshable preferences, refreshed by notifyFragmentOnResume after the resume dispatch.
     */
    private CallStateObservable mOnInvisibleCategoryUpdateListeners = new CallStateObservable();
    /**
     * Dismissable preferences, notified from onPause.
     */
    private ChangeObservable mOnPauseListeners = new ChangeObservable();
    /**
     * Startable preferences, notified on each configuration change.
     */
    private ObservableNotifier mOnConfigurationChangedListeners = new ObservableNotifier();
    /**
     * Every SiblingChangeRegistry preference. A change reported by one of them is relayed back
     * through this notifier.
     */
    private PreferenceChangeNotifier mSiblingPreferenceChangedListeners =
            new PreferenceChangeNotifier();
    /**
     * OnUpdateEnabledListener preferences. The registry is exposed through
     * getOnUpdateEnabledListeners so other code can notify them.
     */
    private ListenerNotifier mOnUpdateEnabledListeners = new ListenerNotifier();
    /**
     * AccountListener preferences, which receive the child-account result computed on a background
     * thread.
     */
    private KidsAccountObservable mOnCheckedKidsSamsungAccountListeners =
            new KidsAccountObservable();
    /**
     * Set when a SubAppBarPreference is created. If it is set, setPreferenceDependency makes the
     * screen's top-level preferences depend on its key.
     */
    private SubAppBarPreference mSubAppBarPreference;
    private SubAppBarIntegerPreference mSubAppBarIntegerPreference;

    /**
     * Background thread that queries the child-account state. At most one runs at a time, and
     * onPause interrupts it.
     */
    private Thread samsungAccountThread;

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult before
     * the fragment is created. The result is routed with requestCode 0, since launchers carry no
     * request code.
     */
    private final ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                LogUtils.logInfo(TAG, "mActivityResultLauncher result : %s", result.getResultCode());

                // No preference recorded a waiting key, so there is nobody to deliver the result
                // to.
                if (this.mWaitingKey == null) {
                    return;
                }
                LogUtils.logInfo(TAG, "mActivityResultLauncher mWaitingKey", this.mWaitingKey.name());
                findWaitingPreference(0, result.getResultCode(), result.getData());
            });
    /**
     * Same routing as the activity launcher, but for IntentSender launches such as pending
     * intents.
     */
    private final ActivityResultLauncher<IntentSenderRequest> mIntentSenderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                LogUtils.logInfo(TAG, "mIntentSenderLauncher result : %s", result.getResultCode());

                if (this.mWaitingKey == null) {
                    return;
                }
                LogUtils.logInfo(TAG, "mIntentSenderLauncher mWaitingKey", this.mWaitingKey.name());
                findWaitingPreference(0, result.getResultCode(), result.getData());
            });

    /**
     * Key whose child keys populate this screen. It falls back to ROOT when the supplied name is
     * missing or unknown.
     */
    private CallSettingsKey mRootKey;
    /**
     * Key of the preference that launched an activity and expects its result. It is set before
     * each launch and not cleared after delivery.
     */
    private CallSettingsKey mWaitingKey;

    /**
     * Handed to every ActivityResultCallback preference. Each of the three paths records the
     * caller's key before launching, so the result can later be matched by key.
     */
    private final ActivityStarter mActivityForResultHandler =
            new ActivityStarter() {
                @Override
                public void startActivityForResult(Intent intent, Bundle bundle, int requestCode, String key) {
                    // A detached fragment can neither start activities nor register results, so
                    // the request is dropped.
                    if (!isAdded()) {
                        LogUtils.logInfo(TAG, "startActivityForResult: fragment detached");
                        return;
                    }

                    // valueOf runs outside the try block, so the key string must be the exact name
                    // of a CallSettingsKey constant.
                    mWaitingKey = CallSettingsKey.valueOf(key);
                    try {
                        // Uses the fragment's own startActivityForResult, so the result comes back
                        // through onActivityResult with the real requestCode and not through a
                        // launcher.
                        CallSettingsPreferenceBaseFragment.this.startActivityForResult(intent, requestCode, bundle);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.logErrorWithThrowable("CU.CallSettingsPreferenceBaseFragment", e, "key=%s resultCode=%s requestCode=%s options=%s", key, requestCode, intent, bundle);
                    }
                }

                @Override
                public void startActivity(Intent intent, String key) {
                    if (!isAdded()) {
                        LogUtils.logInfo(TAG, "startActivityForResult: fragment detached");
                        return;
                    }

                    mWaitingKey = CallSettingsKey.valueOf(key);
                    try {
                        // The result arrives in mActivityResultLauncher's callback.
                        mActivityResultLauncher.launch(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.logError(TAG, "mActivityResultLauncher fail : %s", e);
                    }
                }

                @Override
                public void startIntentSender(IntentSender intentSender, String key) {
                    if (!isAdded()) {
                        LogUtils.logInfo(TAG, "startActivityForResult: fragment detached");
                        return;
                    }

                    mWaitingKey = CallSettingsKey.valueOf(key);
                    try {
                        // The IntentSender is wrapped in a request with no fill-in intent or
                        // flags.
                        mIntentSenderLauncher.launch(new IntentSenderRequest.Builder(intentSender).build());
                    } catch (ActivityNotFoundException e) {
                        LogUtils.logError(TAG, "mIntentSenderLauncher fail : %s", e);
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logVerbose(TAG, "onCreate(%s)", savedInstanceState);

        // Created before initialize, because preferences may report async tasks as soon as they
        // are set up.
        mAsyncTaskPreferenceSet = ConcurrentHashMap.newKeySet();

        // The keys must be resolved before initialize, which builds the screen from getRootKey().
        probeRootKey(savedInstanceState);
        probeWaitingKey(savedInstanceState);

        // The screen is built here instead of in onCreatePreferences, after super.onCreate has
        // already called that empty override.
        initialize(getRootKey());
    }

    @Override
    public RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        // Returns a highlighting adapter and keeps it so a row can be flashed later.
        return mAdapter = new HighlightPreferenceAdapter(preferenceScreen);
    }

    @Override
    public RecyclerView.LayoutManager onCreateLayoutManager() {
        // Keeps the layout manager so highlightPreference can scroll to the target row.
        return mLayoutManager = new LinearLayoutManager(getActivity());
    }

    /**
     * The key comes from the ":settings:fragment_args_key" argument. The highlight is posted 600
     * ms later so the list has bound its rows before the position is looked up.
     */
    private void highlightPreferenceIfNeeded() {
        final String highlightPreferenceKey = Optional.ofNullable(getArguments())
                .map(bundle -> bundle.getString(":settings:fragment_args_key"))
                .orElse(null);
        LogUtils.logInfo(TAG, "highlightPreferenceIfNeeded (%s)", highlightPreferenceKey);

        if (!isAdded() || TextUtils.isEmpty(highlightPreferenceKey)) {
            return;
        }
        // The argument is read again when the runnable fires, so a key removed in the meantime is
        // not highlighted.
        getView().postDelayed(() -> highlightPreference(
                getArguments().getString(":settings:fragment_args_key")), DELAY_HIGHLIGHT_DURATION_MILLIS);
    }

    /**
     * Scrolls to the row, asks the adapter to flash it, then removes the argument so a recreated
     * view does not highlight it again.
     */
    private void highlightPreference(String key) {
        int position = canUseListViewForHighLighting(key);
        // A negative position means there is no list, no preference adapter, or no row with that
        // key.
        if (position < 0) {
            return;
        }

        mLayoutManager.scrollToPosition(position);
        mAdapter.setHighlightPosition(position);
        getArguments().remove(":settings:fragment_args_key");
    }

    /**
     * Returns the adapter position for the key, or -1 when the list or a PreferenceGroupAdapter is
     * not available.
     */
    private int canUseListViewForHighLighting(String key) {
        if (getListView() == null) {
            return -1;
        }

        RecyclerView.Adapter adapter = getListView().getAdapter();
        if (adapter == null || !(adapter instanceof PreferenceGroupAdapter)) {
            return -1;
        }

        return findListPositionFromKey((PreferenceGroupAdapter) adapter, key);
    }

    private int findListPositionFromKey(PreferenceGroupAdapter adapter, String key) {
        return adapter.getPreferenceAdapterPosition(key);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        highlightPreferenceIfNeeded();

        // Only the caller ID and spam protection screen gets the default item animator, so its
        // rows animate when they are added, removed or change visibility.
        if (getListView() != null && mRootKey.equals(CallSettingsKey.CALLER_ID_AND_SPAM_PROTECTION)) {
            getListView().setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Visits every preference on the current screen. Without a screen it only logs and visits
     * nothing.
     */
    private void traverseChildren(Consumer<Preference> preferenceConsumer) {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen == null) {
            LogUtils.logError(TAG, "notifyChildren no screen set");
            return;
        }
        traverseChildren(screen, preferenceConsumer);
    }

    /**
     * Depth first, each group visited before its children. For a screen of [A, G[B, C], D] the
     * order is A, G, B, C, D.
     */
    private void traverseChildren(PreferenceGroup preferenceGroup, Consumer<Preference> consumer) {
        final int size = preferenceGroup.getPreferenceCount();
        for (int i = 0; i < size; ++i) {
            Preference child = preferenceGroup.getPreference(i);
            consumer.accept(child);
            if (child instanceof PreferenceGroup) {
                traverseChildren((PreferenceGroup) child, consumer);
            }
        }
    }

    /**
     * Delivers a result to each preference at any depth whose key equals the waiting key's name.
     * The matched preference is assumed to be an ActivityResultCallback, since only such
     * preferences get the starter that sets the waiting key.
     */
    private void findWaitingPreference(int requestCode, int resultCode, Intent data) {
        final String WaitingKeyName = Optional.ofNullable(mWaitingKey)
                .map(key -> key.name())
                .orElse("");
        traverseChildren(child -> {
            if (WaitingKeyName.equals(child.getKey())) {
                ((ActivityStarter.ActivityResultCallback) child).onActivityResult(requestCode,
                        resultCode, data);
            }
        });
    }

    private Preference createPreferenceFor(CallSettingsKey key) {
        // Preferences are inflated with the preference theme over the activity, not with the plain
        // fragment context.
        Context context = new ContextThemeWrapper(getActivity(), StyleResources.preferenceTheme);
        return CallSettingsPreferenceFactory.getInstance().createPreference(context, key);
    }

    /**
     * The data store is set before the screen is created, so the preferences read and write
     * through CallSettingsApi's store.
     */
    private void initialize(CallSettingsKey rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        CallSettingsApi callSettings = CallSettingsApi.getInstance();

        preferenceManager.setPreferenceDataStore(callSettings.getDataStore());

        PreferenceScreen screen = preferenceManager.createPreferenceScreen(getContext());

        // Registries are emptied first so only the preferences created below are registered.
        releaseInternalListener();

        LogUtils.logVerbose(TAG, "creating for %s", rootKey);
        createPreferences(callSettings, rootKey, screen);
        // An empty category is appended after every created preference, at the end of the screen.
        PreferenceCategory padding = new PreferenceCategory(
                new ContextThemeWrapper(getActivity(), StyleResources.preferenceTheme));
        screen.addPreference(padding);
        // The screen must be set before setPreferenceDependency, which reads it through
        // getPreferenceScreen().
        setPreferenceScreen(screen);
        setPreferenceDependency();
    }

    /**
     * A saved root key takes priority over the arguments. A null name makes valueOf throw
     * NullPointerException and an unknown name throws IllegalArgumentException; both fall back to
     * ROOT. For example, an argument of "FOO" with no saved state gives ROOT.
     */
    private void probeRootKey(Bundle savedInstanceState) {
        final String savedRootKeyName = Optional.ofNullable(savedInstanceState)
                .map(bundle -> bundle.getString(ARG_ROOT_KEY, null))
                .orElse(null);
        final String rootKeyName = Optional.ofNullable(savedRootKeyName)
                .orElse(Optional.ofNullable(getArguments())
                        .map(bundle -> bundle.getString(ARG_ROOT_KEY))
                        .orElse(null));
        try {
            mRootKey = CallSettingsKey.valueOf(rootKeyName);
        } catch (IllegalArgumentException | NullPointerException e) {
            LogUtils.logInfoWithThrowable(TAG, e, "invalid argument '%s'", rootKeyName);
            mRootKey = CallSettingsKey.ROOT;
        }
    }

    /**
     * The waiting key is read only from saved state, never from arguments. A missing entry leaves
     * mWaitingKey unchanged.
     */
    private void probeWaitingKey(Bundle savedInstanceState) {
        final String waitingKeyName = Optional.ofNullable(savedInstanceState)
                .map(bundle -> bundle.getString(ARG_WAITING_KEY))
                .orElse(null);
        if (waitingKeyName != null) {
            mWaitingKey = CallSettingsKey.valueOf(waitingKeyName);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The enum name is saved so probeRootKey restores the same screen after recreation.
        outState.putString(ARG_ROOT_KEY, getRootKey().name());
        if (mWaitingKey != null) {
            outState.putString(ARG_WAITING_KEY, mWaitingKey.name());
        }
    }

    /**
     * Colors the status bar and app bar, and sets the same title resource, looked up from the
     * factory for the root key, on the collapsing toolbar, the support action bar and the
     * activity.
     */
    private void setActionBar() {
        getActivity().getWindow().setStatusBarColor(
                getActivity().getColor(ColorRes.statusBarColor));
        AppBarLayout appBarLayout = getActivity().findViewById(ResourceIds.appBarLayout);
        appBarLayout.setBackgroundResource(ColorRes.backgroundColor);
        int titleResId = CallSettingsPreferenceFactory.getInstance().getTitleRes(getRootKey());
        CollapsingToolbarLayout collapsingToolbarLayout =
                getActivity().findViewById(ResourceIds.collapsingToolbar);
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setBackgroundColor(
                    getActivity().getColor(ColorRes.backgroundColor));
            collapsingToolbarLayout.setTitle(getContext().getString(titleResId));
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    getActivity().getColor(ColorRes.backgroundColor)));
            actionBar.setTitle(titleResId);
        }
        getActivity().setTitle(titleResId);
    }

    /**
     * Links only the screen's direct children, including the trailing padding category, to the sub
     * app bar preference's key. SubAppBarPreference wins when both kinds were created.
     */
    private void setPreferenceDependency() {
        if (mSubAppBarPreference != null) {
            for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); ++i) {
                getPreferenceScreen().getPreference(i).setDependency(
                        mSubAppBarPreference.getKey());
            }
        } else if (mSubAppBarIntegerPreference != null) {
            for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); ++i) {
                getPreferenceScreen().getPreference(i).setDependency(
                        mSubAppBarIntegerPreference.getKey());
            }
        }
    }

    /**
     * Gives the navigation bar, the container layout and the content layout the background color,
     * and rounds all corners of the content layout.
     */
    private void setRoundedCorner() {
        getActivity().getWindow().setNavigationBarColor(
                getActivity().getColor(ColorRes.backgroundColor));
        LinearLayout layout = getActivity().findViewById(ResourceIds.containerLayout);
        SemView.semSetRoundedCornerColor(layout, SemView.SEM_ROUNDED_CORNERS_ALL,
                getContext().getColor(ColorRes.backgroundColor));
        LinearLayout linearLayout = getActivity().findViewById(ResourceIds.contentLayout);
        SemView.semSetRoundedCorners(linearLayout, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(linearLayout, SemView.SEM_ROUNDED_CORNERS_ALL,
                getContext().getColor(ColorRes.backgroundColor));
    }

    /**
     * Creates a preference for each child key of parentKey. A CreateCondition whose onCreate
     * returns false is not added; its own child keys are created directly into parentPrefGroup
     * instead, which flattens that level.
     */
    private void createPreferences(CallSettingsApi callSettings, CallSettingsKey parentKey,
                                   PreferenceGroup parentPrefGroup) {
        for (CallSettingsKey childKey : callSettings.getSettingKeys(parentKey)) {
            LogUtils.logInfo(TAG, "%s", childKey);
            Preference childPref = createPreferenceFor(childKey);
            if (childPref instanceof CreateCondition) {
                if (((CreateCondition) childPref).onCreate()) {
                    createPreferences(callSettings, childPref, childKey, parentPrefGroup);
                } else {
                    createPreferences(callSettings, childKey, parentPrefGroup);
                }
            } else {
                createPreferences(callSettings, childPref, childKey, parentPrefGroup);
            }
            // The block list stays visible only while the stored BLOCK_UNWANTED_CALLS flag is
            // true; the flag counts as false when unset.
            if (childPref instanceof BlockUnwantedCallsListPreference) {
                childPref.setVisible(
                        childPref.getPreferenceDataStore()
                                .getBoolean(CallSettingsKey.BLOCK_UNWANTED_CALLS.name(), false));
            }
        }
    }

    /**
     * Adds the preference, registers it, then recurses into it if it is a group. An
     * IncomingUpdatesPreferenceCategory is added but its child keys are never created here.
     */
    private void createPreferences(CallSettingsApi callSettings, Preference childPref,
                                   CallSettingsKey childKey, PreferenceGroup parentPrefGroup) {
        parentPrefGroup.addPreference(childPref);
        initializePreference(childPref);
        if (childPref instanceof IncomingUpdatesPreferenceCategory) {
            return;
        }
        if (childPref instanceof PreferenceGroup) {
            createPreferences(callSettings, childKey, (PreferenceGroup) childPref);
            return;
        }
        if (childPref instanceof SubAppBarPreference) {
            mSubAppBarPreference = (SubAppBarPreference) childPref;
            // The sub app bar preference gets the hosting activity's intent.
            mSubAppBarPreference.setIntent(getActivity().getIntent());
            return;
        }
        if (childPref instanceof SubAppBarIntegerPreference) {
            mSubAppBarIntegerPreference = (SubAppBarIntegerPreference) childPref;
        }
    }

    /**
     * A preference implementing several of these interfaces is registered in each matching
     * registry. Reset runs first, before anything can notify it.
     */
    private void initializePreference(Preference preference) {
        if (preference instanceof Resettable) {
            ((Resettable) preference).reset();
        }
        if (preference instanceof Queryable) {
            mOnResumeListeners.registerObserver((Queryable) preference);
        }
        if (preference instanceof Refreshable) {
            mOnInvisibleCategoryUpdateListeners.registerObserver(
                    (Refreshable) preference);
        }
        if (preference instanceof Dismissable) {
            mOnPauseListeners.registerObserver(
                    (Dismissable) preference);
        }
        if (preference instanceof Startable) {
            mOnConfigurationChangedListeners.registerObserver(
                    (Startable) preference);
        }
        if (preference instanceof ActivityStarter.ActivityResultCallback) {
            ((ActivityStarter.ActivityResultCallback) preference).setActivityStarter(
                    mActivityForResultHandler);
        }
        // Async start and stop reports feed the progress dialog counter. Reports that arrive after
        // the fragment is detached are ignored.
        if (preference instanceof PreferenceListenerRegistry) {
            ((PreferenceListenerRegistry) preference).setPreferenceListener(
                    new PreferenceListenerRegistry.PreferenceListener() {

                        @Override
                        public void onStartAsyncTask(final Preference p) {
                            LogUtils.logInfo(TAG, "startAsyncTask : %s", isAdded());
                            if (!isAdded()) return;
                            onAsyncTaskStarted(CallSettingsPreferenceBaseFragment.this, p);
                        }

                        @Override
                        public void onStopAsyncTask(final Preference p) {
                            LogUtils.logInfo(TAG, "stopAsyncTask : %s", isAdded());
                            if (!isAdded()) return;
                            onAsyncTaskStopped(CallSettingsPreferenceBaseFragment.this, p);
                        }
                    });
        }
        // Registered both ways: the fragment hears this preference's changes through
        // notifySiblingChanged, and the notifier relays other preferences' changes to it.
        if (preference instanceof SiblingChangeRegistry) {
            SiblingChangeRegistry siblingPref = ((SiblingChangeRegistry) preference);
            mSiblingPreferenceChangedListeners.registerObserver(siblingPref);
            siblingPref.addSiblingChangeListener(this);
        }
        // A preference can close this screen through onFinishFragment.
        if (preference instanceof FinishListenerRegistry) {
            ((FinishListenerRegistry) preference).addFinishListener(
                    new FinishListenerRegistry.FinishListener() {
                        @Override
                        public void onFinish() {
                            onFinishFragment();
                        }
                    });
        }
        if (preference instanceof OnUpdateEnabledListener) {
            mOnUpdateEnabledListeners.registerObserver((OnUpdateEnabledListener) preference);
        }
        if (preference instanceof AccountListener) {
            mOnCheckedKidsSamsungAccountListeners.registerObserver(
                    (AccountListener) preference);
        }
    }

    /**
     * Empties all seven registries filled by initializePreference. It runs before a screen is
     * built and again on destroy.
     */
    private void releaseInternalListener() {
        if (mOnResumeListeners != null) {
            mOnResumeListeners.unregisterAll();
        }
        if (mOnInvisibleCategoryUpdateListeners != null) {
            mOnInvisibleCategoryUpdateListeners.unregisterAll();
        }
        if (mOnCheckedKidsSamsungAccountListeners != null) {
            mOnCheckedKidsSamsungAccountListeners.unregisterAll();
        }
        if (mOnPauseListeners != null) {
            mOnPauseListeners.unregisterAll();
        }
        if (mOnConfigurationChangedListeners != null) {
            mOnConfigurationChangedListeners.unregisterAll();
        }
        if (mSiblingPreferenceChangedListeners != null) {
            mSiblingPreferenceChangedListeners.unregisterAll();
        }
        if (mOnUpdateEnabledListeners != null) {
            mOnUpdateEnabledListeners.unregisterAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Decoration is reapplied on every resume.
        setRoundedCorner();
        setActionBar();
        // Configures the list's rounded last corner and bottom fill, turns off motion event
        // splitting so only one row takes touch input at a time, and turns off smooth scrollbar
        // sizing for a linear layout.
        if (getListView() != null) {
            SeslRecyclerView.seslSetLastRoundedCorner(getListView(), false);
            SeslRecyclerView.seslSetFillBottomEnabled(getListView(), true);
            getListView().setMotionEventSplittingEnabled(false);
            if (getListView().getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getListView().getLayoutManager()).setSmoothScrollbarEnabled(
                        false);
            }
        }
    }

    /**
     * Receives results from the legacy startActivityForResult path, with the caller's real
     * requestCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWaitingKey == null) {
            return;
        }
        LogUtils.logInfo(TAG, "mWaitingKey", mWaitingKey.name());
        findWaitingPreference(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Startable preferences hear about every configuration change.
        mOnConfigurationChangedListeners.notifyListeners();
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(TAG, "onDestroy");

        // Preferences are told the fragment is ending before the registries are cleared.
        notifyOnFragmentDestroy();
        releaseInternalListener();

        super.onDestroy();
    }

    private void notifyOnFragmentDestroy() {
        traverseChildren(child -> {
            if (child instanceof ActivityLaunchListener) {
                ((ActivityLaunchListener) child).onFragmentDestroy();
            }
        });
    }

    @Override
    public void onDestroyView() {
        LogUtils.logInfo(TAG, "onDestroyView");

        // Dismisses any progress dialog so it does not outlive the view.
        hideProgressBar();

        // Detaches the list from its parent before the base class tears the view down.
        if (getListView().getParent() != null) {
            ((ViewGroup) getListView().getParent()).removeView(getListView());
        }

        // Dropped with the view. onCreateAdapter supplies a new adapter when the view is
        // recreated.
        mAdapter = null;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        LogUtils.logInfo(TAG, "onPause");
        super.onPause();

        // Dismissable preferences are notified after the base pause.
        mOnPauseListeners.notifyAllObservers();
        // Stops a child-account check that is still running. A result it already posted to the UI
        // thread can still be delivered.
        if (samsungAccountThread != null && samsungAccountThread.isAlive()) {
            samsungAccountThread.interrupt();
        }
    }

    /**
     * The three custom preference types get their own dialog fragments, created from the
     * preference key and targeted at this fragment, under the same tag the base class uses.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof CustomEditTextPreference) {
            final CustomEditTextPreference.EditTextPreferenceFragment fragment =
                    CustomEditTextPreference.EditTextPreferenceFragment.newInstance(
                            preference.getKey());
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), "androidx.preference.PreferenceFragmentCompat.DIALOG");
        } else if (preference instanceof CustomListPreference) {
            final CustomListPreference.ListPreferenceFragment fragment =
                    CustomListPreference.ListPreferenceFragment.newInstance(
                            preference.getKey());
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), "androidx.preference.PreferenceFragmentCompat.DIALOG");
        } else if (preference instanceof CustomDialogPreference) {
            final CustomDialogPreference.DialogPreferenceFragment fragment =
                    CustomDialogPreference.DialogPreferenceFragment.newInstance(
                            preference.getKey());
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), "androidx.preference.PreferenceFragmentCompat.DIALOG");
        } else {
            try {
                super.onDisplayPreferenceDialog(preference);
            } catch (IllegalArgumentException e) {
                LogUtils.logErrorWithThrowable("CU.CallSettingsPreferenceBaseFragment", e, "something went wrong %s", e.getMessage());
            }
        }
    }

    @Override
    public void notifySiblingChanged(Preference preference, Object newValue, boolean changeUI) {
        mSiblingPreferenceChangedListeners.notifyOthers(preference, newValue, changeUI);
    }

    /**
     * Starts a child-account check unless one is already running, then dispatches resume and
     * refresh right away without waiting for it. The result reaches AccountListener preferences
     * later, on the UI thread.
     */
    public void notifyFragmentOnResume() {
        try {
            if (samsungAccountThread == null || !samsungAccountThread.isAlive()) {
                samsungAccountThread = new Thread(() -> {
                    boolean isChild = AiManager.instance.isChildAccount();
                    // If the activity is gone by the time the check finishes, the result is
                    // dropped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            mOnCheckedKidsSamsungAccountListeners.dispatchChildAccountChanged(
                                    isChild);
                        });
                    }
                });
                samsungAccountThread.start();
            }
        } catch (Exception e) {
            LogUtils.logError("CU.CallSettingsPreferenceBaseFragment", "mOnCheckedKidsSamsungAccountListeners : $s", e);
        }

        // Refreshable preferences update after the Queryable ones.
        mOnResumeListeners.dispatchChanged();
        mOnInvisibleCategoryUpdateListeners.notifyStatusChanged();
    }

    public ListenerNotifier getOnUpdateEnabledListeners() {
        return mOnUpdateEnabledListeners;
    }

    public CallSettingsKey getRootKey() {
        return mRootKey;
    }

    private boolean isProgressBarShowing() {
        return mIsProgressBarShowing;
    }

    /**
     * Entry point used by the preference listener; the start is counted against the given
     * fragment.
     */
    public static void onAsyncTaskStarted(CallSettingsPreferenceBaseFragment fragment,
                                          Preference preference) {
        fragment.increaseRemainingAsyncTaskCompletedCounter(preference);
    }

    public static void onAsyncTaskStopped(CallSettingsPreferenceBaseFragment fragment,
                                          Preference preference) {
        fragment.decreaseRemainingAsyncTaskCompletedCounter(preference);
    }

    /**
     * The dialog appears on the first running task only. For example, A starts and the dialog
     * shows; B starts and nothing changes; A stops and {B} remains; B stops, the set is empty and
     * the dialog hides.
     */
    private void increaseRemainingAsyncTaskCompletedCounter(Preference preference) {
        mAsyncTaskPreferenceSet.add(preference);
        LogUtils.logInfo(TAG,
                "increaseRemainingAsyncTaskCompletedCounter preference : %s, mAsyncTaskPreferenceSet.isEmpty() : %s",
                preference, mAsyncTaskPreferenceSet.isEmpty());

        if ((!mAsyncTaskPreferenceSet.isEmpty()) && (!isProgressBarShowing())) {
            showProgressBar();
        }
    }

    /**
     * Removing a preference that is not in the set has no effect, and the dialog stays until the
     * set is empty.
     */
    private void decreaseRemainingAsyncTaskCompletedCounter(Preference preference) {
        mAsyncTaskPreferenceSet.remove(preference);
        LogUtils.logInfo(TAG, "decreaseRemainingAsyncTaskCompletedCounter preference : %s, mAsyncTaskPreferenceSet.isEmpty() : %s",
                preference, mAsyncTaskPreferenceSet.isEmpty());

        if (mAsyncTaskPreferenceSet.isEmpty() && isProgressBarShowing()) {
            hideProgressBar();
        }
    }

    /**
     * Builds a new untitled, centered dialog on each call that a touch outside cannot cancel. If
     * show throws, the failure is logged and the flag is still set.
     */
    public void showProgressBar() {
        LayoutInflater layoutInflater =
                LayoutInflater.from(getContext());
        View progressView = layoutInflater.inflate(ResourceIds3.progressDialogLayout, null);
        mProgressDialog = new Dialog(getContext(), StyleResources.progressDialogTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.getWindow().setGravity(Gravity.CENTER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setContentView(progressView);
        mProgressDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Back closes the dialog and also passes the back press to the activity, so leaving
            // the screen is not blocked by pending tasks.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                Optional.ofNullable(getActivity())
                        .ifPresent(ComponentActivity::onBackPressed);
                return true;
            }
            return false;
        });
        try {
            mProgressDialog.show();
        } catch (AndroidRuntimeException e) {
            LogUtils.logErrorWithThrowable("CU.CallSettingsPreferenceBaseFragment", e, "showProgressBar");
        }
        mIsProgressBarShowing = true;
    }

    /**
     * Can be called repeatedly. It dismisses only a dialog that is currently showing, and always
     * clears the flag.
     */
    public void hideProgressBar() {
        LogUtils.logInfo(TAG, "hideProgressBar");
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            LogUtils.logInfo(TAG, "hideProgressBar dismiss");
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mIsProgressBarShowing = false;
    }

    /**
     * Removes this fragment and pops the back stack; when detached it only logs.
     */
    public void finishFragment() {
        if (!isAdded()) {
            LogUtils.logInfo(TAG, "fragment detached");
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().remove(this).commit();
        fragmentManager.popBackStack();
    }

    public void onFinishFragment() {
        finishFragment();
    }

    /**
     * Flashes the row at highlightedPosition once it is bound; -1 means no row is pending.
     */
    public static class HighlightPreferenceAdapter extends PreferenceGroupAdapter {
        public int highlightedPosition = -1;

        public HighlightPreferenceAdapter(PreferenceGroup preferenceGroup) {
            super(preferenceGroup);
        }

        /**
         * Puts the ripple hotspot at the view's center, for example (540, 80) for a 1080 by 160
         * view, then presses and releases it to play a single ripple. The position is cleared so
         * later rebinds do not flash again.
         */
        private void flashHighlight(View v) {
            final Drawable background = v.getBackground();
            if (background != null) {
                int centerX = v.getWidth() / 2;
                int centerY = v.getHeight() / 2;
                background.setHotspot(centerX, centerY);
            }
            v.setPressed(true);
            v.setPressed(false);
            highlightedPosition = -1;
        }

        /**
         * Disabled rows are not flashed. The flash waits another 600 ms after binding.
         */
        public void applyHighlight(PreferenceViewHolder holder) {
            final View itemView = holder.itemView;
            if (!itemView.isEnabled()) {
                LogUtils.logInfo(TAG, "applyHighlight but preference not enabled so return");
                return;
            }

            itemView.postDelayed(() -> flashHighlight(itemView),
                    DELAY_HIGHLIGHT_DURATION_MILLIS);
        }

        /**
         * Rebinds every row so the target row goes through onBindViewHolder and receives the
         * highlight.
         */
        public void setHighlightPosition(int position) {
            highlightedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(PreferenceViewHolder holder, int position) {
            // Normal binding runs first; the highlight is applied only to the matching position.
            super.onBindViewHolder(holder, position);
            if (position == highlightedPosition) {
                applyHighlight(holder);
            }
        }
    }
}
