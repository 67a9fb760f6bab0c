/*
 * Lists text-to-speech voices for one language code, filled wholesale by replaceVoices. Each row
 * shows a voice name, and its radio button is checked when that name equals the voice name
 * AiManager has stored for the language. A click stores a record that keeps the saved rate but
 * holds the new voice name, applies that rate, and on the background worker sets the voice and
 * speaks a preview. All rows are then redrawn so the check moves.
 */
package app.cu.stub

import android.speech.tts.Voice
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.RadioOptionBinding
import app.cyvadex.TranslateVoiceUtils
import app.context.AppContext
import app.res.ColorRes
import app.res.ResourceIds
import app.task.BackgroundExecutor
import calls.settings.AiManager
import calls.settings.ScreenCallVoiceUtils
import calls.settings.TextToSpeechUtils
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData

class VoiceListAdapter(private val currentLanguageCode: String = "") : RecyclerView.Adapter<VoiceListAdapter.VoiceViewHolder>() {
    /**
     * replaceVoices clears this list and copies the elements into it, so later changes to the list
     * passed in do not show here.
     */
    private val voices: MutableList<Voice> = ArrayList()

    override fun onBindViewHolder(holder: VoiceViewHolder, position: Int) {
        val voice = this.voices[position]
        holder.bindName(voice)
        holder.bindSelection(voice)
    }

    override fun getItemCount(): Int = this.voices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceViewHolder = LayoutInflater.from(parent.context).let { layoutInflater ->
        VoiceViewHolder(RadioOptionBinding.inflate(layoutInflater, parent, false))
    }

    fun replaceVoices(list: List<Voice>) {
        this.voices.clear()
        this.voices.addAll(list)
        notifyDataSetChanged()
    }

    inner class VoiceViewHolder(private val binding: RadioOptionBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        init {
            this.binding.getRoot().minHeight = AppContext.getContext().resources.getDimensionPixelSize(ResourceIds.listItemMinHeight)
            this.binding.getRoot().background = ContextCompat.getDrawable(AppContext.getContext(), ColorRes.itemBackground)
            // The icon is hidden for good in this list; the selection is shown by the radio button
            // instead.
            this.binding.icon.visibility = View.GONE
            // 在初始化代码块中将当前 ViewHolder 实例显式地"捕获"进 lambda
            val self = this
            binding.getRoot().setOnClickListener { view ->
                val voice = voices.getOrNull(self.bindingAdapterPosition) ?: return@setOnClickListener
                val dordeZaVoiceData = DordeZaVoiceData(currentLanguageCode)
                val aiManager = AiManager
                // The rate is read back from AiManager and written unchanged, so a click changes
                // only the voice name in the saved record.
                dordeZaVoiceData.rate = aiManager.getVoiceRate(currentLanguageCode).toString()
                val voiceName = voice.getName()
                dordeZaVoiceData.selectedVoiceName = voiceName
                aiManager.setVoiceDatabase(dordeZaVoiceData)
                TextToSpeechUtils.setSpeechRate(aiManager.getVoiceRate(currentLanguageCode))
                // The voice is set and the preview spoken on the background worker; queue mode 0
                // is TextToSpeech.QUEUE_FLUSH, which drops any speech still queued.
                BackgroundExecutor.generalWorker.schedule {
                    TextToSpeechUtils.getTextToSpeech().setVoice(voice)
                    TextToSpeechUtils.getTextToSpeech().speak(AppContext.getContext().getString(TranslateVoiceUtils.getPreviewTextResIdWithVariant(AppContext.getContext(), null, currentLanguageCode)), 0, null, null)
                    null
                }
                // Every row is redrawn, because bindSelection reads the newly saved name and moves
                // the radio check to the clicked voice.
                notifyDataSetChanged()
            }
        }

        internal fun bindName(voice: Voice) {
            this.binding.label.text = ScreenCallVoiceUtils.getVoiceName(voice)
            this.binding.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getContext().resources.getDimensionPixelSize(ResourceIds.listItemTextSize).toFloat())
        }

        internal fun bindSelection(voice: Voice) {
            this.binding.radio.visibility = View.VISIBLE
            // Compares with AiManager's stored name rather than a local field, so the checked row
            // follows the saved data.
            this.binding.radio.isChecked = voice.getName().equals(AiManager.getSelectedVoiceName(currentLanguageCode))
        }
    }

    companion object
}
