// Stand-in for the vendor text-to-speech app's language provider (another app, authority
// com.samsung.SMT.LanguageProvider), which lists the voices that app has installed. Its voices
// here are those the platform has: each text-to-speech engine installed on the device speaks each
// language of the device's language list (the platform's LocaleList, with a country) and en-US and
// ko-KR, as the AI service stand-in (Environment) offers them; the engine's package is the voice's
// variant and its label the voice's name. Tests and the start register it under its authority, the
// way the platform joins the real one.
package com.samsung.SMT;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.LocaleList;
import android.speech.tts.TextToSpeech;

import java.util.Arrays;
import java.util.Locale;

import standin.StandInProvider;

public class LanguageProviderStandIn extends StandInProvider {
    /** The query "available_voices": a row a voice, its locale in ISO-3 form ("eng-USA"). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (projection == null || !Arrays.asList(projection).contains("available_voices")) {
            return null;
        }
        MatrixCursor voices = new MatrixCursor(new String[]{"locale", "variant", "name", "preload", "personaltts"});
        PackageManager pm = getContext().getPackageManager();
        LocaleList languages = LocaleList.forLanguageTags(LocaleList.getDefault().toLanguageTags() + ",en-US,ko-KR");
        for (ResolveInfo engine : pm.queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0)) {
            String name = engine.serviceInfo.applicationInfo != null
                    ? pm.getApplicationLabel(engine.serviceInfo.applicationInfo).toString() : engine.serviceInfo.packageName;
            for (int i = 0; i < languages.size(); i++) {
                Locale language = languages.get(i);
                if (language.getCountry().isEmpty()) continue;
                voices.addRow(new Object[]{language.getISO3Language() + "-" + language.getISO3Country(),
                        engine.serviceInfo.packageName, name, "true", "false"});
            }
        }
        return voices;
    }
}
