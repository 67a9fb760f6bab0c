/*
 * Builds a RecyclerView whose one list is three adapters joined together: a hint, the voice list
 * and the speech rate. The language side comes from the fragment arguments and is resolved through
 * the activity-scoped LanguageViewModel. That language's name also becomes the action bar title.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callsettings2.LanguageType
import app.cu.stub.LanguageHintAdapter
import app.cu.stub.VoiceListAdapter
import app.cu.stub.VoiceSpeechRateAdapter
import app.cyvadex.TranslateVoiceUtils
import app.viewmodel2.LanguageViewModel
import calls.settings.TextToSpeechUtils

/**
 * The voice of one side's language (the languages-and-voices screen's voice button, which names
 * the side by "language_group_key"): a hint naming the language, the text-to-speech voices of the
 * language to pick from, and the speech rate.
 */
class LanguageDetailFragment : Fragment() {
    /**
     * Scoped to the activity, so this fragment reads the same language choices as the activity's
     * other fragments.
     */
    private val sharedViewModel: LanguageViewModel by lazy {
        ViewModelProvider(requireActivity())[LanguageViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both the arguments and the group are required; if either is missing, this throws instead
        // of showing an empty screen.
        val group = requireArguments().getSerializable("language_group_key", LanguageType::class.java)!!
        val language = sharedViewModel.languageFor(group)
        (requireActivity() as AppCompatActivity).supportActionBar?.title = language.name
        val voices = VoiceListAdapter(language.code)
        // The voice list starts empty and is filled when the init callback runs, with the engine's
        // voices that match the language code, allowing fallback matches.
        TextToSpeechUtils.init {
            voices.replaceVoices(TextToSpeechUtils.getTextToSpeech().voices.orEmpty().filter {
                TranslateVoiceUtils.isMatchingLanguageWithFallback(it, "", language.code)
            })
        }
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // ConcatAdapter shows the three adapters one after another in one scroll: the hint
            // first, then the voices, then the rate.
            adapter = ConcatAdapter(LanguageHintAdapter(language.name), voices, VoiceSpeechRateAdapter(language.code))
        }
    }
}
