// Stand-in for the contacts app's preset-image library (the coloured circle a contact without a
// photo gets): every contact gets the app's one preset circle.
package com.samsung.android.contacts.presetimage;

import com.samsung.android.app.telephonyui.R;

public final class PresetImageUtil {
    private PresetImageUtil() {
    }

    public static int getCirclePresetImage(long contactId, String name) {
        return R.drawable.contact_preset_circle;
    }
}
