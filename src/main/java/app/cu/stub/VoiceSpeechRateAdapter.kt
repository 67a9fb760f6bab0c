/*
 * Shows a single seek bar that sets the text-to-speech rate for one language code. Its progress
 * runs from 80 to 200 and starts at the rate AiManager has stored. While the bar moves, its state
 * description shows the position as a percent of that range. On release the rate is saved together
 * with the current voice name and applied to the engine. The engine is then initialised if it is
 * not ready, or stopped if it is speaking, and the stored voice speaks a preview after a delay.
 */
package app.cu.stub

import android.content.res.ColorStateList
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.SeslSeekBar
import androidx.recyclerview.widget.RecyclerView
import app.binding.SeekBarBinding
import app.cyvadex.TranslateVoiceUtils
import app.context.AppContext
import app.log.LogUtils
import app.res.ColorRes
import app.res.StringRes
import app.task.BackgroundExecutor
import calls.settings.AiManager
import calls.settings.TextToSpeechUtils
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData

open class VoiceSpeechRateAdapter(private val currentLanguageCode: String = "") : RecyclerView.Adapter<VoiceSpeechRateAdapter.SpeechRateViewHolder>() {

    /**
     * There is nothing to bind: the only row sets itself up in its holder's init block.
     */
    override fun onBindViewHolder(holder: SpeechRateViewHolder, position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeechRateViewHolder = SpeechRateViewHolder(
        SeekBarBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    override fun getItemCount(): Int = 1

    inner class SpeechRateViewHolder(private val binding: SeekBarBinding) : RecyclerView.ViewHolder(binding.getRoot()), SeslSeekBar.OnSeekBarChangeListener {
        init {
            this.binding.seekBar.setOnSeekBarChangeListener(this)
            // Progress is the rate itself; toPercentText and the 80 fallback in
            // onStopTrackingTouch use the same bounds.
            this.binding.seekBar.min = 80
            this.binding.seekBar.max = 200
            val colorStateList: ColorStateList = AppContext.getContext().resources.getColorStateList(
                ColorRes.seekBarTint, AppContext.getContext().getTheme()
            )
            this.binding.seekBar.setThumbTintList(colorStateList)
            this.binding.seekBar.setProgressTintList(colorStateList)
            this.binding.seekBar.setHapticFeedbackEnabled(true)
            this.binding.seekBar.setSeamless(true)
            this.binding.seekBar.setProgress(AiManager.getVoiceRate(currentLanguageCode))
        }

        override fun onStartTrackingTouch(seekBar: SeslSeekBar?) {} // 内部已为空函数

        override fun onStopTrackingTouch(seekBar: SeslSeekBar?) {
            // With no seek bar, the minimum of 80 is saved.
            val progress: Int = seekBar?.progress ?: 80
            saveSpeechRate(progress)
            // When the engine is not ready, the voice is applied from the init callback. Otherwise
            // any speech still playing is stopped first, so the new preview at the new rate is the
            // one heard.
            if (!TextToSpeechUtils.isReady()) {
                TextToSpeechUtils.init { this.applySelectedVoice() }
            } else {
                this.stopSpeaking()
                applySelectedVoice()
            }
        }

        override fun onProgressChanged(seekBar: SeslSeekBar?, progress: Int, fromUser: Boolean) {
            this.binding.seekBar.contentDescription = AppContext.getContext().getString(StringRes.speechRateDescription)
            seekBar?.stateDescription = toPercentText(progress)
        }

        /**
         * Maps the rate onto the bar's range as a percent: 80 gives 0%, and 140 gives 60/120*100 =
         * 50%. toInt truncates, so 81 gives 0%, not 0.83%.
         */
        private fun toPercentText(progress: Int): String = "${((progress - 80).toDouble() / (200 - 80).toDouble() * 100.0).toInt()}%"

        private fun saveSpeechRate(rate: Int) {
            LogUtils.logInfo("CU.VoiceSpeechRateAdapter", "setVoiceSpeechRate : %s", rate)
            // The record keeps the current voice name, and a missing name is stored as an empty
            // string, so changing the rate does not change the voice.
            val voiceName: String? = AiManager.getSelectedVoiceName(currentLanguageCode)
            val dordeZaVoiceData = DordeZaVoiceData(currentLanguageCode)
            dordeZaVoiceData.rate = rate.toString()
            dordeZaVoiceData.selectedVoiceName = voiceName.orEmpty()
            AiManager.setVoiceDatabase(dordeZaVoiceData)
            TextToSpeechUtils.setSpeechRate(rate)
        }

        fun stopSpeaking() {
            if (TextToSpeechUtils.getTextToSpeech().isSpeaking()) {
                LogUtils.logInfo("CU.VoiceSpeechRateAdapter", "stopSpeaking, because isSpeaking() is true")
                TextToSpeechUtils.getTextToSpeech().stop()
            }
        }

        internal fun applySelectedVoice() {
            val voiceName: String? = AiManager.getSelectedVoiceName(currentLanguageCode)
            // Finds the stored voice by name among the engine's voices; when none matches, the
            // engine keeps its current voice.
            TextToSpeechUtils.getTextToSpeech().getVoices().stream()
                .filter { voice: Voice -> voice.getName() != null && voice.getName() == voiceName }
                .findFirst()
                .ifPresent { voice: Voice ->
                    TextToSpeechUtils.getTextToSpeech().setVoice(voice)
                }
            // The preview runs on the background worker after the delay given below. QUEUE_FLUSH
            // drops anything still queued.
            BackgroundExecutor.generalWorker.scheduleDelayed(
                {
                    LogUtils.logInfo("CU.VoiceSpeechRateAdapter", "speakPreview")
                    TextToSpeechUtils.getTextToSpeech().speak(
                        AppContext.getContext().getString(
                            TranslateVoiceUtils.getPreviewTextResIdWithVariant(AppContext.getContext(), null, currentLanguageCode)
                        ),
                        TextToSpeech.QUEUE_FLUSH, null, null
                    )
                    null
                },
                100
            )
        }
    }

    companion object
}
