/*
 * Shows the text-to-speech voices that match one translation language as a radio list, plus one
 * install row when ScsSdkHelper.hasAllTtsVoices returns false. The preference key picks the "my"
 * or "your" language, onAttached turns it into the saved voice key, and loadVoices fills the
 * shared voices list and hasSavedVoice flag that VoiceAdapter reads. query loads the voices, or
 * starts TextToSpeechUtils and loads when it is ready, then registers a voice-update receiver that
 * reloads the list; dismiss stops speech and unregisters it, so the two calls must alternate.
 * Tapping a row saves that voice with the current rate, stores its display name and previews it on
 * a background worker. Call-state changes rebind every row, so rows are enabled only while no call
 * is active.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.ActivityLaunchListener;
import app.callbacks.ActivityStarter;
import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.cyvadex.TranslateVoiceUtils;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.res.DrawableRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.task.BackgroundExecutor;

import calls.settings.AiManager;
import calls.settings.ScreenCallVoiceUtils;
import calls.settings.ScsSdkHelper;
import calls.settings.TextToSpeechUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import sesl.SeslRecyclerView;

public class TranslateDuringCallsVoiceListPreference extends Preference implements ActivityStarter.ActivityResultCallback, Queryable, Dismissable, ActivityLaunchListener {

    private static final String TAG = "CU." + TranslateDuringCallsVoiceListPreference.class.getSimpleName();
    /**
     * Created once in the constructor and reused for every query/dismiss register and unregister
     * pair.
     */
    private BroadcastReceiver voiceUpdateReceiver;
    private ActivityStarter activityLauncher;
    private Context context;

    /**
     * Set by loadVoices; while false the adapter shows one extra install row after the last voice.
     */
    private boolean hasSavedVoice = false;
    /**
     * Filtered and sorted by loadVoices; adapter positions index straight into it, so it must only
     * change before notifyDataSetChanged.
     */
    private List<Voice> voices;
    /**
     * Language settings value resolved in onAttached; it is the key for every AiManager read and
     * write here, and stays null until the preference is attached.
     */
    private String savedVoiceKey;
    private VoiceAdapter voiceAdapter;
    private RecyclerView voiceRecyclerView;
    private CallStateCallback callStateCallback;
    private TelephonyManager telephonyManager;

    public TranslateDuringCallsVoiceListPreference(Context context) {
        super(context);
        LogUtils.logInfo(TAG, "TranslateDuringCallsVoiceListPreference %s", getKey());

        this.context = context;
        voices = new ArrayList<>();

        setLayoutResource(ResourceIds3.voiceListLayout);

        voiceAdapter = new VoiceAdapter();
        voiceAdapter.setHasStableIds(true);
        voiceUpdateReceiver = createVoiceReceiver();

        // The call-state callback registered here lives until onFragmentDestroy unregisters it,
        // not until dismiss.
        telephonyManager = getContext().getSystemService(TelephonyManager.class);
        if (callStateCallback == null) {
            callStateCallback = new CallStateCallback();
            telephonyManager.registerTelephonyCallback(getContext().getMainExecutor(), callStateCallback);
        }
    }

    @Override
    public void query() {
        if (TextToSpeechUtils.isReady() && TextToSpeechUtils.getTextToSpeech().getVoices() != null) {
            loadVoices();
        } else {
            TextToSpeechUtils.init(this::reloadVoicesLater);
        }

        // Each resume registers the same receiver again, so dismiss must run between resumes.
        // Only senders holding the named permission can deliver the broadcast.
        IntentFilter voiceIntentFilter = new IntentFilter("com.samsung.tts.testdriver.action.UPDATE_GUI");
        context.registerReceiver(voiceUpdateReceiver, voiceIntentFilter, "com.samsung.android.app.telephonyui.permission.VOICE_UPDATED", null, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void dismiss() {
        // TTS release
        if (TextToSpeechUtils.isReady() && TextToSpeechUtils.getTextToSpeech().isSpeaking()) {
            TextToSpeechUtils.getTextToSpeech().stop();
        }

        // unregisterReceiver throws if the receiver is not registered, so dismiss must follow a
        // resume.
        context.unregisterReceiver(voiceUpdateReceiver);
    }

    @Override
    public void setActivityStarter(ActivityStarter activityLauncher) {
        this.activityLauncher = activityLauncher;
    }

    /**
     * For example, a key equal to TRANSLATE_DURING_CALLS_MY_VOICE_LIST gives the my-language raw
     * key; any other key gives the your-language raw key.
     */
    private String getLanguageKey() {
        return getKey().equals(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_LIST.name())
                ? CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey
                : CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey;
    }

    /**
     * Rebuilds the list from scratch, keeping only voices that TranslateVoiceUtils matches to this
     * preference's language.
     */
    private void loadVoices() {
        voices.clear();

        String savedVoiceName = AiManager.instance.getSelectedVoiceName(savedVoiceKey);
        LogUtils.logInfo(TAG, "initVoices savedVoice : %s", savedVoiceName);
        boolean checkVoice = false;

        for (Voice voice : TextToSpeechUtils.getTextToSpeech().getVoices()) {
            if (TranslateVoiceUtils.isMatchingLanguage(voice, getLanguageKey())) {
                if (voice.getName().equals(savedVoiceName)) {
                    checkVoice = true;
                }
                voices.add(voice);
            }
        }

        // When the saved voice name is not among the matching voices (for example, when it is
        // empty), TranslateVoiceUtils is handed the full, unfiltered voice list and the language
        // key.
        if (!checkVoice) {
            TranslateVoiceUtils.putDefaultBixbyVoice(TextToSpeechUtils.getTextToSpeech().getVoices(), getLanguageKey());
        }

        // Sorting by display name fixes the row order, and hasSavedVoice is then computed on this
        // same sorted, filtered list.
        voices.sort(Comparator.comparing(ScreenCallVoiceUtils::getVoiceName));
        hasSavedVoice = ScsSdkHelper.hasAllTtsVoices(voices, savedVoiceKey);
        // A full refresh is needed because the item count can change by one when the install row
        // appears or goes away.
        voiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent response) {
        LogUtils.logInfo(TAG, "onActivityResult : %s %s", requestCode, resultCode);
    }

    /**
     * The action is checked again inside onReceive, and the broadcast is ignored while
     * TextToSpeechUtils is not ready or has no voice list.
     */
    public final BroadcastReceiver createVoiceReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.logInfo(TAG, "tts voice pack update intent is received");
                if (intent.getAction().equals("com.samsung.tts.testdriver.action.UPDATE_GUI")) {
                    if (TextToSpeechUtils.isReady() && TextToSpeechUtils.getTextToSpeech().getVoices() != null) {
                        loadVoices();
                    }
                }
            }
        };
    }

    @Override
    public void onFragmentDestroy() {
        LogUtils.logInfo(TAG, "onFragmentDestroy()");
        if (telephonyManager != null) {
            telephonyManager.unregisterTelephonyCallback(callStateCallback);
        }
    }

    /**
     * Runs as the TextToSpeechUtils.init callback and loads without checking readiness again.
     */
    private void reloadVoicesLater() {
        loadVoices();
    }

    /**
     * Builds a download intent for the saved voice key; setActivityStarter must have run first,
     * because activityLauncher is used without a null check.
     */
    public void launchVoiceSetup() {
        Intent intent = AiManager.createDownloadIntent(savedVoiceKey, context.getString(StringRes.voiceDownloadLabel));
        activityLauncher.startActivityForResult(intent, null, 1031, getKey());
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Resolved once per attach from the key, so the key must already be set when the
        // preference is attached.
        savedVoiceKey = TranslateVoiceUtils.getLanguageSettingsValue(getLanguageKey());
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        voiceRecyclerView = (RecyclerView) holder.findViewById(ResourceIds2.voiceRecyclerView);
        // A null adapter marks a RecyclerView that has not been set up yet, so dividers and the
        // layout manager are added only once even though binding repeats.
        if (voiceRecyclerView.getAdapter() == null) {
            DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerDecoration.setDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.listDivider));
            voiceRecyclerView.addItemDecoration(dividerDecoration);
            voiceRecyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            voiceRecyclerView.setLayoutManager(layoutManager);
            voiceRecyclerView.setAdapter(voiceAdapter);
            SeslRecyclerView.seslSetPenSelectionEnabled(voiceRecyclerView, false);
        }
    }

    /**
     * Item count is the voice count, plus one install row when hasSavedVoice is false.
     */
    private class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.VoiceViewHolder> {

        private VoiceAdapter() {

        }

        @Override
        public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            // View type 1 gets the install layout only while hasSavedVoice is false; the install
            // holder subclasses VoiceViewHolder, so both kinds fit the adapter's holder type.
            if (viewType == 1 && !hasSavedVoice) {
                itemView = LayoutInflater.from(context).inflate(ResourceIds3.voiceInstallItemLayout, parent, false);
                return new InstallVoiceViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.voiceItemLayout, parent, false);
            }
            return new VoiceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(VoiceViewHolder holder, int position) {
            // The install row has no voice behind it; without this return,
            // voices.get(voices.size()) would throw.
            if (holder instanceof InstallVoiceViewHolder) {
                return;
            }

            Voice boundVoice = voices.get(position);
            String boundVoiceName = boundVoice.getName();

            // CallStateCallback rebinds the rows on every call-state change, which keeps this
            // enabled state current.
            holder.getRowLayout().setEnabled(!TuiUtilFeature.isCallActive(context));
            String selectedVoiceName = AiManager.instance.getSelectedVoiceName(savedVoiceKey);
            // With no saved name, the first voice in sorted order is shown checked; every other
            // row compares its name with the empty string and stays unchecked.
            if (selectedVoiceName.isEmpty()
                    && position == 0) {
                holder.getRadioButton().setChecked(true);
            } else {
                holder.getRadioButton().setChecked(boundVoiceName.equals(selectedVoiceName));
            }
            holder.getTitleView().setText(ScreenCallVoiceUtils.getVoiceName(boundVoice));
            // The spoken description is the title, then the item suffix, a space, and the radio
            // button description.
            holder.getTitleView().setContentDescription(holder.getTitleView().getText() + getContext().getString(StringRes.voiceItemDescriptionSuffix) + " " + getContext().getResources().getString(StringRes.radioButtonDescription));
        }

        @Override
        public int getItemViewType(int position) {
            // the row after the last voice is the install entry
            if (position == voices.size()) {
                // For example, with three voices and hasSavedVoice false, the count is 4 and
                // position 3 gets type 1.
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // With setHasStableIds(true), the ids are just positions, so a row's id changes
            // whenever the sorted list shifts.
            return (long) position;
        }

        @Override
        public int getItemCount() {
            // For example, three voices give 3 rows when hasSavedVoice is true and 4 rows when it
            // is false.
            return hasSavedVoice ? voices.size() : voices.size() + 1;
        }

        public class VoiceViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout rowLayout;
            private TextView titleText;
            private RadioButton radioButton;

            VoiceViewHolder(View itemView) {
                super(itemView);
                rowLayout = itemView.findViewById(ResourceIds2.voiceItemContainer);
                titleText = itemView.findViewById(ResourceIds2.voiceItemTitle);
                radioButton = itemView.findViewById(ResourceIds2.voiceItemRadio);
                // InstallVoiceViewHolder replaces this listener with its own.
                itemView.setOnClickListener(this::onItemClicked);
            }

            public LinearLayout getRowLayout() {
                return rowLayout;
            }

            public RadioButton getRadioButton() {
                return radioButton;
            }

            public TextView getTitleView() {
                return titleText;
            }

            private void onItemClicked(View view) {
                // NO_POSITION occurs while the row is being removed or rebound.
                int position = getAbsoluteAdapterPosition();
                // Keeps the voice's existing rate, stores the new voice name through AiManager,
                // and saves the display name under the my or your status key.
                if (position != RecyclerView.NO_POSITION) {
                    SamsungAnalyticsLog.logEvent("059", "0133");
                    Voice boundVoice = voices.get(position);
                    DordeZaVoiceData boundVoiceData = new DordeZaVoiceData(savedVoiceKey);
                    boundVoiceData.setRate(String.valueOf(AiManager.instance.getVoiceRate(savedVoiceKey)));
                    boundVoiceData.setSelectedVoiceName(boundVoice.getName());
                    AiManager.instance.setVoiceDatabase(boundVoiceData);

                    TranslateVoiceUtils.saveTranslateStatus(getKey().equals(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_LIST.name())
                            ? "live_translate_my_voice_display_name"
                            : "live_translate_your_voice_display_name", ScreenCallVoiceUtils.getVoiceName(boundVoice));
                    // The preview runs on the worker, and the full refresh moves the radio check
                    // to the tapped row.
                    BackgroundExecutor.generalWorker.execute(() -> previewVoice(boundVoice));
                    VoiceAdapter.this.notifyDataSetChanged();
                } else {
                    LogUtils.logInfo(TAG, "update viewSize fail because position is -1");
                }
            }

            /**
             * Sets the voice on the shared TextToSpeech; QUEUE_FLUSH drops any preview still
             * playing.
             */
            private Object previewVoice(Voice voice) {
                TextToSpeechUtils.getTextToSpeech().setVoice(voice);
                TextToSpeechUtils.getTextToSpeech().speak(context.getString(TranslateVoiceUtils.getPreviewTextResId(context, getLanguageKey())), TextToSpeech.QUEUE_FLUSH, null, null);
                return null;
            }
        }

        /**
         * Tapping this row launches voice setup instead of selecting a voice.
         */
        class InstallVoiceViewHolder extends VoiceViewHolder {
            InstallVoiceViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this::onInstallClicked);
            }

            private void onInstallClicked(View view) {
                SamsungAnalyticsLog.logEvent("059", "0134");
                launchVoiceSetup();
            }
        }
    }

    /**
     * Every call-state change rebinds all rows so their enabled state follows the call.
     */
    private final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logInfo(TAG, "onCallStateChanged, state", state);
            voiceAdapter.notifyDataSetChanged();
        }
    }
}
