/*
 * Lets the user edit three screen-call greetings (the main greeting, the switch greeting and the
 * make-call greeting) and stores the changed ones as global system settings. onCreate binds the
 * preference manager to the call-settings data store. onCreateView then runs initViews, and each
 * setup method loads the stored value, or a resource default, into its editor and keeps a copy in
 * the matching saved field. Text watchers on all three editors keep the counters, the editor tints
 * and the save item's enabled state in step with each edit. onSaveSelected compares each editor
 * with its saved copy, writes only the ones that differ, and then finishFragment removes the
 * fragment and pops the back stack.
 */
package app.callsettings3;

import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.accessibility.AccessibilityUtils;
import accessibility.ImeUtils;
import accessibility.DisplayMetricsUtils;
import app.analytics.SamsungAnalyticsLog;
import app.callsettings2.CallSettingsApi;
import calls.settings.ScreenCallVoiceUtils;
import app.log.LogUtils;
import app.res.R;
import app.task.BackgroundExecutor;
import sem.SemView;
import sesl.SeslFragmentTransaction;

/**
 * Provides the UI for configuring call greetings, screen-call switch greetings and make-call
 * greetings.
 */
public class CallGreetingsFragment extends BottomNavigationFragment {
    public static final String FRAGMENT_TAG = CallGreetingsFragment.class.getName();
    private static final String TAG = "CU.ScreenCallGreetingsFragment";
    /**
     * One cap shared by all three editors: it sizes each LengthFilter, it is the length at which
     * updateCounters shows a counter, and it is both the plural quantity and the formatted number
     * in each counter's text.
     */
    private static final int GREETING_MAX_LENGTH = 346;

    /**
     * The editors and counters are assigned in initViews and the setup methods, and
     * updateMenuItems and updateCounters dereference them, so those methods must not run before
     * onCreateView.
     */
    public EditText greetingInput;
    public EditText switchGreetingInput;
    public EditText makeCallGreetingInput;
    public TextView greetingCounter;
    public TextView switchGreetingCounter;
    public TextView makeCallGreetingCounter;

    /** Stores the last persisted greeting so unchanged values are not rewritten. */
    public String savedGreeting;
    /**
     * Like savedGreeting, set once from the data store by its setup method and compared against
     * the editor text in onSaveSelected.
     */
    public String savedSwitchGreeting;
    public String savedMakeCallGreeting;
    /**
     * Scrolled by the main and make-call editors' watchers so that a counter which has just
     * appeared comes into view.
     */
    public NestedScrollView scrollView;
    /**
     * Its bottom edge is the scroll target when the make-call counter is visible.
     */
    public LinearLayout greetingRowLayout;
    public TextView titleView;
    /**
     * Set in onCreate; its data store supplies the stored greetings that the setup methods read.
     */
    public PreferenceManager preferenceManager;
    public LinearLayout switchRowLayout;

    /**
     * Sets the greeting title on the collapsing toolbar and the action bar, each only if present,
     * shows the action bar and announces the title for accessibility. It assumes the host is an
     * AppCompatActivity, and onResume calls it each time the fragment comes back.
     */
    @Override
    public void onConfigurationUpdated() {
        CollapsingToolbarLayout collapsingToolbarLayout = getActivity().findViewById(R.id.collapsing_toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        String title = getString(R.string.cu_screen_call_greetings);
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(title);
        }
        if (actionBar != null) {
            actionBar.setTitle(R.string.cu_screen_call_greetings);
            actionBar.show();
        }
        AccessibilityUtils.announceText(getContext(), title);
    }

    /**
     * Hides the keyboards, removes this fragment and pops the back stack; does nothing once the
     * fragment is detached.
     */
    @Override
    public void finishFragment() {
        // After detach no fragment manager or keyboard calls are made; the method only logs and
        // returns.
        if (!isAdded()) {
            LogUtils.logInfo(TAG, "fragment detached");
            return;
        }
        ImeUtils.hideKeyboard(greetingInput, 0);
        ImeUtils.hideKeyboard(switchGreetingInput, 0);
        // The transaction removes this fragment with the Sesl animations, and popBackStack then
        // pops the top back-stack entry as a separate step.
        FragmentManager fm = getFragmentManager();
        SeslFragmentTransaction.setAnimations(fm.beginTransaction()).remove(this).commit();
        fm.popBackStack();
    }

