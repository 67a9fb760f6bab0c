/*
 * Runs the settings screen that switches a two-SIM feature on or off for a pair of stored phone
 * numbers. A change on the switch in SettingsFragment reaches onSwitchChanged, which either asks
 * for confirmation when a SIM passes the CTC operator check or goes straight to applySwitchState.
 * That method hands the numbers and the chosen SIM side to DsaSetting.activate and shows a
 * blocking progress dialog. The outcome comes back through onResult, is posted to the handler, and
 * displayResultToast closes the progress, records the state in the dsa_is_activate system setting
 * and corrects the switch. The activity and its fragment reach each other through the static
 * instance and the fragment's preference fields.
 */
package com.samsung.android.app.telephonyui.belralia.ui.multisim;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.util.SeslKoreanGeneralizer;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DisableableAppBarLayoutBehavior;

import app.simcard.ColorResources;
import app.simcard.LayoutIds;
import res.XmlResources;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import app.log.LogUtils;
import app.analytics.SamsungAnalyticsLog;
import app.sim3.DsaResultActivity;
import app.carrier2.CallSettingFeature;
import app.carrier2.DeviceFeatures;
import app.carrier2.ImsFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;
import accessibility.DisplayMetricsUtils;

import java.util.ArrayList;
import java.util.Optional;
import sem.SemConfiguration;
import sesl.SeslPreference;

/**
 * Besides being the screen, the activity is the listener for switch changes and for activation
 * results from DsaMainParser.
 */
public class DsaMain extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, DsaMainParser.ResultListener {
    /**
     * Set in onCreate and cleared in onDestroy; the fragment's switch listener calls through it,
     * so it is null outside that window.
     */
    public static DsaMain instance;
    public SettingsFragment settingsFragment;
    private static final String TAG = "DsaMain";
    public static final String DSA_PHONE_NUMBER_PREFERENCES = "dsa_phone_number";
    public static final String DSA_NUMBER1 = "dsa_phone_number_sim1";
    public static final String DSA_NUMBER2 = "dsa_phone_number_sim2";
    private static final String SELECTSIMSTATUS_PREFERENCES = "SelectSimStatus";
    private static final String SIMSTATUS = "SimStatus";
    private static final String DSA_INITIAL_PREFERENCES = "dsa_Initial";
    private static final String DSA_IS_FIRST = "dsa_IsFirst";
    private static final String DSA_MAIN_PREFERENCES = "dsa_main";
    private static final String DSA_RESULT_DIALOG_SUCCESS_IS_CHECKED = "dsa_result_dialog_success_is_checked";
    /**
     * Opened on the dsa_main file in onCreate; here it is only read for the flag that suppresses
     * success toasts.
     */
    public SharedPreferences prefs = null;
    /**
     * Taken from the DsaExtraInitial intent extra; together with the dsa_is_first system setting
     * it triggers one automatic switch click in onResume.
     */
    public boolean mIsFirst = false;
    /**
     * Non-null from displayDialog(0) until dismissDialog, which also marks a request as pending
     * for onResume.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Reused buffer for the two numbers passed to DsaSetting.activate; applySwitchState clears it
     * before and after each use.
     */
    public final ArrayList<String> selectedPhoneNumbers = new ArrayList<>();
    public AlertDialog alertDialog = null;
    /**
     * True while the confirm dialog is open; only the positive button clears it, so any other
     * dismissal makes onDialogDismiss revert the switch.
     */
    public boolean resetSwitchState = true;
    public AppBarLayout mAppBarLayout;
    /**
     * Replaced by the smart dual SIM title in setupToolbar when that feature flag is on.
     */
    public int titleResId = StringRes.dsa_title;
    /**
     * Built during construction, so it runs its messages on the thread that created the activity,
     * where the views may be touched.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                LogUtils.logInfo(DsaMain.TAG, "handleMessage() / EVENT_SHOW_DSA_RESULT");
                // onResult always puts a Boolean in obj for what 101; it is the activate flag, not
                // the success result.
                boolean result = ((Boolean) msg.obj).booleanValue();
                DsaMain.this.displayResultToast(result);
            }
        }
    };
    public BroadcastReceiver simHotSwapReceiver = null;
    public DsaSetting dsaSetting = null;

    /**
     * Returns null before onCreate or after onDestroy.
     */
    public static DsaMain getInstance() {
        return instance;
    }

