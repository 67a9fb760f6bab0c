package com.samsung.android.app.telephonyui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The device's text-to-speech engine service: a TextToSpeech made for an engine app that is
 * installed binds it and is told it is ready (onInit SUCCESS) once bound, as on a device; the engine
 * speaks each language of the device's language list (with a country) and en-US and ko-KR (the
 * languages the AI service stand-in supports on every device), one voice each, whose variant is
 * the engine's package and whose name its label (as its language provider's stand-in lists them).
 */
@Implements(TextToSpeech.class)
public class TtsEngineShadow extends ShadowTextToSpeech {
    private String engine;

    @Implementation
    @Override
    protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine, String packageName, boolean useFallback) {
        super.__constructor__(context, listener, engine, packageName, useFallback);
        this.engine = engine;
        if (listener != null && service(context) != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
        }
    }

    /** The engine's service, or null when that engine app is not installed. */
    private ResolveInfo service(Context context) {
        Intent bind = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE).setPackage(engine);
        return engine == null ? null : context.getPackageManager().resolveService(bind, 0);
    }

    @Implementation
    @Override
    protected Set<Voice> getVoices() {
        Set<Voice> voices = new HashSet<>(super.getVoices());
        if (service(getContext()) != null) {
            PackageManager pm = getContext().getPackageManager();
            String name;
            try {
                name = pm.getApplicationLabel(pm.getApplicationInfo(engine, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                name = engine;
            }
            LocaleList languages = LocaleList.forLanguageTags(LocaleList.getDefault().toLanguageTags() + ",en-US,ko-KR");
            for (int i = 0; i < languages.size(); i++) {
                Locale language = languages.get(i);
                if (!language.getCountry().isEmpty()) {
                    voices.add(new Voice(language.toLanguageTag() + "-SMT" + engine, language, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL,
                            false, Set.of("variant=" + engine, "name=" + name)));
                }
            }
        }
        return voices;
    }
}
