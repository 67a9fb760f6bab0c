/*
 * Keeps one process-wide TextToSpeech engine in static fields, along with a readiness flag and a
 * single ready listener. init creates the engine, or rebuilds it if an earlier one never became
 * ready. onInit marks readiness, applies the stored speech rate and calls the listener. shutDown
 * releases the engine and clears the flag and the listener.
 */
package calls.settings;

import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.log.LogUtils;

import app.context.AppContext;

public class TextToSpeechUtils {
    /**
     * This percentage applies when the global speech-rate setting is absent; 100 maps to rate 1.0.
     */
    public static int sDefaultSpeechRate = 100;
    public static OnTtsReadyListener sReadyListener;
    public static boolean sReady;
    public static TextToSpeech sTextToSpeech;

    public interface OnTtsReadyListener {
        void onReady();
    }

    public static TextToSpeech getTextToSpeech() {
        return sTextToSpeech;
    }

    public static void init(OnTtsReadyListener listener) {
        // The listener is replaced on every call, but an engine that already exists and is ready
        // does not invoke it here, so callers should check isReady.
        sReadyListener = listener;
        LogUtils.logInfo("CU.TextToSpeechUtils", "initTextToSpeech sTextToSpeech %s %s", sTextToSpeech, Boolean.valueOf(sReady));
        if (sTextToSpeech == null) {
            sTextToSpeech = new TextToSpeech(AppContext.getContext(), i -> onInit(i), "com.samsung.SMT");
        } else if (!sReady) {
            LogUtils.logInfo("CU.TextToSpeechUtils", "TextToSpeech is incomplete so shutdown and recreate");
            shutDown();
            // shutDown clears the listener, so it is set again before the engine is rebuilt.
            sReadyListener = listener;
            sTextToSpeech = new TextToSpeech(AppContext.getContext(), i -> onInit(i), "com.samsung.SMT");
        }
    }

    public static boolean isReady() {
        return sReady;
    }

    public static void onInit(int status) {
        if (sTextToSpeech == null) {
            LogUtils.logInfo("CU.TextToSpeechUtils", "sTextToSpeech is null");
            return;
        }
        // On failure sReady stays false, so the next init discards this engine and builds another.
        if (status != TextToSpeech.SUCCESS) {
            LogUtils.logInfo("CU.TextToSpeechUtils", "TextToSpeech init failed %s", Integer.valueOf(status));
            return;
        }
        LogUtils.logInfo("CU.TextToSpeechUtils", "TextToSpeech is created");
        sReady = true;
        setSpeechRate(Settings.Global.getInt(AppContext.getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_VOICE_SPEECH_RATE.rawKey, sDefaultSpeechRate));
        OnTtsReadyListener onTtsReadyListener = sReadyListener;
        if (onTtsReadyListener != null) {
            onTtsReadyListener.onReady();
        }
    }

    // The stored rate is a percentage, 100 being normal speed.
    public static void setSpeechRate(int speechRate) {
        TextToSpeech textToSpeech = sTextToSpeech;
        if (textToSpeech != null) {
            // Example: a stored 150 becomes 1.5f and 50 becomes 0.5f; with no engine the call does
            // nothing.
            textToSpeech.setSpeechRate(((float) speechRate) / 100.0f);
        }
    }

    public static void shutDown() {
        if (sTextToSpeech != null) {
            LogUtils.logInfo("CU.TextToSpeechUtils", "shutDownTextToSpeech");
            sReady = false;
            sTextToSpeech.shutdown();
            sTextToSpeech = null;
        }
        if (sReadyListener != null) {
            sReadyListener = null;
        }
    }
}
