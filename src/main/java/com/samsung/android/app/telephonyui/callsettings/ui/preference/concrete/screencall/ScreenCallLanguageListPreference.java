/*
 * Lists the supported screen-call languages in a RecyclerView and stores the chosen one.
 * languageCodes and languageNames are parallel lists indexed by row position, and selectedIndex
 * links a tapped row to the dialogs, version checks and resume handling that follow. Tapping a row
 * selects the language at once when its pack and voice are present; otherwise a dialog offers a
 * download. The download path sets downloadPending, passes through a permission dialog and a
 * network check, then starts two asynchronous version checks whose callbacks count down
 * tickCounter before the store launcher opens. When query runs later with downloadPending set, the
 * language is selected if both packages are now present.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PreferenceListenerRegistry;
import app.callbacks.Queryable;
import app.callbacks.Resettable;

import app.carrier2.TuiUtilFeature;

import app.cu.stub.NetworkPermission;
import app.cu.stub.AppStoreLauncher;

import device.id.client.StubInfo;
import device.id.client.StubVersionChecker;

import app.log.LogUtils;

import app.res.DrawableRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import app.util2.PackageUtil;

import calls.settings.ScreenCallVoiceUtils;
import calls.settings.ScsSdkHelper;
import calls.settings.TextToSpeechUtils;

import java.util.ArrayList;
import java.util.Optional;
import sesl.SeslRecyclerView;

public class ScreenCallLanguageListPreference extends Preference implements Queryable,
        Resettable, PreferenceListenerRegistry {
    public Context context;
    public ArrayList<String> languageCodes;
    public ArrayList<String> languageNames;
    public PreferenceListenerRegistry.PreferenceListener callback;
    public LanguageAdapter adapter;
    public RecyclerView recyclerView;
    public StubInfo voiceResult;
    public StubInfo langPackResult;
    /**
     * Number of version-check callbacks still outstanding, one for the language pack and one for
     * the voice; it goes back to 2 after both arrive.
     */
    public int tickCounter = 2;
    public final NetworkPermission installChecker;
    public final AppStoreLauncher versionUpdater;
    /**
     * Row index into both languageCodes and languageNames; it is set on each row tap and read by
     * the dialogs, checkUpdates, onTickVersionChecked and query.
     */
    public int selectedIndex = 0;
    /**
     * Set when a download starts and cleared by query, so only the first resume after a download
     * attempt tries to select the language.
     */
    public boolean downloadPending = false;

    public ScreenCallLanguageListPreference(Context context) {
        super(context);
        this.context = context;
        this.languageCodes = ScsSdkHelper.getSupportedLocaleList();
        this.languageNames = ScsSdkHelper.getDisplayNameList();
        this.installChecker = new NetworkPermission();
        this.versionUpdater = new AppStoreLauncher();
        this.setLayoutResource(ResourceIds3.languageListLayout);
        this.adapter = new LanguageAdapter();
        // Stable ids depend on getItemId returning the position, which holds because the language
        // lists are fixed after construction.
        this.adapter.setHasStableIds(true);
    }

    @Override
    public void setPreferenceListener(PreferenceListener callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.recyclerView = (RecyclerView) holder.findViewById(ResourceIds2.resId2131296624);
        // The null-adapter check keeps the divider, layout manager and adapter from being set up
        // again on each bind; repeated addItemDecoration calls would stack extra dividers.
        if (this.recyclerView.getAdapter() == null) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(this.getContext(), DrawableRes.listDivider));
            this.recyclerView.addItemDecoration(itemDecoration);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setNestedScrollingEnabled(true);
            RecyclerView.LayoutManager layout = new LinearLayoutManager(this.getContext());
            this.recyclerView.setLayoutManager(layout);
            this.recyclerView.setAdapter(this.adapter);
            SeslRecyclerView.seslSetPenSelectionEnabled(this.recyclerView, false);
        }
    }

    @Override
    public void reset() {
        LogUtils.logInfo("CU.ScreenCallLanguageListPreference", "onAttachedToParent");
    }

    private void onStartDownloadConfirmed(DialogInterface dialog, int which) {
        startMultiPackDownload();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onMultiDownloadConfirmed(DialogInterface dialog, int which) {
        // Calls checkUpdates directly once permission is granted, without the network check that
        // startMultiPackDownload makes.
        this.installChecker.grantPermission();
        this.checkUpdates();
        dialog.dismiss();
    }

    public static void dismissDialogOnCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Takes both package names from the selected language and passes each installed version code
     * to its own checker. The two fetches run independently and either may finish first, because
     * onTickVersionChecked only proceeds when both have reported.
     */
    public final void checkUpdates() {
        LogUtils.logInfo("CU.ScreenCallLanguageListPreference", "checkUpdates()");
        // Signals the start of the async work before the checks are launched, so the listener sees
        // it before notifyCheckFinished.
        this.notifyCheckStarted();

        String langPackName = ScsSdkHelper.getLanguagePackPackageName(this.languageCodes.get(selectedIndex));
        String voiceName = ScsSdkHelper.getDefaultVoicePackageName(this.languageCodes.get(selectedIndex));
        StubVersionChecker packChecker = new StubVersionChecker(this.getContext(), langPackName, PackageUtil.getVersionCode(langPackName));
        packChecker.fetchStubInfo(stubInfo -> onLangPackChecked(stubInfo));
        StubVersionChecker voiceChecker = new StubVersionChecker(this.getContext(), voiceName, PackageUtil.getVersionCode(voiceName));
        voiceChecker.fetchStubInfo(stubInfo -> onVoiceChecked(stubInfo));
    }

    /**
     * Stores the pack result for the store launcher and counts one of the two expected callbacks.
     */
    public final void onLangPackChecked(StubInfo result) {
        this.langPackResult = result;
        this.onTickVersionChecked();
    }

    public final void onVoiceChecked(StubInfo result) {
        this.voiceResult = result;
        this.onTickVersionChecked();
    }

    /**
     * Puts the language display name into both placeholders of the message. The dialog cannot be
     * cancelled, so the user must confirm the download or dismiss it.
     */
    public final void showLangPackAndVoiceMultiDownloadDialog() {
        LogUtils.logInfo("CU.ScreenCallLanguageListPreference", "showLangPackAndVoiceMultiDownloadDialog");
        String title = languageNames.get(selectedIndex);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(StringRes.multiDownloadMessage, title, title));
        builder.setPositiveButton(StringRes.multiDownloadPositive, (dialog, which) -> onStartDownloadConfirmed(dialog, which));
        builder.setNegativeButton(StringRes.multiDownloadNegative, (dialog, which) -> dismissDialog(dialog, which));
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Asks for download consent; the positive button grants the permission and goes straight to
     * checkUpdates.
     */
    public final void showDownloadConfirmDialog() {
        (new AlertDialog.Builder(this.getContext()))
                .setMessage(this.getContext().getResources().getString(StringRes.permissionConfirmMessage, this.getContext().getResources().getString(StringRes.permissionConfirmMessageArg)))
                .setPositiveButton(StringRes.permissionConfirmPositive, (dialog, which) -> onMultiDownloadConfirmed(dialog, which))
                .setNegativeButton(StringRes.permissionConfirmNegative, (dialog, which) -> dismissDialogOnCancel(dialog, which))
                .create().show();
    }

    public final void startMultiPackDownload() {
        LogUtils.logInfo("CU.ScreenCallLanguageListPreference", "startMultiPackDownloadClicked()");
        // The flag is set before the permission and network checks, so it is set even when this
        // call ends in a dialog or a toast; query clears it on the next resume.
        this.downloadPending = true;
        if (!this.installChecker.isPermitted()) {
            this.showDownloadConfirmDialog();
        } else if (TuiUtilFeature.isNetworkConnected(this.getContext())) {
            this.checkUpdates();
        } else {
            // The toast uses a light device-default theme wrapped around the preference context.
            Context context = new ContextThemeWrapper(this.getContext(), android.R.style.Theme_DeviceDefault_Light);
            Toast.makeText(context, this.getContext().getString(StringRes.noNetworkToast), Toast.LENGTH_LONG).show();
        }
    }

    public final void notifyCheckStarted() {
        Optional.of(this).ifPresent(callback::onStartAsyncTask);
    }

    public final void notifyCheckFinished() {
        Optional.of(this).ifPresent(callback::onStopAsyncTask);
    }

    // Runs once both the language pack and the voice version checks have reported back.
    public final void onTickVersionChecked() {
        // Trace: the counter starts at 2, the first callback lowers it to 1 and does nothing more,
        // and the second lowers it to 0 and runs the block.
        LogUtils.logInfo("CU.ScreenCallLanguageListPreference", "tickVersionChecked() mTickCounter : %s", this.tickCounter);
        if (--this.tickCounter == 0) {
            this.notifyCheckFinished();
            // Resetting before the store opens lets a later checkUpdates count a fresh pair of
            // callbacks.
            this.tickCounter = 2;
            this.versionUpdater.openProductPair(ScsSdkHelper.getLanguagePackPackageName(this.languageCodes.get(selectedIndex)), this.langPackResult, this.voiceResult);
        }
    }

    @Override
    public void query() {
        LogUtils.logInfo("CU.ScreenCallLanguageListPreference", "onFragmentResumed()");
        if (this.downloadPending) {
            String language = languageCodes.get(selectedIndex);
            // Selects the language only when both its pack is available and its default voice
            // package is installed; otherwise the setting is left as it was.
            if (ScsSdkHelper.isLanguagePackAvailable(language)) {
                String voicePkg = ScsSdkHelper.getDefaultVoicePackageName(language);
                if (PackageUtil.isPackageInstalled(voicePkg, 0)) {
                    this.selectLanguage(language);
                }
            }
            // Cleared whether or not selection happened, so a failed or abandoned download is not
            // retried on later resumes.
            this.downloadPending = false;
        }
    }

    /**
     * Writes the setting, updates the default voice from the current TTS voices, then rebinds
     * every row so the radio buttons follow the new stored value.
     */
    public final void selectLanguage(String languageCode) {
        ScreenCallVoiceUtils.setLanguageSettingsValue(languageCode);
        ScreenCallVoiceUtils.updateDefaultVoice(TextToSpeechUtils.getTextToSpeech().getVoices());
        adapter.notifyDataSetChanged();
    }

    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
        public class LanguageViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public RadioButton radioButton;

            public LanguageViewHolder(View itemView) {
                super(itemView);
                this.titleText = itemView.findViewById(ResourceIds2.resId2131297335);
                this.radioButton = itemView.findViewById(ResourceIds2.resId2131297333);
                itemView.setOnClickListener(v -> onItemClicked(v));
            }

            /**
             * Reads the holder's position at click time; NO_POSITION means the holder is not bound
             * to a row, and the tap is ignored.
             */
            private void onItemClicked(View v) {
                int position = LanguageViewHolder.this.getAbsoluteAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    LogUtils.logInfo("CU.ScreenCallLanguageListPreference", "update viewSize fail because position is -1");
                    return;
                }

                selectedIndex = position;
                String language = languageCodes.get(selectedIndex);
                if (ScsSdkHelper.isLanguagePackAvailable(language)) {
                    // If TTS is not ready the voice check is skipped and the language is selected
                    // directly; the download dialog appears only when TTS is ready and the default
                    // voice is missing.
                    if (TextToSpeechUtils.isReady() && !ScreenCallVoiceUtils.isVoiceInstalled(TextToSpeechUtils.getTextToSpeech().getVoices(), ScsSdkHelper.getDefaultVoiceName(language))) {
                        LogUtils.logInfo("CU.ScreenCallLanguageListPreference", "No language pack or voice %s", language);
                        showLangPackAndVoiceMultiDownloadDialog();
                    } else {
                        selectLanguage(language);
                    }
                } else {
                    LogUtils.logInfo("CU.ScreenCallLanguageListPreference", "No language pack or voice %s", language);
                    showLangPackAndVoiceMultiDownloadDialog();
                }
            }
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.languageListItemLayout, parent, false);
            return new LanguageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int position) {
            // A row is checked when its code equals the stored setting, so the radio buttons show
            // the stored value, not selectedIndex.
            boolean isCurrentLanguage = languageCodes.get(position).equals(ScreenCallVoiceUtils.getLanguageSettingsValue());
            holder.radioButton.setChecked(isCurrentLanguage);
            holder.titleText.setText(languageNames.get(position));

            // The label joins the visible name, a suffix string directly after it, a space and an
            // ending string.
            String contentDescription = holder.titleText.getText() + getContext().getString(StringRes.languageItemDescriptionSuffix) + " " + getContext().getResources().getString(StringRes.languageItemDescriptionEnd);
            holder.titleText.setContentDescription(contentDescription);
        }

        @Override
        public int getItemCount() {
            return languageCodes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position; stable ids are enabled in the constructor.
            return (long) position;
        }
    }
}
