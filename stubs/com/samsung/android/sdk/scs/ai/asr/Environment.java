// Stand-in for the SCS SDK's environment lookup (outside code: the on-device AI service is another
// app). The service publishes the language packs it offers as a JSON array. No such service runs
// here, so the packs are those of a small fixed set of languages the service supports (en-US and
// ko-KR, the app's default screen-call languages) and of each language of the device's language list
// (the platform's LocaleList, with a country), offered for on-device translation, and each
// text-to-speech engine installed on the device is a voice package for it, with one voice (its
// variant: the engine's package, as the TTS app's provider stand-in, com.samsung.SMT, lists it);
// its on-device pack is the package getTargetResourcePackageName names for the language.
package com.samsung.android.sdk.scs.ai.asr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.LocaleList;
import android.speech.tts.TextToSpeech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Environment {
    /** The languages the service supports on every device (the device's own are offered too). */
    private static final List<Locale> SUPPORTED = List.of(Locale.US, Locale.KOREA);

    public static String getLangpackConfigInfo(Context context) {
        JSONArray packs = new JSONArray();
        try {
            JSONArray voices = new JSONArray();
            for (ResolveInfo engine : context.getPackageManager().queryIntentServices(
                    new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0)) {
                voices.put(new JSONObject().put("target", "bixby").put("type", "multi")
                        .put("name", engine.serviceInfo.packageName)
                        .put("variant", new JSONArray().put(engine.serviceInfo.packageName)));
            }
            List<Locale> languages = new ArrayList<>();
            LocaleList device = LocaleList.getDefault();
            for (int i = 0; i < device.size(); i++) {
                languages.add(device.get(i));
            }
            for (Locale language : SUPPORTED) {
                if (!languages.contains(language)) languages.add(language);
            }
            for (Locale language : languages) {
                if (language.getCountry().isEmpty()) continue;
                packs.put(new JSONObject()
                        .put("languageCode", language.getLanguage() + "-" + language.getCountry())
                        .put("bixbyTextCallInfo", true)
                        .put("ondeviceTransType", "pivot")
                        .put("ondevicePkgName", get(context, language, ConnectionType.LOCAL).getTargetResourcePackageName())
                        .put("ttsPkgs", voices));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return packs.toString();
    }

    private final Locale locale;
    private final ConnectionType connectionType;

    private Environment(Locale locale, ConnectionType connectionType) {
        this.locale = locale;
        this.connectionType = connectionType;
    }

    /** The recognition environment for a language, on the device or through the server. */
    public static Environment get(Context context, Locale locale, ConnectionType connectionType) {
        return new Environment(locale, connectionType);
    }

    /**
     * The package holding the recognition resources for this environment's language: on the device,
     * the on-device pack of that language and country (ko-KR: com.samsung.android.bixby.ondevice.kokr,
     * the package the scam detector runs in); through the server, none.
     */
    public String getTargetResourcePackageName() {
        if (connectionType != ConnectionType.LOCAL || locale.getCountry().isEmpty()) {
            return null;
        }
        return "com.samsung.android.bixby.ondevice." + (locale.getLanguage() + locale.getCountry()).toLowerCase(Locale.ROOT);
    }
}
