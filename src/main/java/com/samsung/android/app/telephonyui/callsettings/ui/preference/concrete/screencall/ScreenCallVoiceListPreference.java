/*
 * Shows the screen-call text-to-speech voices in a list inside a settings preference, stores the
 * chosen voice's name under the preference key and plays a sample when a voice is picked. It also
 * handles personal voices: rename and delete go out as broadcasts to the personal TTS package, and
 * adding a voice leads to creation, install or training screens. query() loads the voices, first
 * setting up TTS if it is not ready, and registers the update receiver; dismiss() unregisters it,
 * so it must run only after query(). reloadVoices() rebuilds the shared voices list and the
 * pending-name list, and VoiceAdapter reads both. A call-state callback registered in the
 * constructor rebinds the rows, and onFragmentDestroy removes it.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SeslProgressBar;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.ActivityLaunchListener;
import app.callbacks.ActivityStarter;
import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.res.ArrayIds;
import app.res.ColorRes;
import app.res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res.MenuRes;
import app.res.PluralsRes;
import app.res.StringRes;
import calls.settings.AiManager;
import calls.settings.BixbyTextCallLanguageManager;
import calls.settings.CallSettingsUiUtil;
import calls.settings.ScreenCallVoiceUtils;
import calls.settings.TextToSpeechUtils;
import app.task.BackgroundExecutor;
import app.util2.PackageUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import sesl.SeslRecyclerView;

public class ScreenCallVoiceListPreference extends Preference implements ActivityStarter.ActivityResultCallback, Queryable, Dismissable, ActivityLaunchListener {
    private static final String TAG = "CU.ScreenCallVoiceListPreference";
    /**
     * Broadcast action that triggers reloadVoices() from the receiver built in
     * createVoiceUpdateReceiver(), but only while TTS is ready.
     */
    private static final String UPDATE_VOICE_LIST_ACTION = "com.samsung.tts.testdriver.action.UPDATE_GUI";
    /**
     * Permission that a sender must hold for its update broadcast to reach the receiver registered
     * in query().
     */
    private static final String VOICE_UPDATE_PERMISSION = "com.samsung.android.app.telephonyui.permission.VOICE_UPDATED";
    /**
     * Set through setActivityStarter; openVoiceTraining() calls it without a null check, so it
     * must be set before the add row can route there.
     */
    public ActivityStarter callbacks;
    public Context hostContext;
    /**
     * Registered on the main executor in the constructor, so its rebinds run on the UI thread;
     * onFragmentDestroy unregisters it.
     */
    public CallStateCallback mCallStateCallback;
    public TelephonyManager mTelManager;
    public BroadcastReceiver mUpdateVoiceListReceiver;
    /**
     * Number of personal voices found by the last reload, including ones still training;
     * onAddVoiceClicked refuses to add once it reaches 10.
     */
    public int personalVoiceCount;
    /**
     * Names of trained personal voices missing from the saved list when the voices were last
     * reloaded; a row shows its badge only when its name is here.
     */
    public List<String> pendingVoiceNames;
    /**
     * True when hasAllVoices accepts the standard voices; combined with personal TTS readiness it
     * decides whether the add row exists and which label it shows.
     */
    public boolean personalVoiceAvailable = false;
    public RecyclerView recyclerView;
    /**
     * Set while binding any personal row that is still training and cleared only by reloadVoices,
     * so it reflects rows that have been bound since the last reload.
     */
    public boolean trainingInProgress = false;
    public VoiceAdapter voiceAdapter;
    /**
     * Standard voices sorted by display name, followed by personal voices sorted by display name;
     * list index equals adapter position.
     */
    public List<Voice> voices;

    @Override
    public void setActivityStarter(ActivityStarter activityStarter) {
        this.callbacks = activityStarter;
    }

    @Override
    public void query() {
        // Voices can be read only from a ready engine with a non-null voice set; otherwise init
        // runs reloadVoices as its completion callback instead of reloading now.
        if (!TextToSpeechUtils.isReady() || TextToSpeechUtils.getTextToSpeech().getVoices() == null) {
            TextToSpeechUtils.init(() -> reloadVoices());
        } else {
            reloadVoices();
        }
        // Senders must hold the given permission. This
        // registration is paired with unregisterReceiver in onFragmentStop; the two must stay
        // balanced, because unregistering a receiver that is not registered throws.
        this.hostContext.registerReceiver(this.mUpdateVoiceListReceiver, new IntentFilter(UPDATE_VOICE_LIST_ACTION), VOICE_UPDATE_PERMISSION, null, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onFragmentDestroy() {
        LogUtils.logInfo(TAG, "onFragmentDestroy()");
        // Removes the callback registered in the constructor, which otherwise would keep rebinding
        // an adapter that is no longer shown.
        TelephonyManager telephonyManager = this.mTelManager;
        if (telephonyManager != null) {
            telephonyManager.unregisterTelephonyCallback(this.mCallStateCallback);
        }
    }

    public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.VoiceViewHolder> {
        public VoiceAdapter() {
        }

        public int getItemCount() {
            // The extra row at the end is the add-voice row, left out only when all voices are
            // available but personal TTS is not ready. Example: 4 voices give 5 rows normally and
            // 4 rows in that case.
            if (ScreenCallVoiceListPreference.this.personalVoiceAvailable && !BixbyTextCallLanguageManager.getInstance().isPersonalTtsReady()) {
                return ScreenCallVoiceListPreference.this.voices.size();
            }
            return ScreenCallVoiceListPreference.this.voices.size() + 1;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public int getItemViewType(int position) {
            // The position just past the last voice is the add row and gets type 1; every voice
            // position keeps the default type.
            if (position == ScreenCallVoiceListPreference.this.voices.size()) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // The add row uses its own layout and holder, whose click handler replaces the
                // voice selection handler.
                return new AddVoiceViewHolder(LayoutInflater.from(ScreenCallVoiceListPreference.this.hostContext).inflate(LayoutRes.add_voice_item, parent, false));
            }
            return new VoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.voice_list_item, parent, false));
        }

        public void onBindViewHolder(VoiceViewHolder holder, int position) {
            if (!(holder instanceof AddVoiceViewHolder)) {
                // Only voice rows reach here, so position is a valid index into voices.
                Voice voice = (Voice) ScreenCallVoiceListPreference.this.voices.get(position);
                String voiceName = voice.getName();
                String trainStatus = ScreenCallVoiceUtils.getTrainStatus(voice);
                // A row can't be picked during an active call or while its voice is still
                // training; CallStateCallback rebinds the rows so this updates when the call state
                // changes.
                holder.itemLayout.setEnabled(!TuiUtilFeature.isCallActive(ScreenCallVoiceListPreference.this.hostContext) && !"ON_TRAINING".equals(trainStatus));
                // Checked when the voice name equals the stored value; with nothing stored the
                // default "" matches no voice, so no row is checked.
                holder.radioButton.setChecked(voiceName.equals(ScreenCallVoiceListPreference.this.getPreferenceDataStore().getString(ScreenCallVoiceListPreference.this.getKey(), "")));
                holder.nameText.setText(ScreenCallVoiceUtils.getVoiceName(voice));
                // Spoken description is the display name, the separator string, a space and the
                // radio-button word.
                StringBuilder sb = new StringBuilder();
                sb.append(holder.nameText.getText());
                sb.append(ScreenCallVoiceListPreference.this.getContext().getString(StringRes.description_separator));
                sb.append(" ");
                sb.append(ScreenCallVoiceListPreference.this.getContext().getResources().getString(StringRes.radio_button));
                holder.nameText.setContentDescription(sb);
                // Hidden first because holders are recycled and may still show the badge from an
                // earlier voice.
                holder.doneLayout.setVisibility(View.GONE);
                // For personal voices the tag keeps the raw voice name, which the rename and
                // delete menu sends as the voice code, while the text shows the display name.
                if (ScreenCallVoiceUtils.isPersonalTtsVoice(voice)) {
                    boolean isTraining = "ON_TRAINING".equals(trainStatus);
                    holder.nameText.setTag(voiceName);
                    holder.progressBar.setVisibility(isTraining ? View.VISIBLE : View.GONE);
                    holder.menuButton.setVisibility(isTraining ? View.GONE : View.VISIBLE);
                    if (isTraining) {
                        ScreenCallVoiceListPreference.this.trainingInProgress = true;
                    } else if ("TRAINING_DONE".equals(trainStatus)) {
                        // The badge marks a voice whose training finished since the saved list was
                        // last written, for example a name found in pendingVoiceNames after
                        // collectPendingVoices.
                        holder.doneLayout.setVisibility(ScreenCallVoiceListPreference.this.pendingVoiceNames.contains(voiceName) ? View.VISIBLE : View.GONE);
                    }
                    // Only personal rows get the overflow menu; returning here skips the hiding
                    // below, which applies to standard voices.
                    ScreenCallVoiceListPreference.this.bindVoiceItemClick(holder);
                    return;
                }
                // Standard voices have neither menu nor progress; hiding both clears state left by
                // a recycled personal row.
                holder.menuButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                ((AddVoiceViewHolder) holder).bindLabel();
            }
        }

        public class VoiceViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout doneLayout;
            public LinearLayout itemLayout;
            public Button menuButton;
            public TextView nameText;
            public SeslProgressBar progressBar;
            public RadioButton radioButton;

            public VoiceViewHolder(final View itemView) {
                super(itemView);
                this.itemLayout = itemView.findViewById(IdRes.voice_item_layout);
                this.nameText = itemView.findViewById(IdRes.voice_name);
                this.radioButton = itemView.findViewById(IdRes.voice_radio_button);
                this.doneLayout = itemView.findViewById(IdRes.new_voice_badge);
                this.menuButton = itemView.findViewById(IdRes.voice_menu_button);
                this.progressBar = itemView.findViewById(IdRes.voice_progress);
                // AddVoiceViewHolder calls this constructor and then replaces this listener, so
                // the add row never selects a voice.
                itemView.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View v) {
                // NO_POSITION means the holder no longer has an adapter position, for example
                // during a rebind, so the click is ignored.
                int position = getAbsoluteAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    SamsungAnalyticsLog.logEvent("052", "0136");
                    Voice voice = (Voice) ScreenCallVoiceListPreference.this.voices.get(position);
                    ScreenCallVoiceListPreference.this.getPreferenceDataStore().putString(ScreenCallVoiceListPreference.this.getKey(), voice.getName());
                    ScreenCallVoiceUtils.saveVoiceDisplayName(ScreenCallVoiceUtils.getVoiceName(voice));
                    BackgroundExecutor.generalWorker.execute(() -> speakSample(voice));
                    VoiceAdapter.this.notifyDataSetChanged();
                    return;
                }
                LogUtils.logInfo(ScreenCallVoiceListPreference.TAG, "update viewSize fail because position is -1");
            }

            /**
             * Stops any speech still playing, switches the engine to the chosen voice and speaks
             * the preview sentence; the null return only suits the Object-returning lambda.
             */
            private Object speakSample(Voice selectedVoice) {
                if (TextToSpeechUtils.getTextToSpeech().isSpeaking()) {
                    TextToSpeechUtils.getTextToSpeech().stop();
                }
                TextToSpeechUtils.getTextToSpeech().setVoice(selectedVoice);
                // QUEUE_FLUSH drops anything still queued.
                TextToSpeechUtils.getTextToSpeech().speak(ScreenCallVoiceListPreference.this.hostContext.getString(ScreenCallVoiceUtils.getSamplePreviewSentenceId(ScreenCallVoiceListPreference.this.hostContext)), TextToSpeech.QUEUE_FLUSH, null, null);
                return null;
            }
        }

        public class AddVoiceViewHolder extends VoiceViewHolder {
            public TextView labelView;
            private CharSequence defaultLabel;

            public AddVoiceViewHolder(View itemView) {
                super(itemView);
                this.labelView = itemView.findViewById(IdRes.add_voice_label);
                // Keeps the layout's own label so bindLabel can restore it on a recycled holder
                // after showing the create-voice text.
                this.defaultLabel = this.labelView.getText();
                itemView.setOnClickListener(v -> onAddClick(v));
            }

            private void bindLabel() {
                // Label reads create-personal-voice exactly when canCreatePersonalVoice() holds,
                // matching the first branch of onAddClick.
                if (ScreenCallVoiceListPreference.this.canCreatePersonalVoice()) {
                    this.labelView.setText(StringRes.create_personal_voice);
                } else {
                    this.labelView.setText(this.defaultLabel);
                }
            }

            private void onAddClick(View v) {
                SamsungAnalyticsLog.logEvent("052", "0075");
                // Three routes: create a voice when creation is possible; when personal TTS is
                // ready but not all voices are there, offer the choice dialog; otherwise open
                // training. The last branch is reached only when personal voices are unavailable,
                // because otherwise the row is hidden.
                if (ScreenCallVoiceListPreference.this.canCreatePersonalVoice()) {
                    ScreenCallVoiceListPreference.this.onAddVoiceClicked();
                } else if (BixbyTextCallLanguageManager.getInstance().isPersonalTtsReady()) {
                    ScreenCallVoiceListPreference.this.showVoiceSelectionDialog();
                } else {
                    ScreenCallVoiceListPreference.this.openVoiceTraining();
                }
            }
        }
    }

    public ScreenCallVoiceListPreference(Context context) {
        super(context);
        this.hostContext = context;
        // Lists start empty, so the adapter shows only the add row until query() triggers the
        // first reload.
        this.voices = new ArrayList();
        this.pendingVoiceNames = new ArrayList();
        setLayoutResource(LayoutRes.voice_list_preference);
        this.voiceAdapter = new VoiceAdapter();
        // Stable IDs equal positions (getItemId), so an item ID follows the row slot, not the
        // voice.
        this.voiceAdapter.setHasStableIds(true);
        // Built here but registered only in query(), so no updates arrive before the first query.
        this.mUpdateVoiceListReceiver = createVoiceUpdateReceiver();
        this.mTelManager = getContext().getSystemService(TelephonyManager.class);
        if (this.mCallStateCallback == null) {
            CallStateCallback callStateCallback = new CallStateCallback();
            this.mCallStateCallback = callStateCallback;
            // The callback is registered at construction, before the preference is ever bound, and
            // lasts until onFragmentDestroy.
            this.mTelManager.registerTelephonyCallback(getContext().getMainExecutor(), callStateCallback);
        }
    }

    public final BroadcastReceiver createVoiceUpdateReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.logInfo(ScreenCallVoiceListPreference.TAG, "tts voice pack update intent is received");
                // Updates that arrive while TTS is not ready are dropped, not queued.
                if (intent.getAction().equals(ScreenCallVoiceListPreference.UPDATE_VOICE_LIST_ACTION) && TextToSpeechUtils.isReady()) {
                    ScreenCallVoiceListPreference.this.reloadVoices();
                }
            }
        };
    }

    @Override
    public void dismiss() {
        // Stops the preview so it doesn't keep playing after the screen is dismissed, then removes
        // the receiver from query().
        if (TextToSpeechUtils.isReady() && TextToSpeechUtils.getTextToSpeech().isSpeaking()) {
            TextToSpeechUtils.getTextToSpeech().stop();
        }
        this.hostContext.unregisterReceiver(this.mUpdateVoiceListReceiver);
    }

    public final void bindVoiceItemClick(final VoiceAdapter.VoiceViewHolder holder) {
        // Each bind replaces the listener, so the menu always acts on the voice the holder
        // currently shows.
        holder.menuButton.setOnClickListener(view -> showVoiceMenu(holder, view));
    }

    private void showVoiceMenu(VoiceAdapter.VoiceViewHolder holder, View v) {
        PopupMenu popup = new PopupMenu(this.hostContext, holder.menuButton);
        popup.getMenuInflater().inflate(MenuRes.personal_voice_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> onVoiceMenuItemClick(holder, item));
        popup.show();
    }

    private boolean onVoiceMenuItemClick(VoiceAdapter.VoiceViewHolder holder, MenuItem menuItem) {
        // Rename and delete both pass the tag (raw voice name) as the code and the shown text as
        // the current name; other items return false so they aren't treated as handled.
        if (menuItem.getItemId() == IdRes.menu_rename) {
            showRenameDialog(holder.nameText.getTag().toString(), holder.nameText.getText().toString());
            return true;
        } else if (menuItem.getItemId() != IdRes.menu_delete) {
            return false;
        } else {
            showDeleteVoiceDialog(holder.nameText.getTag().toString(), holder.nameText.getText().toString());
            return true;
        }
    }

    public final void sendDeleteBroadcast(String deletePname) {
        // Sends a direct broadcast to the personal TTS package's profile receiver; this preference
        // doesn't reload itself, so the list changes only after a later update broadcast or query.
        LogUtils.logInfo(TAG, "sendDeleteBroadcast %s", deletePname);
        Intent delIntent = new Intent();
        delIntent.setPackage(BixbyTextCallLanguageManager.getInstance().getPersonalTtsPackageName());
        delIntent.setComponent(new ComponentName(BixbyTextCallLanguageManager.getInstance().getPersonalTtsPackageName(), "com.samsung.android.ptts.engine.receiver.UpdateProfileReceiver"));
        delIntent.setAction("com.samsung.android.ptts.action.DELETE_PROFILE");
        delIntent.putExtra("com.samsung.android.ptts.PARAM_KEY_STRING_VOICECODE", deletePname);
        this.hostContext.sendBroadcast(delIntent);
    }

    public final void showDeleteVoiceDialog(String deleteName, String profileName) {
        LogUtils.logInfo(TAG, "deletePersonalTts %s", deleteName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.hostContext);
        // Message joins the formatted profile name, a space and the detail text; only the positive
        // button sends the delete.
        builder.setMessage(this.hostContext.getString(StringRes.delete_voice_message, profileName) + " " + this.hostContext.getString(StringRes.delete_voice_detail));
        builder.setPositiveButton(StringRes.delete, (dialogInterface, which) -> sendDeleteBroadcast(deleteName));
        builder.setNegativeButton(StringRes.cancel, (dialogInterface, which) -> dialogInterface.dismiss());
        builder.create();
        // The button exists only after show(), which is why it is styled on
        // the returned dialog.
        builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.hostContext.getColor(ColorRes.warning_color));
    }

    public final void showRenameDialog(String renameCode, String currentName) {
        LogUtils.logInfo(TAG, "renamePersonalTts %s %s", renameCode, currentName);
        // The input is capped at 50 characters and pre-filled with the current display name; the
        // count notice text is also formatted with 50.
        View dialogview = View.inflate(this.hostContext, LayoutRes.rename_voice_dialog, null);
        EditText inputVoiceName = dialogview.findViewById(IdRes.rename_input);
        inputVoiceName.setText(currentName);
        inputVoiceName.requestFocus();
        inputVoiceName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        TextView duplicateNotice = dialogview.findViewById(IdRes.duplicate_name_warning);
        TextView countText = dialogview.findViewById(IdRes.max_length_warning);
        countText.setText(String.format(this.hostContext.getResources().getQuantityString(PluralsRes.max_characters, 50), 50));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.hostContext);
        builder.setTitle(StringRes.rename_voice_title);
        builder.setView(dialogview);
        // The text is read when the button is pressed, so the broadcast carries whatever the field
        // holds then.
        builder.setPositiveButton(StringRes.rename, (dialogInterface, which) -> sendRenameBroadcast(renameCode, inputVoiceName));
        builder.setNegativeButton(StringRes.cancel, (dialogInterface, which) -> dialogInterface.dismiss());
        AlertDialog renameDialog = builder.create();
        // ADJUST_RESIZE keeps the input and buttons above the keyboard.
        renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Initial button and warning state is set in the show listener because the dialog's
        // buttons exist only once it is shown.
        renameDialog.setOnShowListener(dialogInterface -> onRenameDialogShown(countText, inputVoiceName, currentName, duplicateNotice, dialogInterface));
        renameDialog.show();
    }

    private void onRenameDialogShown(TextView countText, EditText input, String currentName, TextView duplicateNotice, DialogInterface iface) {
        Button okButton = ((AlertDialog) iface).getButton(DialogInterface.BUTTON_POSITIVE);
        // OK starts disabled so the unchanged name can't be submitted; RenameTextWatcher enables
        // it later.
        okButton.setEnabled(false);
        // The length filter stops input at 50, so the count notice appears only when the current
        // name already has 50 characters, and the field is then tinted with the warning color.
        countText.setVisibility(input.length() < 50 ? View.GONE : View.VISIBLE);
        input.getBackground().setTintList(ContextCompat.getColorStateList(getContext(), countText.getVisibility() == View.VISIBLE ? ColorRes.warning_color : ColorRes.normal_color));
        input.addTextChangedListener(new RenameTextWatcher(currentName, countText, duplicateNotice, input, okButton));
    }

    /**
     * Linear scan over standard and personal voices comparing display names by exact,
     * case-sensitive match; the rename dialog uses it to flag a duplicate.
     */
    public final boolean containsVoiceName(String compareName) {
        for (Voice voice : this.voices) {
            if (ScreenCallVoiceUtils.getVoiceName(voice).equals(compareName)) {
                return true;
            }
        }
        return false;
    }

    public final void sendRenameBroadcast(String renamePname, EditText modifiedProfileName) {
        // Carries the voice code and the new name to the same profile receiver as delete, using
        // the update-name action.
        LogUtils.logInfo(TAG, "sendRenameBroadcast %s", modifiedProfileName.getText().toString());
        Intent renameIntent = new Intent();
        renameIntent.setPackage(BixbyTextCallLanguageManager.getInstance().getPersonalTtsPackageName());
        renameIntent.setComponent(new ComponentName(BixbyTextCallLanguageManager.getInstance().getPersonalTtsPackageName(), "com.samsung.android.ptts.engine.receiver.UpdateProfileReceiver"));
        renameIntent.setAction("com.samsung.android.ptts.action.UPDATE_NAME");
        renameIntent.putExtra("com.samsung.android.ptts.PARAM_KEY_STRING_VOICECODE", renamePname);
        renameIntent.putExtra("com.samsung.android.ptts.PARAM_KEY_STRING_NANE", modifiedProfileName.getText().toString());
        this.hostContext.sendBroadcast(renameIntent);
    }

    public final void onAddVoiceClicked() {
        // At most 10 personal voices. The count includes voices still training.
        if (this.personalVoiceCount >= 10) {
            Context context = this.hostContext;
            Toast.makeText(context, String.format(context.getResources().getQuantityString(PluralsRes.max_personal_voices, 10), 10), Toast.LENGTH_SHORT).show();
        } else if (this.trainingInProgress) {
            Context context = this.hostContext;
            Toast.makeText(context, context.getString(StringRes.training_in_progress), Toast.LENGTH_SHORT).show();
        } else {
            startPersonalVoiceCreation();
        }
    }

    public final void showCreateVoiceConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.hostContext);
        // The install message fills in the personal voice app name, and setCancelable(false) means
        // the dialog closes only through a button.
        builder.setMessage(this.hostContext.getString(StringRes.install_personal_voice_message, this.hostContext.getString(StringRes.personal_voice_app_name)));
        builder.setPositiveButton(StringRes.install, (dialogInterface, which) -> onInstallConfirmed(dialogInterface, which));
        builder.setNegativeButton(StringRes.cancel, (dialogInterface, which) -> {
            SamsungAnalyticsLog.logEvent("053", "0078");
            dialogInterface.dismiss();
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    private void onInstallConfirmed(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("053", "0079");
        // Opens the store product page for the personal TTS package; a missing handler is only
        // logged, leaving the user on this screen.
        Intent intent = CallSettingsUiUtil.createProductDetailIntent(this.hostContext, BixbyTextCallLanguageManager.getInstance().getPersonalTtsPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("form", "popup");
        try {
            this.hostContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, "ActivityNotFoundException: " + e);
        }
    }

    public void showVoiceSelectionDialog() {
        // Item 0 opens training; any other item goes through onAddVoiceClicked, so the limit and
        // training checks still apply.
        new AlertDialog.Builder(this.hostContext).setTitle(StringRes.add_voice_title).setItems(this.hostContext.getResources().getStringArray(ArrayIds.add_voice_options), (dialogInterface, which) -> onVoiceSelectionItemClick(dialogInterface, which)).create().show();
    }

    private void onVoiceSelectionItemClick(DialogInterface dialog, int which) {
        if (which == 0) {
            openVoiceTraining();
        } else {
            onAddVoiceClicked();
        }
    }

    public void startPersonalVoiceCreation() {
        SamsungAnalyticsLog.logEvent("053", "0077");
        // A missing personal TTS package leads to the install dialog; otherwise the create screen
        // is started by action, limited to that package.
        if (!PackageUtil.isPackageInstalled(BixbyTextCallLanguageManager.getInstance().getPersonalTtsPackageName(), 0)) {
            showCreateVoiceConfirmDialog();
            return;
        }
        Intent createProfileIntent = new Intent("com.samsung.android.ptts.action.CREATE_PERSONAL_VOICE");
        createProfileIntent.setPackage(BixbyTextCallLanguageManager.getInstance().getPersonalTtsPackageName());
        try {
            getContext().startActivity(createProfileIntent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, "ActivityNotFoundException: " + e);
        }
    }

    public void openVoiceTraining() {
        SamsungAnalyticsLog.logEvent("053", "0076");
        // Starts the download or training screen with request code 1031 and the preference key;
        // onActivityResult only logs the result, and the list updates through the receiver or a
        // later query.
        Intent intent = AiManager.createDownloadIntent(ScreenCallVoiceUtils.getLanguageSettingsValue(), this.hostContext.getString(StringRes.voice_download_title));
        this.callbacks.startActivityForResult(intent, null, 1031, getKey());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo(TAG, "onActivityResult : %s %s", requestCode, resultCode);
    }

    public final void reloadVoices() {
        // Flags and both lists reset first, so the training flag and badges come only from this
        // pass and the bindings after it.
        this.trainingInProgress = false;
        this.voices.clear();
        this.pendingVoiceNames.clear();
        boolean currentVoiceFound = false;
        List<Voice> personalVoiceList = new ArrayList<>();
        ArrayList<String> personalVoicePrefList = new ArrayList<>();
        String currentVoiceName = getPreferenceDataStore().getString(getKey(), "");
        for (Voice voice : TextToSpeechUtils.getTextToSpeech().getVoices()) {
            // Same-language voices are checked first, so a voice matching both tests goes into the
            // standard list; voices matching neither test are dropped.
            if (ScreenCallVoiceUtils.isVoiceAndSameLanguage(voice)) {
                if (voice.getName().equals(currentVoiceName)) {
                    currentVoiceFound = true;
                }
                this.voices.add(voice);
            } else if (ScreenCallVoiceUtils.isPersonalTtsVoice(voice)) {
                if (voice.getName().equals(currentVoiceName)) {
                    currentVoiceFound = true;
                }
                personalVoiceList.add(voice);
                if ("TRAINING_DONE".equals(ScreenCallVoiceUtils.getTrainStatus(voice))) {
                    personalVoicePrefList.add(voice.getName());
                }
            }
        }
        // When the stored name matches neither kind of voice, a default is chosen from the full
        // voice set.
        if (!currentVoiceFound) {
            ScreenCallVoiceUtils.updateDefaultVoice(TextToSpeechUtils.getTextToSpeech().getVoices());
        }
        // Counted before sorting and includes training voices, which is what the limit in
        // onAddVoiceClicked relies on.
        this.personalVoiceCount = personalVoiceList.size();
        this.voices.sort(Comparator.comparing(ScreenCallVoiceUtils::getVoiceName));
        personalVoiceList.sort(Comparator.comparing(ScreenCallVoiceUtils::getVoiceName));
        // Must run before setPersonalVoiceListPref below: it compares with the previously saved
        // names, and the save then replaces them. Example: trained A and B with saved [A] marks B,
        // and the next reload marks nothing.
        collectPendingVoices(personalVoiceList);
        // Computed on the standard voices only, before the personal voices are appended.
        this.personalVoiceAvailable = BixbyTextCallLanguageManager.getInstance().hasAllVoices(this.voices);
        // Analytics buckets the counts: 8 standard voices log "6+" and 3 log "3"; personal counts
        // above 5 log "5+".
        SamsungAnalyticsLog.logEventWithDetail("053", "0081", "Voice : " + (this.voices.size() > 6 ? "6+" : Integer.valueOf(this.voices.size())));
        SamsungAnalyticsLog.logEventWithDetail("053", "0082", "pTTS : " + (this.personalVoiceCount > 5 ? "5+" : Integer.valueOf(this.personalVoiceCount)));
        // Personal voices go after the standard ones, so the adapter positions follow this order,
        // with the add row last.
        this.voices.addAll(personalVoiceList);
        this.voiceAdapter.notifyDataSetChanged();
        ScreenCallVoiceUtils.setPersonalVoiceListPref(personalVoicePrefList);
    }

    // Marks trained personal voices that are not yet in the saved voice list.
    public final void collectPendingVoices(List<Voice> personalVoiceList) {
        ArrayList<String> availableVoiceNames = new ArrayList<>();
        // With no personal voices nothing is marked and the saved list is not read.
        if (this.personalVoiceCount > 0) {
            for (Voice voice : personalVoiceList) {
                if ("TRAINING_DONE".equals(ScreenCallVoiceUtils.getTrainStatus(voice))) {
                    availableVoiceNames.add(voice.getName());
                }
            }
            ArrayList<String> savedVoiceNames = ScreenCallVoiceUtils.getPersonalVoiceListPref();
            for (String name : availableVoiceNames) {
                if (!savedVoiceNames.contains(name)) {
                    this.pendingVoiceNames.add(name);
                }
            }
        }
    }

    /**
     * Both must hold: all standard voices available and the personal TTS engine ready.
     */
    public final boolean canCreatePersonalVoice() {
        return this.personalVoiceAvailable && BixbyTextCallLanguageManager.getInstance().isPersonalTtsReady();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Setup runs once; on rebind the adapter is already set, so dividers aren't stacked again.
        this.recyclerView = (RecyclerView) holder.findViewById(IdRes.voice_list);
        if (this.recyclerView.getAdapter() == null) {
            // 1 is DividerItemDecoration.VERTICAL, which draws dividers between the stacked rows.
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), 1);
            divider.setDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.list_divider));
            this.recyclerView.addItemDecoration(divider);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            this.recyclerView.setAdapter(this.voiceAdapter);
            SeslRecyclerView.seslSetPenSelectionEnabled(this.recyclerView, false);
        }
    }

    /**
     * Any call state change rebinds every row so each row's enabled state follows
     * TuiUtilFeature.isCallActive.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        public CallStateCallback() {
        }

        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logInfo(ScreenCallVoiceListPreference.TAG, "onCallStateChanged, state", state);
            ScreenCallVoiceListPreference.this.voiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks each edit of the rename field: the count notice, a duplicate warning and the tint,
     * and it enables OK only for a changed, non-duplicate name.
     */
    class RenameTextWatcher implements TextWatcher {
        private final TextView countView;
        private final EditText inputField;
        private final String originalName;
        private final Button okButton;
        private final TextView warningView;

        RenameTextWatcher(String originalName2, TextView countView2, TextView warningView2, EditText inputField2, Button okButton2) {
            this.originalName = originalName2;
            this.countView = countView2;
            this.warningView = warningView2;
            this.inputField = inputField2;
            this.okButton = okButton2;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Changed means non-empty and different from the original name; only then are the
            // notices and tint recalculated.
            boolean isChanged = !this.originalName.equals(s.toString()) && !TextUtils.isEmpty(s);
            if (isChanged) {
                this.countView.setVisibility(s.length() >= 50 ? View.VISIBLE : View.GONE);
                // Example: renaming "Mom" to the display name of an existing voice shows the
                // warning and keeps OK disabled until the text differs again.
                this.warningView.setVisibility(ScreenCallVoiceListPreference.this.containsVoiceName(this.inputField.getText().toString()) ? View.VISIBLE : View.GONE);
                boolean colorAccent = this.countView.getVisibility() == View.VISIBLE || this.warningView.getVisibility() == View.VISIBLE;
                this.inputField.getBackground().setTintList(ContextCompat.getColorStateList(ScreenCallVoiceListPreference.this.getContext(), colorAccent ? ColorRes.warning_color : ColorRes.normal_color));
            }
            // OK needs a changed name and no visible duplicate warning; the count notice only
            // warns and does not block.
            this.okButton.setEnabled(isChanged && this.warningView.getVisibility() != View.VISIBLE);
        }
    }
}
