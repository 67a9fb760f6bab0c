/*
 * Holds the prefix values that DeletePrefixDbHelper inserts into a new table.
 */
package app.database;

import android.provider.BaseColumns;

public interface DeletePrefixDefaults extends BaseColumns {
    public static final String[] deletePrefixes = {"12520"};
}
