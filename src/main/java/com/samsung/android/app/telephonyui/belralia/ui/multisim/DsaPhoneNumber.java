/*
 * Lets the user view and edit a phone number for each of two SIM slots, kept in the private
 * "dsa_phone_number" preferences under one key per slot. onCreate loads the stored numbers, fills
 * empty ones from the slot numbers read through SimCardManagerUtils2, builds the two input fields
 * and wires two soft keys. The "DsaExtraInitial" extra picks the mode: in initial mode the keys
 * are Cancel and Next, and Next saves and starts the select-SIM-card screen; otherwise they are
 * Cancel and Done, and Done saves and closes. In portrait or on tablets the keys sit in the bottom
 * navigation, and otherwise in the action bar; the placement is redone each time the options menu
 * is prepared. Broadcast receivers close the screen on a SIM hot swap, on a network-management
 * finish action, or when airplane mode turns on.
 */
package com.samsung.android.app.telephonyui.belralia.ui.multisim;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DisableableAppBarLayoutBehavior;

import app.simcard.ColorResources;
import app.simcard.LayoutIds;
import simcard.MenuIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.analytics.SamsungAnalyticsLog;

import app.carrier2.SalesCodeFeature;
import app.carrier2.DeviceFeatures;
import app.carrier2.MultiSimUtils;
import app.carrier2.TuiUtilFeature;

import accessibility.DisplayMetricsUtils;

import accessibility.ImeUtils;

import app.sim4.SimCardManagerUtils2;

import app.log.LogUtils;
import sem.SemConfiguration;
import sem.SemView;

public class DsaPhoneNumber extends AppCompatActivity {
    public BroadcastReceiver airplaneModeReceiver;
    public AppBarLayout appBarLayout;
    /**
     * Read from the "DsaExtraInitial" extra in onCreate; it decides the soft key titles and what
     * each key does in handleMenuItemSelected.
     */
    public boolean isFirst;
    public EditText sim1Input;
    public EditText sim2Input;
    public MenuItem sim1MenuItem;
    public MenuItem sim2MenuItem;
    /**
     * Set right after the hot-swap receiver is registered, so onDestroy unregisters it at most
     * once.
     */
    public boolean receiverRegistered;
    public BroadcastReceiver simHotswapReceiver;
    /**
     * One editor is shared by every save path; each put is followed by apply, so writes are
     * asynchronous and the last apply for a key wins.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    /**
     * The per-slot numbers as they were loaded or seeded when the screen opened;
     * saveChangedNumbers and hasChangedNumbers compare the field text against these values.
     */
    public String[] simNumbers = new String[2];
    /**
     * Index 0 belongs to SIM 1 and index 1 to SIM 2, the same order as simNumbers, rawNumbers and
     * simInputs.
     */
    public String[] prefKeys = new String[]{"dsa_phone_number_sim1", "dsa_phone_number_sim2"};
    /**
     * The numbers the device reports for each slot, filled in initPhoneNumberEditText; they are
     * the fallback for empty stored numbers and the values written back on a first-mode Cancel.
     */
    public String[] rawNumbers = new String[2];
    /**
     * Filled by initContentView, so entries stay null until it runs.
     */
    public EditText[] simInputs = new EditText[2];

