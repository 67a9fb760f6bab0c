/*
 * Callback the registrar classes use to file one PreferenceItem per BelraLiaKey.
 */
package app.belralia.ui;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

public interface EntryRegistrar {

    void register(BelraLiaKey key, PreferenceItem item);
}
