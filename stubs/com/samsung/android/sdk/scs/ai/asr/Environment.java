// Stand-in for the SCS SDK's environment lookup (outside code: the on-device AI service is another
// app). The service publishes the language packs it offers as a JSON array; no such service runs
// here, so the list it gives is empty.
package com.samsung.android.sdk.scs.ai.asr;

import android.content.Context;

public class Environment {
    public static String getLangpackConfigInfo(Context context) {
        return "[]";
    }
}
