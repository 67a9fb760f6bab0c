package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class XmlResources {
    public static final int dsa_settings = R.xml.dsa_settings;
}
