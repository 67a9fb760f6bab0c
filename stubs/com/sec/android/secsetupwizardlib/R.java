// Stand-in for the vendor setup wizard library's generated R class: the library's resource names with
// the app's ids (its resources ship in src/main/res: strings_suw.xml, arrays_suw.xml, ids_suw.xml,
// drawable/sswl_voice_guide_button_{on,off}.xml).
package com.sec.android.secsetupwizardlib;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int bixby_support_locale_names = com.samsung.android.app.telephonyui.R.array.bixby_support_locale_names;
        public static final int bixby_support_locale_names_us = com.samsung.android.app.telephonyui.R.array.bixby_support_locale_names_us;
    }

    public static final class drawable {
        public static final int sswl_voice_guide_button_on = com.samsung.android.app.telephonyui.R.drawable.sswl_voice_guide_button_on;
        public static final int sswl_voice_guide_button_off = com.samsung.android.app.telephonyui.R.drawable.sswl_voice_guide_button_off;
    }

    public static final class id {
        public static final int sswl_voice_guide_button_icon = com.samsung.android.app.telephonyui.R.id.sswl_voice_guide_button_icon;
    }

    public static final class string {
        public static final int sswl_voice_guide_tts = com.samsung.android.app.telephonyui.R.string.sswl_voice_guide_tts;
        public static final int sswl_on_tts = com.samsung.android.app.telephonyui.R.string.sswl_on_tts;
        public static final int sswl_off_tts = com.samsung.android.app.telephonyui.R.string.sswl_off_tts;
    }
}