    /**
     * Same path as the preference listener: every change goes through onSwitchChanged.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        LogUtils.logInfo(TAG, "onCheckedChanged : " + isChecked);
        onSwitchChanged(isChecked);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Phones only, matching the same call in onCreate so the flags follow rotation and
        // resizes.
        if (!DeviceFeatures.INSTANCE.tablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(TAG, "onCreate()");
        // Published first so the fragment's listener can reach this activity as soon as the
        // fragment exists.
        instance = this;
        setContentView(LayoutIds.activity_dsa_main);
        setupToolbar();
        this.prefs = getSharedPreferences(DSA_MAIN_PREFERENCES, Context.MODE_PRIVATE);
        this.settingsFragment = new SettingsFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // commit is asynchronous, so the fragment's preference fields are filled later, not when
        // onCreate returns.
        t.replace(ViewIds.fragment_container, this.settingsFragment);
        t.commit();
        this.dsaSetting = new DsaSetting(this);
        // Both a SIM hot swap and the network management finish action close this screen, so it
        // never works on a stale SIM setup.
        IntentFilter hotswap_filter = new IntentFilter("com.samsung.intent.action.SIMHOTSWAP");
        hotswap_filter.addAction("com.samsung.settings.networkmanagement.finish");
        this.simHotSwapReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.logInfo(DsaMain.TAG, "onReceive() / action = %s", action);
                if (action != null && (action.equals("com.samsung.intent.action.SIMHOTSWAP") || action.equals("com.samsung.settings.networkmanagement.finish"))) {
                    DsaMain.this.finish();
                }
            }
        };
        // Exported, but only senders holding the SIMHOTSWAP permission are
        // delivered, and either action closes the screen.
        registerReceiver(this.simHotSwapReceiver, hotswap_filter, "com.samsung.permission.SIMHOTSWAP", null, Context.RECEIVER_EXPORTED);
        LogUtils.logInfo(TAG, "HotSwap filter registered");
        if (!DeviceFeatures.INSTANCE.tablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
        }
        SamsungAnalyticsLog.logViewFlow("104");
        Intent intent = getIntent();
        // A missing extra counts as false, so a normal launch never auto-clicks the switch.
        this.mIsFirst = intent.getBooleanExtra("DsaExtraInitial", false);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(ViewIds.collapsing_toolbar);
        this.mAppBarLayout = findViewById(ViewIds.app_bar);
        setSupportActionBar(toolbar);
        adjustAppBarHeight();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The feature flag only changes which title is shown; the toolbar, collapsing layout
            // and window title all use the same resource.
            if (CallSettingFeature.INSTANCE.smartDualSim) {
                this.titleResId = StringRes.smart_dual_sim_title;
            }
            actionBar.setTitle(getString(this.titleResId));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getString(this.titleResId));
        }
        // semIsPopOver may be absent on some platform builds; the error is logged and the app bar
        // keeps scrolling.
        try {
            Configuration config = getResources().getConfiguration();
            if (SemConfiguration.semIsPopOver(config)) {
                applyPopOverScrollLock();
            }
        } catch (NoSuchMethodError e) {
            LogUtils.logError(TAG, "semIsPopOver() : %s", e.toString());
        }
        setTitle(this.titleResId);
    }

    /**
     * Collapses the app bar and sets its height from the current screen shape.
     */
    public final void adjustAppBarHeight() {
        if (this.mAppBarLayout == null) {
            return;
        }
        // Orientation is judged from the system display size, while the portrait height uses this
        // activity's own metrics.
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        this.mAppBarLayout.setExpanded(false);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) this.mAppBarLayout.getLayoutParams();
        // 38 percent of the display height, for example 2000 px gives 760 px.
        int portraitHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.38f);
        // In landscape the 38 percent value is kept only if the actionBarSize attribute cannot be
        // resolved.
        if (screenWidth > screenHeight) {
            // In landscape the app bar shrinks to the action bar height
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                portraitHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }
        params.height = portraitHeight;
        this.mAppBarLayout.setLayoutParams(params);
    }

    /**
     * Each step is skipped if the app bar is null or has no behavior; the behavior must be a
     * DisableableAppBarLayoutBehavior or the cast in getBehavior throws.
     */
    public final void applyPopOverScrollLock() {
        Optional.ofNullable(this.mAppBarLayout).map(DsaMain::toLayoutParams).map(DsaMain::getBehavior).ifPresent(DsaMain::disableScroll);
    }

    public static CoordinatorLayout.LayoutParams toLayoutParams(AppBarLayout layout) {
        return (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
    }

    public static DisableableAppBarLayoutBehavior getBehavior(CoordinatorLayout.LayoutParams params) {
        return (DisableableAppBarLayoutBehavior) params.getBehavior();
    }

    public static void disableScroll(DisableableAppBarLayoutBehavior behavior) {
        behavior.setScrollEnabled(false);
    }

    /**
     * Also re-enables the switch that displayDialog disabled, even when no progress dialog is
     * showing.
     */
    public void dismissDialog() {
        LogUtils.logInfo(TAG, "dismissDialog()");
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.progressDialog = null;
        }
        SettingsFragment.getOnOffSwitch(this.settingsFragment).setEnabled(true);
    }

    /**
     * The switch is disabled for any id, but only id 0 shows the progress dialog, and not while
     * finishing.
     */
    public void displayDialog(int id) {
        LogUtils.logInfo(TAG, "displayDialog() / id = %s", Integer.valueOf(id));
        SettingsFragment.getOnOffSwitch(this.settingsFragment).setEnabled(false);
        if (id == 0 && !isFinishing()) {
            this.progressDialog = ProgressDialog.show(this, null, getText(StringRes.progress_message), true);
            this.progressDialog.setCancelable(false);
            // Not cancelable and swallows the menu key, so only dismissDialog or onPause can close
            // it.
            this.progressDialog.setOnKeyListener(DsaMain::isMenuKey);
        }
    }

    // Consumes the menu key while the progress dialog is showing
    public static boolean isMenuKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    /**
     * onOffState is the requested direction; the actual success comes from checkDsaResult, giving
     * four outcomes.
     */
    public void displayResultToast(boolean onOffState) {
        dismissDialog();
        DsaResultActivity resultValue = new DsaResultActivity();
        boolean result = resultValue.checkDsaResult();
        LogUtils.logInfo(TAG, "displayResultToast() / activate = %s, result = %s", Boolean.valueOf(onOffState), Boolean.valueOf(result));
        if (onOffState) {
            if (result) {
                LogUtils.logInfo(TAG, "displayResultToast [Activated Success]");
                Settings.System.putInt(getContentResolver(), "dsa_is_activate", 1);
                SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(StringRes.switch_on);
                // The success toast is shown unless the stored success flag is true, which
                // defaults to false.
                if (!this.prefs.getBoolean(DSA_RESULT_DIALOG_SUCCESS_IS_CHECKED, false)) {
                    Toast.makeText(this, StringRes.activated_toast, Toast.LENGTH_LONG).show();
                }
            } else {
                LogUtils.logInfo(TAG, "displayResultToast [Activated Failed]");
                // Failed activation puts the screen back to off and unlocks both preferences so
                // the user can change the numbers.
                SettingsFragment.getOnOffSwitch(this.settingsFragment).setChecked(false);
                SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(StringRes.switch_off);
                SettingsFragment.getPhoneNumberPreference(this.settingsFragment).setEnabled(true);
                SettingsFragment.getSimCardPreference(this.settingsFragment).setEnabled(true);
                Toast.makeText(this, StringRes.activation_failed_toast, Toast.LENGTH_LONG).show();
            }
        } else if (result) {
            LogUtils.logInfo(TAG, "displayResultToast [Deactivated Success]");
            Settings.System.putInt(getContentResolver(), "dsa_is_activate", 0);
            SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(StringRes.switch_off);
            if (!this.prefs.getBoolean(DSA_RESULT_DIALOG_SUCCESS_IS_CHECKED, false)) {
                Toast.makeText(this, StringRes.deactivated_toast, Toast.LENGTH_LONG).show();
            }
        } else {
            LogUtils.logInfo(TAG, "displayResultToast [Deactivated Failed]");
            // applySwitchState already wrote dsa_is_activate as 0, so each case below writes 1
            // back when the DsaSetting values show the feature still set for the chosen side.
            int status = getSharedPreferences(SELECTSIMSTATUS_PREFERENCES, Context.MODE_PRIVATE).getInt(SIMSTATUS, 0);
            switch (status) {
                case 0:
                    // Side 0 needs all four DsaSetting values nonzero to count as still active; if
                    // any is zero nothing changes here.
                    if (DsaSetting.forwardingSim1 != 0 && DsaSetting.waitingSim2 != 0 && DsaSetting.forwardingSim2 != 0 && DsaSetting.waitingSim1 != 0) {
                        Settings.System.putInt(getContentResolver(), "dsa_is_activate", 1);
                        SettingsFragment.getOnOffSwitch(this.settingsFragment).setChecked(true);
                        SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(StringRes.switch_on);
                        break;
                    }
                    break;
                case 1:
                    // Side 1 checks forwarding on SIM 1 and waiting on SIM 2.
                    if (DsaSetting.forwardingSim1 != 0 && DsaSetting.waitingSim2 != 0) {
                        Settings.System.putInt(getContentResolver(), "dsa_is_activate", 1);
                        SettingsFragment.getOnOffSwitch(this.settingsFragment).setChecked(true);
                        SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(StringRes.switch_on);
                        break;
                    }
                    break;
                case 2:
                    // Side 2 checks the reverse pair, forwarding on SIM 2 and waiting on SIM 1.
                    if (DsaSetting.forwardingSim2 != 0 && DsaSetting.waitingSim1 != 0) {
                        Settings.System.putInt(getContentResolver(), "dsa_is_activate", 1);
                        SettingsFragment.getOnOffSwitch(this.settingsFragment).setChecked(true);
                        SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(getResources().getString(StringRes.switch_on));
                        break;
                    }
                    break;
                // Any other side only makes the title match the switch's current checked state.
                case 3:
                default:
                    if (SettingsFragment.getOnOffSwitch(this.settingsFragment).isChecked()) {
                        SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(getResources().getString(StringRes.switch_on));
                    } else {
                        SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(getResources().getString(StringRes.switch_off));
                    }
                    break;
            }
            Toast.makeText(this, StringRes.deactivation_failed_toast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only turning on with a CTC SIM in either slot needs confirmation; turning off always applies
     * at once.
     */
    public void onSwitchChanged(boolean onOffState) {
        LogUtils.logInfo(TAG, "onCheckedChanged() / state= %s", Boolean.valueOf(onOffState));
        TuiUtilFeature tuiUtilFeature = TuiUtilFeature.INSTANCE;
        boolean isCtcSim1 = tuiUtilFeature.isCtcRilSimOperator(0);
        boolean isCtcSim2 = tuiUtilFeature.isCtcRilSimOperator(1);
        if (onOffState && (isCtcSim1 || isCtcSim2)) {
            showConfirmDialog();
        } else {
            applySwitchState();
        }
    }

    /**
     * The message differs for tablets and, when the CTC VoLTE style is on, gets a notice on
     * whether VoLTE is supported.
     */
    public final void showConfirmDialog() {
        String message = getResources().getString(StringRes.confirm_message);
        if (DeviceFeatures.INSTANCE.tablet) {
            message = getResources().getString(StringRes.confirm_message_tablet);
        }
        // With dual VoLTE either slot supporting it is enough; otherwise only the default slot is
        // checked.
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
            boolean supportVolte = false;
            if (VolteFeature.isDualVolteEnabled()) {
                ImsFeature imsFeature = ImsFeature.INSTANCE;
                if (imsFeature.isVoLteSupported(0) || imsFeature.isVoLteSupported(1)) {
                    supportVolte = true;
                }
            } else {
                supportVolte = ImsFeature.INSTANCE.isVoLteSupportedOnDefaultSlot();
            }
            if (supportVolte) {
                message = message + "\n" + getResources().getString(StringRes.volte_supported_notice);
            } else {
                message = message + "\n" + getResources().getString(StringRes.volte_unsupported_notice);
            }
        }
        // Reset before showing so a leftover false from an earlier dialog cannot skip the revert.
        this.resetSwitchState = true;
        this.alertDialog = new AlertDialog.Builder(this).setMessage(message).setTitle(getResources().getString(StringRes.confirm_title)).setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                DsaMain.this.onPositiveClick(dialogInterface, which);
            }
        }).setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                DsaMain.onNegativeClick(dialogInterface, which);
            }
        }).create();
        // Runs after either button and after a back press, so the revert decision lives here
        // rather than in the click handlers.
        this.alertDialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.show();
    }

    /**
     * Clearing the flag before applying stops the dismiss that follows from undoing the switch.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        this.resetSwitchState = false;
        applySwitchState();
    }

    /**
     * Intentionally does nothing; the dismiss listener restores the switch because
     * resetSwitchState is still true.
     */
    public static void onNegativeClick(DialogInterface dialog, int which) {
    }

    private void onDialogDismiss(DialogInterface dialog) {
        LogUtils.logInfo(TAG, "onDismiss mResetSwitchBtnState = %s", Boolean.valueOf(this.resetSwitchState));
        // The switch was already set checked by the preference listener, so flipping it returns it
        // to off, for example cancel after turning on leaves it off with both preferences enabled.
        if (this.resetSwitchState) {
            SettingsFragment.getOnOffSwitch(this.settingsFragment).setChecked(!SettingsFragment.getOnOffSwitch(this.settingsFragment).isChecked());
            if (SettingsFragment.getOnOffSwitch(this.settingsFragment).isChecked()) {
                SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(getResources().getString(StringRes.switch_on));
                SettingsFragment.getPhoneNumberPreference(this.settingsFragment).setEnabled(false);
                SettingsFragment.getSimCardPreference(this.settingsFragment).setEnabled(false);
                return;
            }
            SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(getResources().getString(StringRes.switch_off));
            SettingsFragment.getPhoneNumberPreference(this.settingsFragment).setEnabled(true);
            SettingsFragment.getSimCardPreference(this.settingsFragment).setEnabled(true);
        }
    }

    /**
     * Reads both stored numbers and starts activation or deactivation according to the switch's
     * current checked state.
     */
    public void applySwitchState() {
        SharedPreferences sp = getSharedPreferences(DSA_PHONE_NUMBER_PREFERENCES, Context.MODE_PRIVATE);
        String phoneNB1 = sp.getString(DSA_NUMBER1, null);
        String phoneNB2 = sp.getString(DSA_NUMBER2, null);
        LogUtils.logInfo(TAG, "selectSwitch() / sOnOffSwitch.isChecked() = %s, phoneNB1 = %s, phoneNB2 = %s", Boolean.valueOf(SettingsFragment.getOnOffSwitch(this.settingsFragment).isChecked()), LogUtils.maskSensitive(phoneNB1), LogUtils.maskSensitive(phoneNB2));
        // The early return below leaves the two entries in the list, so it is emptied here first
        // to keep exactly two.
        if (!this.selectedPhoneNumbers.isEmpty()) {
            this.selectedPhoneNumbers.clear();
        }
        // Separators are removed so the numbers passed on contain only dialable characters.
        this.selectedPhoneNumbers.add(PhoneNumberUtils.stripSeparators(phoneNB1));
        this.selectedPhoneNumbers.add(PhoneNumberUtils.stripSeparators(phoneNB2));
        boolean isChecked = SettingsFragment.getOnOffSwitch(this.settingsFragment).isChecked();
        if (isChecked) {
            // A missing (null) or empty stored number aborts.
            if ((phoneNB1 != null && phoneNB1.length() != 0) && (phoneNB2 != null && phoneNB2.length() != 0)) {
                SharedPreferences simstatus_prefs = getSharedPreferences(SELECTSIMSTATUS_PREFERENCES, Context.MODE_PRIVATE);
                int sim_status = simstatus_prefs.getInt(SIMSTATUS, 0);
                // The chosen side, 0 when never stored, is published before activate runs.
                Settings.System.putInt(getContentResolver(), "dsa_selected_simside", sim_status);
                SettingsFragment.getPhoneNumberPreference(this.settingsFragment).setEnabled(false);
                SettingsFragment.getSimCardPreference(this.settingsFragment).setEnabled(false);
                this.dsaSetting.activate(this.selectedPhoneNumbers, sim_status, true);
                displayDialog(0);
            } else {
                LogUtils.logInfo(TAG, "number is not valid!!");
                // Either number missing or empty undoes the switch; nothing is sent and no
                // progress dialog appears.
                SettingsFragment.getOnOffSwitch(this.settingsFragment).setChecked(false);
                SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(StringRes.switch_off);
                return;
            }
        } else {
            SettingsFragment.getPhoneNumberPreference(this.settingsFragment).setEnabled(true);
            SettingsFragment.getSimCardPreference(this.settingsFragment).setEnabled(true);
            // Written as off before the result arrives; the deactivation failure branch of
            // displayResultToast may set it back to 1.
            Settings.System.putInt(getContentResolver(), "dsa_is_activate", 0);
            SharedPreferences simstatus_prefs = getSharedPreferences(SELECTSIMSTATUS_PREFERENCES, Context.MODE_PRIVATE);
            int sim_status = simstatus_prefs.getInt(SIMSTATUS, 0);
            Settings.System.putInt(getContentResolver(), "dsa_selected_simside", sim_status);
            this.dsaSetting.activate(this.selectedPhoneNumbers, sim_status, false);
            displayDialog(0);
        }
        // Emptied once activate returns, so anything holding the list afterwards sees it empty.
        this.selectedPhoneNumbers.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtils.logInfo(TAG, "onOptionsItemSelected() / item = %s", item);
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up button only logs an analytics event and closes the screen.
            SamsungAnalyticsLog.logEvent("104", "8001");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        LogUtils.logInfo(TAG, "onPause()");
        super.onPause();
        // The reference is kept, so onResume shows the same dialog again while the request is
        // still pending.
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume() / sOnOffSwitch.isChecked() = %s, mIsFirst = %s", Boolean.valueOf(SettingsFragment.getOnOffSwitch(this.settingsFragment).isChecked()), Boolean.valueOf(this.mIsFirst));
        // While on, the number and SIM settings are locked, since they are what was activated.
        if (SettingsFragment.getOnOffSwitch(this.settingsFragment).isChecked()) {
            SettingsFragment.getPhoneNumberPreference(this.settingsFragment).setEnabled(false);
            SettingsFragment.getSimCardPreference(this.settingsFragment).setEnabled(false);
        } else {
            SettingsFragment.getPhoneNumberPreference(this.settingsFragment).setEnabled(true);
            SettingsFragment.getSimCardPreference(this.settingsFragment).setEnabled(true);
        }
        // Without both SIMs ready the switch is forced off and both preferences stay locked even
        // if the step above enabled them.
        if (!MultiSimUtils.areAllSimsReadyAndOn()) {
            LogUtils.logInfo(TAG, "not dual sim state");
            if (SettingsFragment.getOnOffSwitch(this.settingsFragment).isChecked()) {
                SettingsFragment.getOnOffSwitch(this.settingsFragment).setChecked(false);
                SettingsFragment.getOnOffSwitch(this.settingsFragment).setTitle(StringRes.switch_off);
            }
            SettingsFragment.getPhoneNumberPreference(this.settingsFragment).setEnabled(false);
            SettingsFragment.getSimCardPreference(this.settingsFragment).setEnabled(false);
        }
        // Refreshed on each resume because the chosen SIM side is read from shared preferences.
        SettingsFragment.getSimCardPreference(this.settingsFragment).setSummary(getSimSummary());
        // A pending request returns early, so the first-run click below waits until a later resume
        // with no dialog.
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.show();
            return;
        }
        // Both the launch extra and the system flag must be set; afterwards both flags are cleared
        // so the click happens only once.
        if (this.mIsFirst && Settings.System.getInt(getContentResolver(), "dsa_is_first", 0) == 1) {
            // The click toggles the switch and goes through the fragment's change listener, so
            // confirmation and activation run as for a user tap.
            SettingsFragment.getOnOffSwitch(this.settingsFragment).performClick();
            SharedPreferences sp = getSharedPreferences(DSA_INITIAL_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(DSA_IS_FIRST, false);
            editor.apply();
            Settings.System.putInt(getContentResolver(), "dsa_is_first", 0);
        }
    }

    @Override
    public void onStop() {
        LogUtils.logInfo(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(TAG, "onDestroy()");
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver is registered only while the
        // activity exists.
        unregisterReceiver(this.simHotSwapReceiver);
        this.alertDialog = null;
        // Runs dismissDialog after the dialog reference is dropped; it also re-enables the switch.
        dismissDialog();
        instance = null;
    }

    /**
     * simId 0 or 1; the default SIM names are passed in for MultiSimUtils to choose from.
     */
    public final String getSimLabel(int simId) {
        return MultiSimUtils.getSimName(simId, getString(StringRes.sim1_default_name), getString(StringRes.sim2_default_name));
    }

    /**
     * Side 1 lists SIM 1 first, side 2 lists SIM 2 first, and any other value shows the default
     * summary.
     */
    public final String getSimSummary() {
        String label0 = getSimLabel(0);
        String label1 = getSimLabel(1);
        SharedPreferences simstatus_prefs = getSharedPreferences(SELECTSIMSTATUS_PREFERENCES, Context.MODE_PRIVATE);
        int status = simstatus_prefs.getInt(SIMSTATUS, 0);
        SeslKoreanGeneralizer generalizer = new SeslKoreanGeneralizer();
        switch (status) {
            case 1:
                return generalizer.naturalizeText(getString(StringRes.sim_summary_format, label0, label1));
            case 2:
                return generalizer.naturalizeText(getString(StringRes.sim_summary_format, label1, label0));
            default:
                return getString(StringRes.sim_summary_default);
        }
    }

    /**
     * Skipped once the activity is destroyed or finishing; otherwise posted as message 101 so the
     * UI work happens on the handler's thread.
     */
    @Override
    public void onResult(boolean activate) {
        LogUtils.logInfo(TAG, "showDsaResult() / activate = %s", Boolean.valueOf(activate));
        if (!isDestroyed() && !isFinishing()) {
            Message msg = new Message();
            msg.what = 101;
            msg.obj = Boolean.valueOf(activate);
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Holds the switch and both preferences; DsaMain reaches them through the static accessors,
     * which return null until onCreate below has run.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        public SwitchPreferenceCompat onOffSwitch;
        public Preference phoneNumberPreference;
        public Preference simCardPreference;
        /**
         * Sets the switch and its title itself, then hands the new value to the activity through
         * the static instance.
         */
        public Preference.OnPreferenceChangeListener onOffChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean newValueBoolean = ((Boolean) newValue).booleanValue();
                LogUtils.logInfo(DsaMain.TAG, "onPreferenceChange() / changedValue = %s", Boolean.valueOf(newValueBoolean));
                SamsungAnalyticsLog.logEventWithDetail("104", "1009", newValueBoolean ? "1" : "0");
                if (SettingsFragment.this.onOffSwitch != null) {
                    SettingsFragment.this.onOffSwitch.setChecked(newValueBoolean);
                    if (SettingsFragment.this.onOffSwitch.isChecked()) {
                        SettingsFragment.this.onOffSwitch.setTitle(SettingsFragment.this.getResources().getString(StringRes.switch_on));
                    } else {
                        SettingsFragment.this.onOffSwitch.setTitle(SettingsFragment.this.getResources().getString(StringRes.switch_off));
                    }
                }
                DsaMain.getInstance().onSwitchChanged(newValueBoolean);
                // Returning false tells the preference framework not to apply the value; the
                // switch was already set above.
                return false;
            }
        };
        /**
         * Returns false, so the click only logs analytics and the preference's own handling still
         * runs.
         */
        public Preference.OnPreferenceClickListener onClickListener = SettingsFragment::logPreferenceClick;

        public static Preference getPhoneNumberPreference(SettingsFragment fragment) {
            return fragment.phoneNumberPreference;
        }

        public static Preference getSimCardPreference(SettingsFragment fragment) {
            return fragment.simCardPreference;
        }

        public static SwitchPreferenceCompat getOnOffSwitch(SettingsFragment fragment) {
            return fragment.onOffSwitch;
        }

        /**
         * Left empty; the preferences are loaded in onCreate instead.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loaded here so the preferences exist before the lookups below; any of them may be
            // null if the XML lacks the key.
            addPreferencesFromResource(XmlResources.dsa_settings);
            String text = getString(StringRes.description);
            // On China networks an extra sentence is appended to the description category's title.
            if (NetworkModeFeatures.isChinaNetwork()) {
                text = text + " " + getString(StringRes.description_extra);
            }
            PreferenceCategory category = (PreferenceCategory) findPreference("description");
            if (category != null) {
                category.setLayoutResource(LayoutIds.description_preference);
                category.setTitle(text);
            }
            this.phoneNumberPreference = findPreference("button_phone_number_key");
            Preference preference = this.phoneNumberPreference;
            if (preference != null) {
                preference.setOnPreferenceClickListener(this.onClickListener);
                this.phoneNumberPreference.setEnabled(true);
            }
            this.simCardPreference = findPreference("button_set_sim_card_key");
            Preference preference2 = this.simCardPreference;
            if (preference2 != null) {
                preference2.setOnPreferenceClickListener(this.onClickListener);
                this.simCardPreference.setEnabled(true);
                ColorStateList colorStateList = getResources().getColorStateList(ColorResources.summary_color, getContext().getTheme());
                SeslPreference.seslSetSummaryColor(this.simCardPreference, colorStateList);
            }
            this.onOffSwitch = (SwitchPreferenceCompat) findPreference("dsa_on_off_switch_key");
            if (this.onOffSwitch != null) {
                this.onOffSwitch.setEnabled(true);
                // The initial state comes from the dsa_is_activate system setting, defaulting to
                // off when unset.
                if (Settings.System.getInt(getContext().getContentResolver(), "dsa_is_activate", 0) == 1) {
                    LogUtils.logInfo(DsaMain.TAG, "DSA_IS_ACTIVATE IS ON");
                    this.onOffSwitch.setChecked(true);
                    this.onOffSwitch.setTitle(getResources().getString(StringRes.switch_on));
                } else {
                    LogUtils.logInfo(DsaMain.TAG, "DSA_IS_ACTIVATE IS OFF");
                    this.onOffSwitch.setChecked(false);
                    this.onOffSwitch.setTitle(getResources().getString(StringRes.switch_off));
                }
                // Attached after the initial setChecked so loading the stored state does not start
                // activation.
                this.onOffSwitch.setOnPreferenceChangeListener(this.onOffChangeListener);
            }
        }

        /**
         * Event 1015 for the phone number preference and 1016 for any other key.
         */
        public static boolean logPreferenceClick(Preference preference) {
            SamsungAnalyticsLog.logEvent("104", "button_phone_number_key".equals(preference.getKey()) ? "1015" : "1016");
            return false;
        }

        /**
         * Empty; this fragment does not react to shared preference changes.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        }
    }
}
