// Stand-in for the vendor settings app's search-index contract (outside code): the column names of
// the cursors that an indexable provider returns to the settings search host, those of the
// platform's SearchIndexablesContract (hidden API, in the android-all jar).
package com.samsung.android.settings.search.provider;

import android.provider.SearchIndexablesContract;

public final class SecSearchIndexablesContract {
    /** One searchable row: positions 1 title, 2 summary, 5 keywords, 6 screen title, 7 class, 9 action, 12 key. */
    public static final String[] INDEXABLES_RAW_COLUMNS = SearchIndexablesContract.INDEXABLES_RAW_COLUMNS;

    /** Keys the host must hide from search results. */
    public static final String[] NON_INDEXABLES_KEYS_COLUMNS = SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS;

    /** Parent and child screens, so the host can show a result's path. */
    public static final String[] SITE_MAP_COLUMNS = SearchIndexablesContract.SITE_MAP_COLUMNS;

    private SecSearchIndexablesContract() {
    }
}
