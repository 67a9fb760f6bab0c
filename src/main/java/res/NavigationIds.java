package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class NavigationIds {
    public static final int selectLanguageGraph = R.xml.select_language_graph;
}