    /**
     * Created on the thread that builds the activity, so the delayed keyboard tasks posted in
     * onResume run on the UI thread.
     */
    public Handler handler = new Handler();

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.logInfo("DsaPhoneNumber", "onTextChanged() / mSim1value.length() = %s, mSim2value.length() = %s ",
                    sim1Input.length(), sim2Input.length());
            // sim2MenuItem is the Next or Done key; it turns on only while both fields hold text.
            // For example, "123" in SIM 1 with SIM 2 cleared disables it.
            sim2MenuItem.setEnabled(!isAllNumbersEmpty());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shared by both soft keys, whether they are bottom-navigation items or action bar items, so
     * that both placements take the same path.
     */
    public MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            handleMenuItemSelected(item.getItemId());
            return true;
        }
    };


    /**
     * This returns true only when every character of the input is in the set. For example, "a1"
     * fails because of the "a".
     */
    public final boolean isValidNumberChars(CharSequence charSequence) {
        // The allowed set is digits, plus, space, star, hash, both parentheses, slash, dot, comma,
        // semicolon, capital N and hyphen; the + quantifier means an empty input also returns
        // false.
        Pattern pattern = Pattern.compile("[0-9+ *#(/).,;N-]+");
        Matcher matcher = pattern.matcher(charSequence);
        return matcher.matches();
    }

    public final void setInputFilters() {
        // The filter subclasses LengthFilter, so input that passes the character check is still
        // held to 100 characters by the super call.
        InputFilter[] filterArray = new InputFilter[]{new InputFilter.LengthFilter(100) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source == null) {
                    return "";
                } else if (source.length() != 0 && !isValidNumberChars(source)) {
                    Context appContext = getApplicationContext();
                    Toast.makeText(appContext, appContext.getString(StringRes.invalidCharacters), Toast.LENGTH_SHORT).show();
                    // Returning the span that would be replaced keeps dest unchanged. Typing "a"
                    // at the end of "123" gives dstart = dend = 3, so "" is put back and the text
                    // stays "123"; with "23" selected, "23" is put back.
                    return dest.toString().substring(dstart, dend);
                } else {
                    // Valid input goes on to LengthFilter, which trims it so the field never
                    // exceeds 100 characters.
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }
        }};
        if (sim1Input != null) {
            sim1Input.setFilters(filterArray);
        }
        if (sim2Input != null) {
            sim2Input.setFilters(filterArray);
        }
    }

    /**
     * Both soft keys end up here. In first mode, Cancel writes the device-reported numbers back
     * over the stored ones and closes, while Next goes to onSecondSoftKey. Otherwise Cancel goes
     * through onSecondSoftKey, which only closes, and Done goes through onFirstSoftKey, which
     * saves and closes.
     */
    public final void handleMenuItemSelected(int itemId) {
        if (itemId == ViewIds.menuCancel) {
            SamsungAnalyticsLog.logEvent("105", "1017");
            if (isFirst) {
                if (isFirst) {
                    // This resets both preference entries to rawNumbers, throwing away any values
                    // seeded or saved earlier on this screen.
                    prefsEditor.putString(prefKeys[0], rawNumbers[0]);
                    prefsEditor.putString(prefKeys[1], rawNumbers[1]);
                    prefsEditor.apply();
                }
                finish();
            } else {
                onSecondSoftKey();
            }
        } else if (itemId == ViewIds.menuDone) {
            SamsungAnalyticsLog.logEvent("105", "1018");
            if (isFirst) {
                onSecondSoftKey();
            } else {
                onFirstSoftKey();
            }
        }
    }

    /**
     * The action is limited to this app's own package, and the extra marks the next screen as part
     * of the initial flow.
     */
    public final void openSelectSimCard() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_DSA_SELECT_SIM_CARD");
        intent.putExtra("DsaExtraInitial", true);
        intent.setPackage(getPackageName());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logInfo("DsaPhoneNumber", "No activity found for intent : %s", intent);
        }
        // The screen closes whether or not the launch succeeded; a missing activity is only
        // logged.
        finish();
    }

    /**
     * Only a slot whose text differs from its loaded value is written. For example, if slot 1
     * loaded "123" and still reads "123", only slot 2 is saved, and only if it changed.
     */
    public final void saveChangedNumbers() {
        if (!sim1Input.getText().toString().equals(simNumbers[0])) {
            prefsEditor.putString(prefKeys[0], sim1Input.getText().toString());
            prefsEditor.apply();
            LogUtils.logInfo("DsaPhoneNumber", "Change SIM 1 number : %s to %s", LogUtils.logSafe(simNumbers[0]), LogUtils.logSafe(sim1Input.getText().toString()));
        }

        if (!sim2Input.getText().toString().equals(simNumbers[1])) {
            prefsEditor.putString(prefKeys[1], sim2Input.getText().toString());
            prefsEditor.apply();
            LogUtils.logInfo("DsaPhoneNumber", "Change SIM 2 number : %s to %s", LogUtils.logSafe(simNumbers[1]), LogUtils.logSafe(sim2Input.getText().toString()));
        }
    }

    /**
     * The app bar must be found before adjustAppBarHeight and disablePopOverAppBarDrag run,
     * because both return without doing anything while appBarLayout is null.
     */
    public final void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(ViewIds.collapsingToolbar);
        appBarLayout = findViewById(ViewIds.appBar);
        setSupportActionBar(toolbar);
        adjustAppBarHeight();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getString(StringRes.dsaPhoneNumberTitle));
        }
        // semIsPopOver may be missing on the platform; the NoSuchMethodError is logged and setup
        // goes on with dragging still allowed.
        try {
            if (SemConfiguration.semIsPopOver(getResources().getConfiguration())) {
                disablePopOverAppBarDrag();
            }
        } catch (NoSuchMethodError e) {
            LogUtils.logError("DsaPhoneNumber", "semIsPopOver() : %s", e.toString());
        }
        setTitle(StringRes.dsaPhoneNumberTitle);
    }

    /**
     * The app bar is collapsed first, and then its height is set from the screen shape.
     */
    public final void adjustAppBarHeight() {
        if (appBarLayout == null) {
            return;
        }
        // The orientation test uses system-wide display metrics, while the portrait height uses
        // this activity's own metrics.
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        appBarLayout.setExpanded(false);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // In portrait the expanded bar takes 38% of the height: a 2400 px tall display gives (int)
        // 912.0 = 912 px.
        int appBarHeight = (int) ((float) getResources().getDisplayMetrics().heightPixels * 0.38f);
        // In landscape the bar shrinks to the theme's action bar size, so it does not expand past
        // a normal toolbar; if the attribute is not found, the 38% height is kept.
        if (screenWidth > screenHeight) {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                appBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }
        params.height = appBarHeight;
        appBarLayout.setLayoutParams(params);
    }

    /**
     * Shown only in the China country check of onSecondSoftKey. OK saves and continues to SIM
     * selection; Cancel only logs and leaves the user on this screen.
     */
    public final void showDataUsageRemindDialog() {
        LogUtils.logInfo("DsaPhoneNumber", "showDataUsageRemindDialog.");
        new AlertDialog.Builder(this).setMessage(getResources().getString(StringRes.dataUsageRemindMessage)).setPositiveButton(StringRes.ok, (dialog, which) -> {
            SamsungAnalyticsLog.logEvent("913", "9199");
            saveAndOpenSelectSim();
        }).setNegativeButton(StringRes.cancel, (dialog, which) -> {
            SamsungAnalyticsLog.logEvent("913", "9198");
        }).create().show();
    }

    /**
     * Both modes save the changed numbers and close; the log tag only tells the two modes apart.
     */
    public void onFirstSoftKey() {
        LogUtils.logInfo("DsaPhoneNumber", isFirst ? "softKeyRun1[Cancel]" : "softKeyRun1[Save]");
        saveChangedNumbers();
        finish();
    }

    /**
     * In first mode this is Next: it saves and opens SIM selection, adding a data-usage prompt
     * first when the current country is China. In edit mode this is Cancel, which closes without
     * saving.
     */
    public void onSecondSoftKey() {
        if (isFirst) {
            LogUtils.logInfo("DsaPhoneNumber", "softKeyRun2[Next]");
            if (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
                showDataUsageRemindDialog();
            } else {
                saveAndOpenSelectSim();
            }
        } else {
            LogUtils.logInfo("DsaPhoneNumber", "softKeyRun2[Cancel]");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.logInfo("DsaPhoneNumber", "onBackPressed()");
        // Save goes through onFirstSoftKey, so even in first mode it saves and closes without
        // opening SIM selection; Discard closes without saving; the neutral Cancel keeps editing.
        Dialog confirmDialog = new AlertDialog.Builder(this).setMessage(StringRes.saveChangesMessage).setNeutralButton(StringRes.cancel, (dialog, which) -> dialog.dismiss()).setNegativeButton(StringRes.discard, (dialog, which) -> {
            dialog.dismiss();
            finish();
        }).setPositiveButton(StringRes.save, (dialog, which) -> {
            dialog.dismiss();
            onFirstSoftKey();
        }).create();
        // The prompt appears only if a field really changed and both fields hold text; otherwise
        // back closes the screen at once without saving.
        if (hasChangedNumbers() && !isAllNumbersEmpty() && !isFinishing()) {
            confirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On phones the menu is rebuilt so onPrepareOptionsMenu can move the soft keys between the
        // bottom navigation and the action bar for the new orientation.
        if (!DeviceFeatures.INSTANCE.tablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LinearLayout editPhoneNumberView;
        LogUtils.logInfo("DsaPhoneNumber", "onCreate()");
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system recreated the activity, and initPhoneNumberEditText
        // is then told not to overwrite the field text.
        boolean isRestart = savedInstanceState != null;
        if (savedInstanceState != null) {
            LogUtils.logInfo("DsaPhoneNumber", "onCreate() savedInstanceState is not null");
        }
        setContentView(LayoutIds.dsaPhoneNumberActivity);
        initToolbar();
        editPhoneNumberView = findViewById(ViewIds.phoneNumberContainer);
        SemView.semSetRoundedCorners(editPhoneNumberView, 15);
        SemView.semSetRoundedCornerColor(editPhoneNumberView, 15, getColor(ColorResources.roundedCornerColor));
        SharedPreferences sharedPreferences = getSharedPreferences("dsa_phone_number", Context.MODE_PRIVATE);
        prefs = sharedPreferences;
        prefsEditor = prefs.edit();

        // A missing key gives null, and initPhoneNumberEditText treats null as empty and fills it
        // from the device.
        simNumbers[0] = prefs.getString(prefKeys[0], null);
        simNumbers[1] = prefs.getString(prefKeys[1], null);

        // This must run before initContentView, which reads rawNumbers and simNumbers as filled
        // here.
        initPhoneNumberEditText(0, isRestart);
        initPhoneNumberEditText(1, isRestart);

        // isFirst is read after the fields are built and before the soft key titles are set in
        // onPrepareOptionsMenu.
        isFirst = getIntent().getBooleanExtra("DsaExtraInitial", false);
        LogUtils.logInfo("DsaPhoneNumber", "mIsFirst = %s", isFirst);

        BottomNavigationView bottomNavigationView = findViewById(ViewIds.bottomNavigation);
        bottomNavigationView.setVisibility(View.VISIBLE);
        // These bottom-navigation items are the first targets for textWatcher and initContentView;
        // onPrepareOptionsMenu may later point the fields at action bar items instead.
        sim1MenuItem = bottomNavigationView.getMenu().findItem(ViewIds.menuCancel);
        sim2MenuItem = bottomNavigationView.getMenu().findItem(ViewIds.menuDone);
        initContentView();

        // Either action closes the screen, because the numbers shown may no longer match the
        // inserted SIMs.
        IntentFilter filter = new IntentFilter("com.samsung.intent.action.SIMHOTSWAP");
        filter.addAction("com.samsung.settings.networkmanagement.finish");
        simHotswapReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && (action.equals("com.samsung.intent.action.SIMHOTSWAP") || action.equals("com.samsung.settings.networkmanagement.finish"))) {
                    finish();
                }
            }
        };
        // Only senders holding the SIMHOTSWAP permission can deliver to this exported receiver.
        registerReceiver(simHotswapReceiver, filter, "com.samsung.permission.SIMHOTSWAP", null, Context.RECEIVER_EXPORTED);
        receiverRegistered = true;

        if (!DeviceFeatures.INSTANCE.tablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
        }

        SamsungAnalyticsLog.logViewFlow("105");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.dsaPhoneNumberMenu, menu);
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps both keys out of the overflow menu when
        // they are shown in the action bar.
        menu.findItem(ViewIds.menuCancel).setShowAsAction(2);
        menu.findItem(ViewIds.menuDone).setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("DsaPhoneNumber", "onDestroy()");
        // An IllegalArgumentException from unregistering is caught and logged, so closing the
        // activity can go on.
        if (receiverRegistered && simHotswapReceiver != null) {
            try {
                unregisterReceiver(simHotswapReceiver);
            } catch (IllegalArgumentException ex) {
                LogUtils.logErrorWithThrowable("DsaPhoneNumber", ex, "IllegalArgumentException");
            }
            receiverRegistered = false;
        }
        // This receiver is registered in onStart and is unregistered only here, once the activity
        // is destroyed.
        if (airplaneModeReceiver != null) {
            unregisterReceiver(airplaneModeReceiver);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Up closes without saving
        // and without the confirm dialog.
        if (item.getItemId() == android.R.id.home) {
            SamsungAnalyticsLog.logEvent("105", "8001");
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo("DsaPhoneNumber", "onPause()");
        ImeUtils.hideKeyboard(sim1Input, 0);
        ImeUtils.hideKeyboard(sim2Input, 0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        BottomNavigationView bottomNavView = findViewById(ViewIds.bottomNavigation);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. In portrait or on a tablet the keys
        // live in the bottom navigation and the action bar copies are hidden; in landscape on a
        // phone it is the other way round.
        if (getResources().getConfiguration().orientation == 1 || DeviceFeatures.INSTANCE.tablet) {
            bottomNavView.setVisibility(View.VISIBLE);
            sim1MenuItem = bottomNavView.getMenu().findItem(ViewIds.menuCancel);
            sim2MenuItem = bottomNavView.getMenu().findItem(ViewIds.menuDone);
            menu.findItem(ViewIds.menuCancel).setVisible(false);
            menu.findItem(ViewIds.menuDone).setVisible(false);
        } else {
            bottomNavView.setVisibility(View.GONE);
            // setVisible returns the same item, so the fields now point at the action bar items,
            // and textWatcher enables the visible Done key.
            sim1MenuItem = menu.findItem(ViewIds.menuCancel).setVisible(true);
            sim2MenuItem = menu.findItem(ViewIds.menuDone).setVisible(true);
        }

        this.sim1MenuItem.setOnMenuItemClickListener(menuItemClickListener);
        this.sim2MenuItem.setOnMenuItemClickListener(menuItemClickListener);
        if (this.isFirst) {
            this.sim1MenuItem.setTitle(StringRes.cancel);
            this.sim2MenuItem.setTitle(StringRes.next);
        } else {
            this.sim1MenuItem.setTitle(StringRes.cancel);
            this.sim2MenuItem.setTitle(StringRes.done);
        }
        // Each time the menu is prepared, the enabled state is set again from the current field
        // text, because the item objects may have just been swapped.
        this.sim2MenuItem.setEnabled(!isAllNumbersEmpty());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        LogUtils.logInfo("DsaPhoneNumber", "onResume()");
        super.onResume();
        // A field that still holds focus after a pause, where its keyboard was hidden, gets the
        // keyboard back after a 100 ms delay.
        if (sim1Input != null && sim1Input.isFocused()) {
            LogUtils.logInfo("DsaPhoneNumber", "onResume - handler sim1Value");
            handler.postDelayed(() -> focusSim1Input(), 100);
        }
        if (sim2Input != null && sim2Input.isFocused()) {
            LogUtils.logInfo("DsaPhoneNumber", "onResume - handler sim2Value");
            handler.postDelayed(() -> focusSim2Input(), 100);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringRes.dsaPhoneNumberTitle);
        }
        if (sim1Input != null) {
            // Focusing either field collapses the app bar, so the input stays visible above the
            // keyboard.
            sim1Input.setOnFocusChangeListener((v, hasFocus) -> {
                onSim1FocusChanged(v, hasFocus);
            });
        }
        if (sim2Input != null) {
            sim2Input.setOnFocusChangeListener((v, hasFocus) -> {
                onSim2FocusChanged(v, hasFocus);
            });
        }
    }

    private void focusSim1Input() {
        ImeUtils.showKeyboardDelayed(sim1Input, 1, 100);
    }

    private void focusSim2Input() {
        ImeUtils.showKeyboardDelayed(sim2Input, 1, 100);
    }

    private void onSim1FocusChanged(View view, boolean hasFocus) {
        LogUtils.logInfo("DsaPhoneNumber", "mSim1value onFocusChange %s", hasFocus);
        appBarLayout.setExpanded(false);
    }

    private void onSim2FocusChanged(View view, boolean hasFocus) {
        LogUtils.logInfo("DsaPhoneNumber", "mSim2value onFocusChange %s", hasFocus);
        appBarLayout.setExpanded(false);
    }


    @Override
    public void onStart() {
        LogUtils.logInfo("DsaPhoneNumber", "onStart()");
        super.onStart();
        // onStart runs on every return to the foreground; the null check registers the receiver
        // only once for each activity instance.
        if (airplaneModeReceiver == null) {
            airplaneModeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
                        finish();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.AIRPLANE_MODE");
            registerReceiver(airplaneModeReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    public final void disablePopOverAppBarDrag() {
        // The chain stops quietly if the app bar, its layout params or its behavior is null, and
        // scrolling is turned off only when a behavior is present.
        Optional.ofNullable(appBarLayout).map(layout -> getAppBarLayoutParams(layout)).map(params -> getAppBarBehavior(params)).ifPresent(behavior -> disableAppBarDrag(behavior));
    }

    private static CoordinatorLayout.LayoutParams getAppBarLayoutParams(AppBarLayout layout) {
        return (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
    }

    private static DisableableAppBarLayoutBehavior getAppBarBehavior(CoordinatorLayout.LayoutParams params) {
        return (DisableableAppBarLayoutBehavior) params.getBehavior();
    }

    private static void disableAppBarDrag(DisableableAppBarLayoutBehavior behavior) {
        behavior.setScrollEnabled(false);
    }

    public final void saveAndOpenSelectSim() {
        saveChangedNumbers();

        openSelectSimCard();
    }

    /**
     * The default slot 1 and slot 2 strings are passed to MultiSimUtils.getSimName together with
     * the slot index, and its result becomes the field title.
     */
    public final String getSimLabel(int indexSim) {
        return MultiSimUtils.getSimName(indexSim, getString(StringRes.simSlot1), getString(StringRes.simSlot2));
    }

    public final void initContentView() {
        LogUtils.logInfo("DsaPhoneNumber", "initContentView()");

        View contentViewSim1 = findViewById(ViewIds.sim1Container);
        TextView simTitleTv1 = contentViewSim1.findViewById(ViewIds.sim1Title);
        simTitleTv1.setText(getSimLabel(0));

        sim1Input = contentViewSim1.findViewById(ViewIds.sim1Value);
        sim1Input.setHint(StringRes.phoneNumberHint);
        sim1Input.setInputType(InputType.TYPE_CLASS_PHONE);
        simInputs[0] = sim1Input;

        View contentViewSim2 = findViewById(ViewIds.sim2Container);
        TextView simTitleTv2 = contentViewSim2.findViewById(ViewIds.sim2Title);
        simTitleTv2.setText(getSimLabel(1));

        sim2Input = contentViewSim2.findViewById(ViewIds.sim2Value);
        sim2Input.setHint(StringRes.phoneNumberHint);
        sim2Input.setInputType(InputType.TYPE_CLASS_PHONE);
        simInputs[1] = sim2Input;

        LogUtils.logInfo("DsaPhoneNumber", "mSimNumberArray[0] : %s mSimNumberArray[1] : %s mRawNumber[0] : %s mRawNumber[1] : %s",
                LogUtils.logSafe(simNumbers[0]), LogUtils.logSafe(simNumbers[1]), LogUtils.logSafe(rawNumbers[0]), LogUtils.logSafe(rawNumbers[1]));
        // A slot that is still null gets the device number and is written to the preferences.
        if (simNumbers[0] == null) {
            simNumbers[0] = rawNumbers[0];
            prefsEditor.putString(prefKeys[0], simNumbers[0]);
            prefsEditor.apply();
        }

        if (simNumbers[1] == null) {
            simNumbers[1] = rawNumbers[1];
            prefsEditor.putString(prefKeys[1], simNumbers[1]);
            prefsEditor.apply();
        }

        // The text is set before the watcher is added, so this first fill does not change the key
        // state; the cursor goes to the end of the number.
        if (simNumbers[0] != null) {
            sim1Input.setText(simNumbers[0]);
            sim1Input.setSelection(simNumbers[0].length(), simNumbers[0].length());
        }

        if (simNumbers[1] != null) {
            sim2Input.setText(simNumbers[1]);
            sim2Input.setSelection(simNumbers[1].length(), simNumbers[1].length());
        }

        // If either slot has no number, the Next or Done key starts disabled.
        if (simNumbers[0] == null || simNumbers[1] == null) {
            sim2MenuItem.setEnabled(false);
        }
        sim1Input.addTextChangedListener(textWatcher);
        sim2Input.addTextChangedListener(textWatcher);
        // Filters are set after the text is filled, so stored values are never checked against the
        // allowed characters.
        setInputFilters();
    }

    /**
     * Both a null and an empty stored number are replaced with the device-reported number, and the
     * result is saved. The field is filled only on a fresh start and only once simInputs holds the
     * field.
     */
    public final void initPhoneNumberEditText(int slotIndex, boolean existSavedInstance) {
        LogUtils.logInfo("DsaPhoneNumber", "{initPhoneNumberEditText} slotIndex(%s)", slotIndex);
        rawNumbers[slotIndex] = SimCardManagerUtils2.getSlotPhoneNumber(slotIndex);
        LogUtils.logInfo("DsaPhoneNumber", "{initPhoneNumberEditText} RawNumber : %s, mSimNumber : %s",
                LogUtils.logSafe(rawNumbers[slotIndex]), LogUtils.logSafe(simNumbers[slotIndex]));

        if (TextUtils.isEmpty(simNumbers[slotIndex])) {
            LogUtils.logInfo("DsaPhoneNumber", "{initPhoneNumberEditText} mSimNumberArray is empty");
            simNumbers[slotIndex] = rawNumbers[slotIndex];
            prefsEditor.putString(prefKeys[slotIndex], simNumbers[slotIndex]);
            prefsEditor.apply();
        }

        if (!existSavedInstance && simInputs[slotIndex] != null) {
            LogUtils.logInfo("DsaPhoneNumber", "{initPhoneNumberEditText} mIsRestartFromSystem is false");
            if (!TextUtils.isEmpty(simNumbers[slotIndex])) {
                LogUtils.logInfo("DsaPhoneNumber", "{initPhoneNumberEditText} setText Sim%sValue %s", (slotIndex + 1), LogUtils.logSafe(simNumbers[slotIndex]));
                simInputs[slotIndex].setText(simNumbers[slotIndex]);
                // The whole number is selected, so typing replaces it.
                simInputs[slotIndex].setSelection(0, simNumbers[slotIndex].length());
            } else {
                LogUtils.logError("DsaPhoneNumber", "{initPhoneNumberEditText} mSimNumberArray[%s] is %s", slotIndex, LogUtils.logSafe(simNumbers[slotIndex]));
                simInputs[slotIndex].setText("");
            }
        }
    }

    // True when either existing number field is empty.
    public final boolean isAllNumbersEmpty() {
        // A field that has not been built yet counts as non-empty.
        return (sim1Input != null && sim1Input.length() == 0) || (sim2Input != null && sim2Input.length() == 0);
    }

    public boolean hasChangedNumbers() {
        // A null stored value and an empty field count as unchanged: "".equals(null) is false, but
        // both sides are empty, so sim1Changed is false.
        boolean sim1Changed = !sim1Input.getText().toString().equals(simNumbers[0]) && (!TextUtils.isEmpty(sim1Input.getText().toString()) || !TextUtils.isEmpty(simNumbers[0]));
        boolean sim2Changed = !sim2Input.getText().toString().equals(simNumbers[1]) && (!TextUtils.isEmpty(sim2Input.getText().toString()) || !TextUtils.isEmpty(simNumbers[1]));
        return sim1Changed || sim2Changed;
    }

}
