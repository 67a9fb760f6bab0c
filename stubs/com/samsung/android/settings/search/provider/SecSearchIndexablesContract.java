// Stand-in for the vendor settings app's search-index contract (outside code): the column names of
// the cursors that an indexable provider returns to the settings search host.
package com.samsung.android.settings.search.provider;

public final class SecSearchIndexablesContract {
    /** Where each query of SecSearchIndexablesProvider is answered, under the provider's authority. */
    public static final String INDEXABLES_XML_RES_PATH = "settings/indexables_xml_res";
    public static final String INDEXABLES_RAW_PATH = "settings/indexables_raw";
    public static final String DYNAMIC_INDEXABLES_RAW_PATH = "settings/dynamic_indexables_raw";
    public static final String NON_INDEXABLES_KEYS_PATH = "settings/non_indexables_key";
    public static final String SITE_MAP_PAIRS_PATH = "settings/site_map_pairs";

    /** One searchable row: positions 1 title, 2 summary, 6 screen title, 7 class, 9 action, 12 key. */
    public static final String[] INDEXABLES_RAW_COLUMNS = {
            "rank", "title", "summaryOn", "summaryOff", "entries", "keywords", "screenTitle",
            "className", "iconResId", "intentAction", "intentTargetPackage", "intentTargetClass",
            "key", "user_id", "payload_type", "payload"};

    public static final String[] INDEXABLES_XML_RES_COLUMNS = {
            "rank", "xmlResId", "className", "iconResId", "intentAction", "intentTargetPackage",
            "intentTargetClass"};

    /** Keys the host must hide from search results. */
    public static final String[] NON_INDEXABLES_KEYS_COLUMNS = {"key"};

    /** Parent and child screens, so the host can show a result's path. */
    public static final String[] SITE_MAP_COLUMNS = {"parent_class", "parent_title", "child_class", "child_title"};

    private SecSearchIndexablesContract() {
    }
}