    /**
     * Saves changed greeting values into system settings and closes the fragment.
     * Unchanged values are not rewritten.
     */
    @Override
    public void onSaveSelected() {
        LogUtils.logInfo(TAG, "onClickSaveButton");
        // Analytics event for the save action; onCloseSelected logs its own event for closing.
        SamsungAnalyticsLog.logEvent("054", "0084");
        String input = greetingInput.getText().toString();
        // Equal text skips the write, so saving without edits writes nothing. Writes go to
        // Settings.Global under the key's rawKey, while loading read the data store under the
        // key's name().
        if (!savedGreeting.equals(input)) {
            LogUtils.logInfo(TAG, "New greeting is saved");
            android.provider.Settings.Global.putString(getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_GREETINGS.rawKey, input);
        }
        String switchInput = switchGreetingInput.getText().toString();
        if (!savedSwitchGreeting.equals(switchInput)) {
            LogUtils.logInfo(TAG, "New switching greeting is saved");
            android.provider.Settings.Global.putString(getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_SWITCH_GREETINGS.rawKey, switchInput);
        }
        String makeCallInput = makeCallGreetingInput.getText().toString();
        if (!savedMakeCallGreeting.equals(makeCallInput)) {
            LogUtils.logInfo(TAG, "New make call greeting is saved");
            android.provider.Settings.Global.putString(getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_MAKE_CALL_GREETINGS.rawKey, makeCallInput);
        }
        // The fragment closes only after all three comparisons and writes have been issued.
        finishFragment();
    }

    /**
     * Logs the close interaction.
     */
    @Override
    public void onCloseSelected() {
        SamsungAnalyticsLog.logEvent("054", "0083");
    }

    /**
     * Enables save actions only when all greeting editors contain non-blank text.
     * Both the bottom-navigation save item and the options menu save item follow this state.
     */
    @Override
    public void updateMenuItems() {
        String input = greetingInput.getText().toString();
        String switchInput = switchGreetingInput.getText().toString();
        String makeCallInput = makeCallGreetingInput.getText().toString();
        MenuItem saveItem = bottomNavigation.getMenu().findItem(R.id.action_save);
        // False if any editor is empty or holds only whitespace. For example, main "Hello", switch
        // "   " and make-call "Hi" give a trimmed length of 0 for the switch text, so save is
        // disabled.
        boolean enable = (TextUtils.isEmpty(input) || TextUtils.isEmpty(switchInput) || TextUtils.isEmpty(makeCallInput) || TextUtils.getTrimmedLength(input) == 0 || TextUtils.getTrimmedLength(switchInput) == 0 || TextUtils.getTrimmedLength(makeCallInput) == 0) ? false : true;
        saveItem.setEnabled(enable);
        // saveMenuItem can be null; in that case only the bottom-navigation item is toggled.
        if (this.saveMenuItem != null) {
            this.saveMenuItem.setEnabled(enable);
        }
    }

    /**
     * Binds the preference manager to the call settings data store and enables the options menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before onCreateView, because the setup methods read the stored greetings
        // through this manager's data store.
        this.preferenceManager = getPreferenceManager();
        this.preferenceManager.setPreferenceDataStore(CallSettingsApi.getInstance().getDataStore());
        setHasOptionsMenu(true);
    }

    /**
     * Left empty: the screen comes from the layout inflated in onCreateView, not from preference
     * XML.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Inflates the greetings layout and initializes its views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_call_greetings, container, false);
        // initViews runs before the view is returned, so the editors, counters and menu state
        // exist as soon as the view is shown.
        initViews(view);
        return view;
    }

    /**
     * Reapplies the title and its accessibility announcement after the fragment becomes active again.
     */
    @Override
    public void onResume() {
        super.onResume();
        onConfigurationUpdated();
    }

    /**
     * Resolves the greeting string resource for the given prefix plus the current suffix, falling
     * back to the default greeting.
     */
    public final int getGreetingStringId(String stringIdPrefix) {
        // Builds the resource name from the prefix plus the suffix from ScreenCallVoiceUtils and
        // looks it up in the activity's package; getIdentifier returns 0 when no such string
        // exists.
        int resId = getResources().getIdentifier(stringIdPrefix + ScreenCallVoiceUtils.getStringIdSuffix(), "string", getActivity().getPackageName());
        if (resId == 0) {
            LogUtils.logError(TAG, "Cannot find string from resources!!");
            // This fallback lookup also returns 0 if the default is absent, and the caller passes
            // the id straight to getText.
            resId = getResources().getIdentifier("cu_screen_call_greetings_default", "string", getActivity().getPackageName());
        }
        return resId;
    }

