/*
 * Shows a tinted seek bar for the text-to-speech rate and stops any speech in progress when
 * dismissed. The bar's maximum is the top rate of 200 shifted through toSeekValue, and formatRate
 * turns a bar position into a percentage of that maximum. onUpdateEnabled greys the row out while
 * a call is active.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.SeslSeekBar;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import calls.settings.TextToSpeechUtils;

import app.log.LogUtils;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;

import app.carrier2.TuiUtilFeature;

import app.callbacks.Dismissable;
import app.callbacks.OnUpdateEnabledListener;

public class BasicVoiceSpeechRatePreference extends Preference implements Dismissable, OnUpdateEnabledListener {
    private static final String TAG = "CU.BasicVoiceSpeechRatePreference";
    public SeslSeekBar seekBar;

    public BasicVoiceSpeechRatePreference(Context context) {
        super(context);
        setLayoutResource(LayoutRes.basic_voice_speech_rate_preference);
    }

    @Override
    public void dismiss() {
        LogUtils.logInfo(TAG, "onFragmentPaused");
        stopSpeakingIfNeeded();
    }

    // The seek bar starts at zero, so rates are shifted down by 80.
    public int toSeekValue(int progress) {
        return progress - 80;
    }

    public String formatRate(int progress) {
        // Dividing by the 120-step maximum gives the share of the bar: progress 60 gives 60/120 =
        // 0.5, shown as "50%"; progress 0 gives "0%" and 120 gives "100%".
        return Math.round((progress / (float) toSeekValue(200)) * 100) + "%";
    }

    public void stopSpeakingIfNeeded() {
        // Each check guards the next one: speech is stopped only when the engine is ready, present
        // and currently speaking, so a call with no engine does nothing.
        if (TextToSpeechUtils.isReady()
                && TextToSpeechUtils.getTextToSpeech() != null
                && TextToSpeechUtils.getTextToSpeech().isSpeaking()) {
            LogUtils.logInfo(TAG, "stopSpeaking, because isSpeaking() is true");
            TextToSpeechUtils.getTextToSpeech().stop();
        }
    }

    @Override
    public void onUpdateEnabled() {
        LogUtils.logInfo(TAG, "onUpdateEnabled");
        // Enabled is the inverse of call activity, so the row is disabled for as long as a call is
        // active.
        setEnabled(!TuiUtilFeature.isCallActive(getContext()));
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // seekBar is replaced on every bind.
        seekBar = (SeslSeekBar) holder.findViewById(IdRes.seekbar);
        SeslSeekBar bar = seekBar;

        // toSeekValue(200) is 120, so the bar runs from 0 to 120, matching rates 80 to 200.
        bar.setMax(toSeekValue(200));

        ColorStateList colorStateList = getContext().getResources().getColorStateList(
                ColorRes.speech_rate_seekbar_tint, getContext().getTheme());

        bar.setThumbTintList(colorStateList);
        bar.setProgressTintList(colorStateList);
        bar.setSeamless(true);
        bar.setHapticFeedbackEnabled(true);
    }
}
