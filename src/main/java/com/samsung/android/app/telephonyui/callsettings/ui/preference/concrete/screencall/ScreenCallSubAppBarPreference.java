/*
 * Provides the on/off switch bar for screen call, and makes sure a usable language pack and voice
 * exist before the feature is left on. Turning the switch on when the current language cannot be
 * used opens a language picker dialog. Confirming the dialog either enables the feature at once,
 * launches a download activity (native AI path), or runs two store version checks whose callbacks
 * meet in onVersionChecked. The picker writes `selectedLanguage`, which the receiver, the download
 * paths and the version checks all read. The receiver registered in the constructor is matched by
 * the unregister in onFragmentDestroy.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.SemMultiWindowManager;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference;

import app.callbacks.ActivityLaunchListener;
import app.callbacks.ActivityStarter;
import app.callbacks.PreferenceListenerRegistry;

import app.cu.stub.NetworkPermission;
import app.cu.stub.AppStoreLauncher;

import app.callsettings.codes.CallSettingsSetter;

import accessibility.DisplayMetricsUtils;

import calls.settings.AiManager;
import calls.settings.BixbyTextCallLanguageManager;
import calls.settings.ScreenCallVoiceUtils;
import calls.settings.ScsSdkHelper;

import app.log.LogUtils;

import res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

import app.util2.PackageUtil;

import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import device.id.client.StubInfo;
import device.id.client.StubVersionChecker;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;

public class ScreenCallSubAppBarPreference extends SubAppBarPreference
        implements ActivityStarter.ActivityResultCallback, ActivityLaunchListener, PreferenceListenerRegistry {

    /**
     * Context given to the constructor; the receiver is registered and unregistered on it, and it
     * inflates the picker and resolves strings.
     */
    public Context mAppContext;

    /**
     * Gates startMultiPackDownload: until grantPermission runs from the update dialog's positive
     * button, that path shows the dialog instead of checking versions.
     */
    public final NetworkPermission packDownloadState;
    public final AppStoreLauncher updateRequester;

    public StubInfo languageUpdateInfo;
    public StubInfo voiceUpdateInfo;
    public ActivityStarter activityLauncher;
    /**
     * Gets start/stop notices around checkUpdates. It must be set before a version check, because
     * evaluating `versionListener::onStartAsyncTask` on a null field throws NullPointerException.
     */
    public PreferenceListener versionListener;
    /**
     * Number of version-check callbacks still outstanding: one for the language pack and one for
     * the voice pack. onVersionChecked resets it to 2 after both arrive.
     */
    public int mTickCounter = 2;
    /**
     * Locale tag picked in the language dialog. createLanguagePickerView seeds it with the
     * resolved default, and each list click replaces it.
     */
    public String selectedLanguage = "";

    public final BroadcastReceiver languagePackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Completes the native-AI download path: once the added pack's locale equals the
            // picked one and the language is usable, the switch is turned on and the language is
            // stored.
            if (Objects.equals(intent.getAction(), "com.samsung.android.settings.action.LANGUAGE_PACK_ADDED")) {
                String locale = intent.getStringExtra("locale");
                LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "LANGUAGE_PACK_ADDED %s", locale);
                if (selectedLanguage.equals(locale) && BixbyTextCallLanguageManager.getInstance()
                        .canUseBixbyTextCall(selectedLanguage)) {
                    LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "%s language pack and voice are installed",
                            selectedLanguage);
                    saveSwitchState(true);
                    ScreenCallVoiceUtils.setLanguageSettingsValue(selectedLanguage);
                }
            }
        }
    };

    public ScreenCallSubAppBarPreference(Context context) {
        super(context);
        this.mAppContext = context;
        this.packDownloadState = new NetworkPermission();
        this.updateRequester = new AppStoreLauncher();
        // Registration uses the same flag test as onFragmentDestroy, so register and unregister
        // stay paired. RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver.
        if (!TuiFunctionFeature.INSTANCE.disableNativeAi) {
            this.mAppContext.registerReceiver(
                    languagePackReceiver,
                    new IntentFilter("com.samsung.android.settings.action.LANGUAGE_PACK_ADDED"),
                    Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public void setActivityStarter(ActivityStarter activityStarter) {
        this.activityLauncher = activityStarter;
    }

    @Override
    public void setPreferenceListener(PreferenceListenerRegistry.PreferenceListener preferenceListener) {
        this.versionListener = preferenceListener;
    }

    @Override
    public void onSwitchToggled(SeslSwitchBar seslSwitchBar, boolean isChecked) {
        // The dialog is only shown here; the checked state is still saved below. The dialog's
        // negative button, a missing network, or multi-window mode later turn it back off.
        if (isChecked && !BixbyTextCallLanguageManager.getInstance()
                .canUseBixbyTextCall(ScreenCallVoiceUtils.getLanguageSettingsValue())) {
            showLangPackAndVoiceDialog();
        }
        saveSwitchState(isChecked);
        // getKey() must be the exact name of a CallSettingsKey constant, or valueOf throws
        // IllegalArgumentException.
        new CallSettingsSetter().setCallSettingFlag(CallSettingsKey.valueOf(this.getKey()), isChecked);
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "onActivityResult : %s %s", requestCode, result);
    }

    @Override
    public void onFragmentDestroy() {
        // Must use the same condition as the constructor, since unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (!TuiFunctionFeature.INSTANCE.disableNativeAi) {
            this.mAppContext.unregisterReceiver(languagePackReceiver);
        }
    }

    /**
     * Keeps the device's default Bixby text call locale only if the server list contains it. For
     * example, with list [en-US, ko-KR] and default fr-FR, the result is en-US.
     */
    public final String resolveSupportedLanguage(ArrayList<String> languageList) {
        String systemLanguage = TuiFunctionFeature.getDefaultBixbyTextCallLocale();
        if (languageList.indexOf(systemLanguage) == -1) {
            LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "not exist in scs server : %s", systemLanguage);
            systemLanguage = "en-US";
        }
        return systemLanguage;
    }

    public final View createLanguagePickerView() {
        View view = View.inflate(mAppContext, LayoutRes.language_picker_dialog, null);
        TextView dialogTitle = view.findViewById(IdRes.language_picker_message);
        DisplayMetricsUtils.limitTextScale(getContext(), dialogTitle);
        dialogTitle.setText(mAppContext.getString(StringRes.language_picker_message));

        ListView languageListView = view.findViewById(IdRes.language_picker_list);
        languageListView.setAdapter(createLanguageAdapter());
        // Mode 1 is ListView's single-choice mode, so at most one language row is checked.
        languageListView.setChoiceMode(1);

        ArrayList<String> languageList = ScsSdkHelper.getSupportedLocaleList();
        String defaultLanguage = resolveSupportedLanguage(languageList);
        // Rows come from getDisplayNameList while positions index getSupportedLocaleList. The two
        // lists must line up one-to-one, or a click selects the wrong locale.
        languageListView.setItemChecked(languageList.indexOf(defaultLanguage), true);
        selectedLanguage = defaultLanguage;
        languageListView.setOnItemClickListener((adapterView, textView, position, l)
                -> onLanguageItemSelected(languageList, adapterView, textView, position, l));
        return view;
    }

    public final ArrayAdapter<String> createLanguageAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mAppContext, LayoutRes.language_picker_item);
        adapter.addAll(ScsSdkHelper.getDisplayNameList());
        return adapter;
    }

    private void onLanguageItemSelected(ArrayList<String> languageList,
                                        AdapterView<?> adapterView, View view, int position, long id) {
        selectedLanguage = languageList.get(position);
    }

    /**
     * If the picked language is already usable, the feature turns on directly. Otherwise the
     * switch stays on while a download starts. The non-native path stores the language first,
     * because startMultiPackDownload and checkUpdates build package names from it.
     */
    public final void enableLanguagePack() {
        if (BixbyTextCallLanguageManager.getInstance().canUseBixbyTextCall(selectedLanguage)) {
            saveSwitchState(true);
            ScreenCallVoiceUtils.setLanguageSettingsValue(selectedLanguage);
        } else {
            if (!TuiFunctionFeature.INSTANCE.disableNativeAi) {
                startCommonLangPackDownload(selectedLanguage);
            } else {
                ScreenCallVoiceUtils.setLanguageSettingsValue(selectedLanguage);
                startMultiPackDownload();
            }
            // In the mode that SemMultiWindowManager reports as 1, the switch is saved off right
            // after the download starts.
            if (isMultiWindowEnabled()) {
                saveSwitchState(false);
            }
        }
    }

    public final boolean isMultiWindowEnabled() {
        return new SemMultiWindowManager().getMode() == 1;
    }

    public final void startCommonLangPackDownload(String locale) {
        LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "startCommonLangPackDownload : %s", locale);
        Intent intent = AiManager.createDownloadIntent(locale, mAppContext.getString(StringRes.lang_pack_download_label));
        // Uses request code 1031. onActivityResult only logs, so the switch is turned on by
        // languagePackReceiver, not by the activity result.
        activityLauncher.startActivityForResult(intent, null, 1031, getKey());
    }

    public final void showLangPackAndVoiceDialog() {
        LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "showLangPackAndVoiceMultiDownloadDialog");
        // Read before the dialog opens, so the negative button can restore the previous language
        // on the non-native path, where enableLanguagePack may already have overwritten it.
        String savedBixbyTextCallVoice = getPreferenceDataStore().getString(CallSettingsDataKey.SCREEN_CALL_LANGUAGE.name(), null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mAppContext);
        alertDialogBuilder.setTitle(mAppContext.getString(StringRes.lang_pack_download_dialog_title));
        alertDialogBuilder.setView(createLanguagePickerView());
        alertDialogBuilder.setPositiveButton(StringRes.lang_pack_dialog_positive, this::onDownloadDialogConfirmed);
        alertDialogBuilder.setNegativeButton(StringRes.lang_pack_dialog_negative, (dialog, which)
                -> onVoiceDialogNegative(savedBixbyTextCallVoice, dialog, which));
        // Not cancelable, so the user must press one of the two buttons and the switch state is
        // always resolved by a handler.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    private void onDownloadDialogConfirmed(DialogInterface dialogInterface, int which) {
        enableLanguagePack();
    }

    private void onVoiceDialogNegative(String savedVoice, DialogInterface dialogInterface, int which) {
        disableSwitch();
        if (TuiFunctionFeature.INSTANCE.disableNativeAi) {
            ScreenCallVoiceUtils.setLanguageSettingsValue(savedVoice);
        }
        dialogInterface.dismiss();
    }

    public final void showUpdateRequiredDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getResources().getString(StringRes.update_required_message,
                        getContext().getResources().getString(StringRes.update_required_target)))
                .setPositiveButton(StringRes.update_dialog_positive, this::onUpdateDialogConfirmed)
                .setNegativeButton(StringRes.update_dialog_negative, ScreenCallSubAppBarPreference::onDialogDismissed)
                .create()
                .show();
    }

    private void onUpdateDialogConfirmed(DialogInterface dialogInterface, int which) {
        // Records consent so later multi-pack downloads skip this dialog. The version check then
        // starts straight away, without the network test in startMultiPackDownload.
        packDownloadState.grantPermission();
        checkUpdates();
        dialogInterface.dismiss();
    }

    public static void onDialogDismissed(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    public final void startMultiPackDownload() {
        LogUtils.logInfo("CU.ScreenCallSubAppBarPreference",
                "startMultiPackDownloadClicked() %s", selectedLanguage);
        // Three outcomes: no consent shows the update dialog; consent with a network connection
        // runs the version checks; consent without a network turns the switch off and shows a
        // toast.
        if (!packDownloadState.isPermitted()) {
            showUpdateRequiredDialog();
        } else if (TuiUtilFeature.isNetworkConnected(getContext())) {
            checkUpdates();
        } else {
            saveSwitchState(false);
            Toast.makeText(new ContextThemeWrapper(getContext(), android.R.style.Theme_DeviceDefault_Light),
                    getContext().getString(StringRes.network_unavailable), Toast.LENGTH_LONG).show();
        }
    }

    public final void checkUpdates() {
        LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "checkUpdates()");
        // Called before either checker starts, so the matching stop notice in
        // notifyVersionCheckDone follows the second callback.
        notifyVersionCheckStarted();

        // Both checkers compare the server against the installed version code. Each callback
        // stores its StubInfo and calls onVersionChecked, in whichever order they arrive.
        String languagePackPackageName = ScsSdkHelper.getLanguagePackPackageName(selectedLanguage);
        new StubVersionChecker(
                getContext(),
                languagePackPackageName,
                PackageUtil.getVersionCode(languagePackPackageName))
                .fetchStubInfo(this::onLanguageUpdateInfoReady);

        String voicePackPackageName = ScsSdkHelper.getDefaultVoicePackageName(selectedLanguage);
        new StubVersionChecker(
                getContext(),
                voicePackPackageName,
                PackageUtil.getVersionCode(voicePackPackageName))
                .fetchStubInfo(this::onLanguageInfoLoaded);
    }

    public final void disableSwitch() {
        saveSwitchState(false);
    }

    public void onUpdateEnabled() {
        LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "onUpdateEnabled");
        // The bar is disabled while a call is active. Both views may be null before binding, so
        // the check is skipped then.
        if (switchBarContainer != null && switchBar != null) {
            boolean isCallActive = TuiUtilFeature.isCallActive(getContext());
            switchBarContainer.setEnabled(!isCallActive);
            switchBar.setEnabled(!isCallActive);
        }
    }

    @Override
    public void query() {
        super.query();
        LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "onFragmentResumed");
        ensureDefaultPreferenceValue();
        ScsSdkHelper.clearBixbyVoiceInfo();
        // If the stored value (CSC default when unset) is on but the language is unusable, the
        // switch goes off. A null string is put under the key, which is the state
        // ensureDefaultPreferenceValue looks for.
        if (getPreferenceDataStore().getBoolean(
                getKey(), TuiFunctionFeature.INSTANCE.defaultOnBixbyTextCall) && !BixbyTextCallLanguageManager.getInstance()
                .canUseBixbyTextCall(ScreenCallVoiceUtils.getLanguageSettingsValue())) {
            saveSwitchState(false);
            getPreferenceDataStore().putString(getKey(), null);
            LogUtils.logInfo("CU.ScreenCallSubAppBarPreference",
                    "lang pack or voice are not installed and Text call setting put null");
        }
    }

    public final void ensureDefaultPreferenceValue() {
        // Only an absent string value triggers the default. The default is then written as a
        // boolean from TuiFunctionFeature.
        if (getPreferenceDataStore().getString(getKey(), null) == null) {
            LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "Settings value is empty, put default value from CSC");
            getPreferenceDataStore().putBoolean(getKey(), TuiFunctionFeature.INSTANCE.defaultOnBixbyTextCall);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // A Bixby-supplied on_off extra sets the switch once. It is removed so a later rebind does
        // not apply it again.
        if (getIntent().hasExtra("on_off")) {
            boolean isOn = getIntent().getBooleanExtra("on_off", false);
            LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "from bixby extra : %s", isOn);
            switchBar.setChecked(isOn);
            getIntent().removeExtra("on_off");
        }
        onUpdateEnabled();
    }

    public final void onLanguageInfoLoaded(StubInfo updateInfo) {
        voiceUpdateInfo = updateInfo;
        onVersionChecked();
    }

    public final void onLanguageUpdateInfoReady(StubInfo stubInfo) {
        languageUpdateInfo = stubInfo;
        onVersionChecked();
    }

    public final void notifyVersionCheckDone() {
        // Optional.of(this) is never empty, so the listener is always called. It throws if
        // versionListener is null.
        Optional.of(this).ifPresent(versionListener::onStopAsyncTask);
    }

    public final void onVersionChecked() {
        LogUtils.logInfo("CU.ScreenCallSubAppBarPreference", "tickVersionChecked() mTickCounter : %s", mTickCounter);
        // Proceeds only after both the language pack and the voice checks have reported back.
        if (--mTickCounter == 0) {
            notifyVersionCheckDone();
            mTickCounter = 2;
            updateRequester.openProductPair(
                    ScsSdkHelper.getLanguagePackPackageName(selectedLanguage),
                    languageUpdateInfo,
                    voiceUpdateInfo);
        }
    }

    public final void notifyVersionCheckStarted() {
        Optional.of(this).ifPresent(versionListener::onStartAsyncTask);
    }
}
