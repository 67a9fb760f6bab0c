// Stand-in for the SCS SDK's environment lookup (outside code: the on-device AI service is another
// app). The service publishes the language packs it offers as a JSON array; no such service runs
// here, so the list it gives is empty.
package com.samsung.android.sdk.scs.ai.asr;

import android.content.Context;

import java.util.Locale;

public class Environment {
    public static String getLangpackConfigInfo(Context context) {
        return "[]";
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
     * The package holding the recognition resources for this environment's language. The AI
     * service publishes no language pack here (see getLangpackConfigInfo), so there is none.
     */
    public String getTargetResourcePackageName() {
        return null;
    }
}