    /**
     * Resolves the make-call greeting string resource, falling back to the default make-call greeting.
     */
    public final int getMakeCallStringId(String stringIdPrefix) {
        // Same lookup as getGreetingStringId; only the fallback resource name differs.
        int resId = getResources().getIdentifier(stringIdPrefix + ScreenCallVoiceUtils.getStringIdSuffix(), "string", getActivity().getPackageName());
        if (resId == 0) {
            LogUtils.logError(TAG, "Cannot find string from resources!!");
            resId = getResources().getIdentifier("cu_screen_call_make_call_greetings_default", "string", getActivity().getPackageName());
        }
        return resId;
    }

    /**
     * Resolves the switch greeting string resource, falling back to the default switch greeting.
     */
    public final int getSwitchStringId(String stringIdPrefix) {
        // Same lookup again, with the switch-greeting default as the fallback.
        int resId = getResources().getIdentifier(stringIdPrefix + ScreenCallVoiceUtils.getStringIdSuffix(), "string", getActivity().getPackageName());
        if (resId == 0) {
            LogUtils.logError(TAG, "Cannot find string from resources!!");
            resId = getResources().getIdentifier("cu_screen_call_switch_greetings_default", "string", getActivity().getPackageName());
        }
        return resId;
    }

    /**
     * Binds the views, rounds the container corners and initializes the counters and editors.
     */
    public final void initViews(View view) {
        this.scrollView = view.findViewById(R.id.scroll_view);
        View greetingLayout = view.findViewById(R.id.edittext_container_layout);
        // Each of the three containers gets all corners rounded and painted with the secondary
        // background color.
        SemView.semSetRoundedCorners(greetingLayout, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(greetingLayout, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(R.color.sesl_secondary_background_color));
        this.switchRowLayout = view.findViewById(R.id.switch_row_layout);
        SemView.semSetRoundedCorners(this.switchRowLayout, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(this.switchRowLayout, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(R.color.sesl_secondary_background_color));
        this.greetingRowLayout = view.findViewById(R.id.greeting_row_layout);
        SemView.semSetRoundedCorners(this.greetingRowLayout, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(this.greetingRowLayout, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(R.color.sesl_secondary_background_color));
        // Inherited field, assigned here before initBottomNavigation runs.
        this.bottomNavContainer = view.findViewById(R.id.bottom_navigation_layout);
        this.titleView = view.findViewById(R.id.title);
        this.greetingCounter = view.findViewById(R.id.callgreetingmsg_text_counter);
        // The counter text is fixed: quantity 346 picks the plural form and the same 346 fills the
        // format argument, so typing changes only the counter's visibility, never its text.
        this.greetingCounter.setText(String.format(getResources().getQuantityString(R.plurals.CallGreeting_is_Feature_Not_Supported, GREETING_MAX_LENGTH), Integer.valueOf(GREETING_MAX_LENGTH)));
        this.switchGreetingCounter = view.findViewById(R.id.call_switch_greetingmsg_textcounter);
        this.switchGreetingCounter.setText(String.format(getResources().getQuantityString(R.plurals.CallGreeting_is_Feature_Not_Supported, GREETING_MAX_LENGTH), Integer.valueOf(GREETING_MAX_LENGTH)));
        this.makeCallGreetingCounter = view.findViewById(R.id.make_call_greeting_msg_counter);
        this.makeCallGreetingCounter.setText(String.format(getResources().getQuantityString(R.plurals.CallGreeting_is_Feature_Not_Supported, GREETING_MAX_LENGTH), Integer.valueOf(GREETING_MAX_LENGTH)));
        // Order matters: bottom navigation must exist before updateMenuItems reads its menu, and
        // the editors must exist before applyTheme, updateMenuItems and updateCounters dereference
        // them.
        initBottomNavigation(view);
        setupEditors(view);
        applyTheme();
        // Called here because each watcher is added after its editor's setText, so loading the
        // stored text triggers neither update.
        updateMenuItems();
        updateCounters();
    }

    /**
     * Sets up the greeting, switch greeting and make-call greeting editors.
     */
    public final void setupEditors(View view) {
        // The main editor is set up first and is the only one that requests focus; the other two
        // only add focus listeners.
        setupGreetingInput(view);
        setupSwitchGreeting(view);
        setupMakeCallInput(view);
    }

    /**
     * Configures the main greeting editor, restores the saved value, adds the 346-character cap and
     * scrolls to its counter once the counter is shown.
     */
    public final void setupGreetingInput(View view) {
        this.greetingInput = view.findViewById(R.id.greeting_edit_text);
        // The private IME options ask the keyboard to turn off stickers and GIFs, so only text is
        // entered.
        this.greetingInput.setPrivateImeOptions("disableSticker=true;disableGifKeyboard=true");
        String defaultGreeting = getResources().getText(getGreetingStringId("screen_call_greetings_consent_non")).toString();
        // Reads the stored greeting under the key's name(), falling back to the resource default;
        // the result also becomes the baseline that onSaveSelected compares against.
        this.savedGreeting = this.preferenceManager.getPreferenceDataStore().getString(CallSettingsDataKey.SCREEN_CALL_GREETINGS.name(), defaultGreeting);
        this.greetingInput.setText(this.savedGreeting);
        this.greetingInput.requestFocus();
        // Replaces any existing filters with one 346-character cap. It is installed after setText,
        // so it limits later edits.
        this.greetingInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(GREETING_MAX_LENGTH)});
        this.greetingInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // onTextChanged has already run updateCounters for this edit, so the visibility
                // check sees the new length; reaching 346 characters makes the counter VISIBLE and
                // triggers the scroll.
                if (CallGreetingsFragment.this.greetingCounter.getVisibility() == View.VISIBLE) {
                    // The scroll is scheduled on the general worker with a no-op task and runs in
                    // its completion callback, scrolling to the top of the counter.
                    BackgroundExecutor.generalWorker.scheduleWithCallback(() -> null, ignored ->
                            CallGreetingsFragment.this.scrollView.smoothScrollTo(0, CallGreetingsFragment.this.greetingCounter.getTop()));
                }
                CallGreetingsFragment.this.updateMenuItems();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the counters and tints for all three editors on every change.
                CallGreetingsFragment.this.updateCounters();
            }
        });
        this.greetingInput.setOnTouchListener(this::disallowInterceptOnTouch);
    }

    /**
     * Applies the text style to the title, editors and counters.
     */
    public final void applyTheme() {
        // Applied to every text view the user reads or edits, so it must run after setupEditors
        // has assigned the editor fields.
        DisplayMetricsUtils.limitTextScale(getContext(), titleView);
        DisplayMetricsUtils.limitTextScale(getContext(), greetingInput);
        DisplayMetricsUtils.limitTextScale(getContext(), switchGreetingInput);
        DisplayMetricsUtils.limitTextScale(getContext(), makeCallGreetingInput);
        DisplayMetricsUtils.limitTextScale(getContext(), greetingCounter);
        DisplayMetricsUtils.limitTextScale(getContext(), switchGreetingCounter);
        DisplayMetricsUtils.limitTextScale(getContext(), makeCallGreetingCounter);
    }

    /**
     * Configures the make-call greeting editor, restores the saved value, adds the 346-character cap
     * and scrolls to the bottom of its row once the counter is shown.
     */
    public final void setupMakeCallInput(View view) {
        this.makeCallGreetingInput = view.findViewById(R.id.make_call_greeting_input_field);
        this.makeCallGreetingInput.setPrivateImeOptions("disableSticker=true;disableGifKeyboard=true");
        // The default text comes from the make-call resource lookup; a stored value takes its
        // place when present.
        String defaultGreeting = getResources().getText(getMakeCallStringId("screen_call_make_call_greetings")).toString();
        this.savedMakeCallGreeting = this.preferenceManager.getPreferenceDataStore().getString(CallSettingsDataKey.SCREEN_CALL_MAKE_CALL_GREETINGS.name(), defaultGreeting);
        this.makeCallGreetingInput.setText(this.savedMakeCallGreeting);
        // Focus changes move the cursor to the end of the text.
        this.makeCallGreetingInput.setOnFocusChangeListener((v, hasFocus) -> CallGreetingsFragment.this.onMakeCallFocusChange(v, hasFocus));
        this.makeCallGreetingInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(GREETING_MAX_LENGTH)});
        this.makeCallGreetingInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (CallGreetingsFragment.this.makeCallGreetingCounter.getVisibility() == View.VISIBLE) {
                    // Unlike the main editor, this scrolls directly, and to the bottom of the
                    // greeting row rather than to its own counter.
                    CallGreetingsFragment.this.scrollView.smoothScrollTo(0, CallGreetingsFragment.this.greetingRowLayout.getBottom());
                }
                CallGreetingsFragment.this.updateMenuItems();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CallGreetingsFragment.this.updateCounters();
            }
        });
        this.makeCallGreetingInput.setOnTouchListener(this::disallowInterceptOnTouch);
    }

    /**
     * Configures the switch greeting editor, restores the saved value and adds the 346-character cap.
     */
    public final void setupSwitchGreeting(View view) {
        this.switchGreetingInput = view.findViewById(R.id.call_switch_greeting_edittext);
        this.switchGreetingInput.setPrivateImeOptions("disableSticker=true;disableGifKeyboard=true");
        String defaultGreeting = getResources().getText(getSwitchStringId("screen_call_switch_greetings")).toString();
        this.savedSwitchGreeting = this.preferenceManager.getPreferenceDataStore().getString(CallSettingsDataKey.SCREEN_CALL_SWITCH_GREETINGS.name(), defaultGreeting);
        this.switchGreetingInput.setText(this.savedSwitchGreeting);
        // Focus changes move the cursor to the end of the text.
        this.switchGreetingInput.setOnFocusChangeListener((v, hasFocus) -> CallGreetingsFragment.this.onSwitchFocusChange(v, hasFocus));
        this.switchGreetingInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(GREETING_MAX_LENGTH)});
        // This watcher has no scroll step; it only refreshes the counters and the save items.
        this.switchGreetingInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                CallGreetingsFragment.this.updateMenuItems();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CallGreetingsFragment.this.updateCounters();
            }
        });
        this.switchGreetingInput.setOnTouchListener(this::disallowInterceptOnTouch);
    }
    
    /**
     * Shows each counter once its editor reaches the length limit and tints the editor background
     * accordingly.
     */
    public final void updateCounters() {
        // Edits stop at 346 characters because of the LengthFilter, so a counter appears exactly
        // at the cap: 345 characters hide it and 346 show it.
        boolean overLimit = this.greetingInput.length() >= GREETING_MAX_LENGTH;
        this.greetingCounter.setVisibility(overLimit ? View.VISIBLE : View.GONE);
        this.switchGreetingCounter.setVisibility(this.switchGreetingInput.length() >= GREETING_MAX_LENGTH ? View.VISIBLE : View.GONE);
        this.makeCallGreetingCounter.setVisibility(this.makeCallGreetingInput.length() >= GREETING_MAX_LENGTH ? View.VISIBLE : View.GONE);
        // Each editor's tint follows its counter: the activated color at the cap, the normal
        // background otherwise.
        if (this.greetingCounter.getVisibility() == View.VISIBLE) {
            this.greetingInput.getBackground().setTintList(ContextCompat.getColorStateList(this.getContext(), R.color.counter_activated_color));
        } else {
            this.greetingInput.getBackground().setTintList(ContextCompat.getColorStateList(this.getContext(), R.color.edittext_background_color));
        }
        if (this.switchGreetingCounter.getVisibility() == View.VISIBLE) {
            this.switchGreetingInput.getBackground().setTintList(ContextCompat.getColorStateList(this.getContext(), R.color.counter_activated_color));
        } else {
            this.switchGreetingInput.getBackground().setTintList(ContextCompat.getColorStateList(this.getContext(), R.color.edittext_background_color));
        }
        if (this.makeCallGreetingCounter.getVisibility() == View.VISIBLE) {
            this.makeCallGreetingInput.getBackground().setTintList(ContextCompat.getColorStateList(this.getContext(), R.color.counter_activated_color));
        } else {
            this.makeCallGreetingInput.getBackground().setTintList(ContextCompat.getColorStateList(this.getContext(), R.color.edittext_background_color));
        }
    }

    private void onMakeCallFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so the cursor moves to the end both when focus arrives and when
        // it leaves; with 20 characters the selection goes to 20.
        this.makeCallGreetingInput.setSelection(this.makeCallGreetingInput.length());
    }

    private void onSwitchFocusChange(View v, boolean hasFocus) {
        // Same as the make-call handler, applied to the switch editor.
        this.switchGreetingInput.setSelection(this.switchGreetingInput.length());
    }
}
