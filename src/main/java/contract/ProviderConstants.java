package contract;

import android.net.Uri;

/**
 * Content URIs of the app's own providers.
 */
public final class ProviderConstants {
    /** The vcid_number table that VcidProvider serves under its authority. */
    public static final Uri VCID_CONTENT_URI =
            Uri.parse("content://com.samsung.android.app.telephonyui.vcid/vcid_number");

    private ProviderConstants() {
    }
}
