/*
 * Keeps two tables, int_prefix and country_code, in one database and fills them when the file is
 * first created. onCreate builds both tables, then reads the preferences that getPhonePreferences
 * opens from the com.android.phone package. When these are missing or empty,
 * insertDefaultCountryCodes writes built-in rows; otherwise numbered keys are parsed into per-slot
 * arrays and passed to migrateCountryCodes and migrateIntPrefixes. In each table at most one row
 * gets set_checked 1, marking the selected entry.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

import app.log.LogUtils;
import app.res.ArrayIds;

public class AssistInternationalCallDbHelper extends SQLiteOpenHelper {
    private static final String CREATE_COUNTRY_CODE_TABLE = "CREATE TABLE country_code (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,number TEXT NOT NULL,set_checked INTEGER DEFAULT 0);";
    private static final String CREATE_IPREFIX_TABLE = "CREATE TABLE int_prefix (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,code TEXT NOT NULL,set_checked INTEGER DEFAULT 0);";
    private static final String DROP_COUNTRY_CODE_TABLE = "DROP TABLE IF EXISTS country_code";
    private static final String DROP_IPREFIX_TABLE = "DROP TABLE IF EXISTS int_prefix";
    private static final String INSERT_COUNTRY_CODE = "INSERT INTO country_code ('NAME', 'NUMBER', 'SET_CHECKED') values ('";
    private static final String INSERT_COUNTRY_CODE_ARGS = "INSERT INTO country_code ('NAME', 'NUMBER', 'SET_CHECKED') values (?, ?, ?);";
    private static final String INSERT_IPREFIX_ARGS = "INSERT INTO int_prefix ('NAME', 'CODE', 'SET_CHECKED') values (?, ?, ?);";
    private static final String SQL_APO = "', '";
    private static final String SQL_END = "');";
    private static final String TAG = "CP.AssistInternationalCallDbHelper";
    public final Context context;

    public AssistInternationalCallDbHelper(Context context) {
        super(context, "assist_international_call.database", null, 1);
        this.context = context;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_IPREFIX_TABLE);
        db.execSQL(CREATE_COUNTRY_CODE_TABLE);
        LogUtils.logInfo(TAG, "create table");
        SharedPreferences mDialingAssistPref = getPhonePreferences(this.context);
        if (mDialingAssistPref == null) {
            insertDefaultCountryCodes(db);
            return;
        }
        Map<String, ?> allPreferences = mDialingAssistPref.getAll();
        if (allPreferences.size() == 0) {
            insertDefaultCountryCodes(db);
            return;
        }
        // All four arrays are sized by the total preference count, so a numbered key fits only
        // when its number is below that count; with 6 preferences, international_name7 would index
        // past the end and throw.
        String[] countryName = new String[allPreferences.size()];
        String[] prefixName = new String[allPreferences.size()];
        String[] countryNumber = new String[allPreferences.size()];
        String[] prefixNumber = new String[allPreferences.size()];
        // The selected slot stays 1, the first slot the migrate loops read, when no index
        // preference is stored.
        int countryIndex = 1;
        int prefixIndex = 1;
        for (int i = 0; i < allPreferences.size(); i++) {
            String key = (String) allPreferences.keySet().toArray()[i];
            // Keys equal to a bare prefix, with no number after it, are skipped, as is the country
            // code index key, so parseInt never sees an empty or non-numeric suffix.
            if (!key.equals("international_name") && !key.equals("international_access_code") && !key.equals("international_dialing_assist_country_name") && !key.equals("international_dialing_assist_country_code") && !key.equals("international_dialing_assist_country_code_index")) {
                // numbered keys carry their list position after the key prefix
                if (key.equals("international_dialing_assist_country_name_index")) {
                    // The two index keys are tested before the startsWith branches because they
                    // share those prefixes, and their _index suffix would fail parseInt; each must
                    // be stored as an Integer for the cast.
                    countryIndex = ((Integer) allPreferences.get(key)).intValue();
                } else if (key.equals("international_access_index")) {
                    prefixIndex = ((Integer) allPreferences.get(key)).intValue();
                } else if (key.startsWith("international_dialing_assist_country_name")) {
                    // 41 is the length of the country-name prefix, so
                    // international_dialing_assist_country_name2 stores its value in
                    // countryName[2].
                    countryName[Integer.parseInt(key.substring(41, key.length()))] = (String) allPreferences.get(key);
                } else if (key.startsWith("international_name")) {
                    // 18 is the length of international_name, so international_name3 fills
                    // prefixName[3].
                    prefixName[Integer.parseInt(key.substring(18, key.length()))] = (String) allPreferences.get(key);
                } else if (key.startsWith("international_dialing_assist_country_code")) {
                    countryNumber[Integer.parseInt(key.substring(41, key.length()))] = (String) allPreferences.get(key);
                } else if (key.startsWith("international_access_code")) {
                    // 25 is the length of international_access_code; the number after it picks the
                    // slot in prefixNumber.
                    prefixNumber[Integer.parseInt(key.substring(25, key.length()))] = (String) allPreferences.get(key);
                }
            }
        }
        // Names and numbers are paired by slot, so a name whose matching code key is absent leaves
        // a null that the migrate methods skip.
        migrateCountryCodes(db, countryName, countryNumber, countryIndex);
        migrateIntPrefixes(db, prefixName, prefixNumber, prefixIndex);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1) {
            db.execSQL(DROP_IPREFIX_TABLE);
            db.execSQL(DROP_COUNTRY_CODE_TABLE);
            onCreate(db);
        }
    }

    /**
     * Inserts one row for each slot from 1 upward whose name and code are both non-empty, using
     * bound arguments; slot 0 is never read. With currentIndex 2 and slots 1 and 2 filled, slot 1
     * is written with set_checked 0, slot 2 with 1, and the log reports 2.
     */
    public final void migrateIntPrefixes(SQLiteDatabase db, String[] name, String[] code, int currentIndex) {
        String empty1;
        int count = 0;
        for (int i = 1; i < name.length; i++) {
            if (name[i] != null && !name[i].isEmpty() && (empty1 = code[i]) != null && !empty1.isEmpty()) {
                db.execSQL(INSERT_IPREFIX_ARGS, new Object[]{name[i], code[i], i == currentIndex ? "1" : "0"});
                count++;
            }
        }
        LogUtils.logInfo(TAG, "International prefix migration complete. %s", Integer.valueOf(count));
    }

    /**
     * Uses the same pairing and selection rule as migrateIntPrefixes, on country_code; a
     * currentIndex that matches no filled slot leaves every row unchecked.
     */
    public final void migrateCountryCodes(SQLiteDatabase db, String[] name, String[] code, int currentIndex) {
        String empty1;
        int count = 0;
        for (int i = 1; i < name.length; i++) {
            if (name[i] != null && !name[i].isEmpty() && (empty1 = code[i]) != null && !empty1.isEmpty()) {
                db.execSQL(INSERT_COUNTRY_CODE_ARGS, new Object[]{name[i], code[i], i == currentIndex ? "1" : "0"});
                count++;
            }
        }
        LogUtils.logInfo(TAG, "country code migration complete. %s", Integer.valueOf(count));
    }

    /**
     * Writes one fixed int_prefix row already marked selected, then one country_code row per name
     * and number pair from the two resource arrays.
     */
    public final void insertDefaultCountryCodes(SQLiteDatabase db) {
        String insertWorldCall = "INSERT INTO int_prefix ('NAME', 'CODE', 'SET_CHECKED') values ('WORLD CALL', '009130010', '1');";
        db.execSQL(insertWorldCall);
        String[] defaultName = this.context.getResources().getStringArray(ArrayIds.defaultCountryNames);
        String[] defaultNumber = this.context.getResources().getStringArray(ArrayIds.defaultCountryNumbers);
        int length = defaultName.length;
        // The loop stops at the shorter array, so surplus entries are dropped, and only the first
        // pair, i equal 0, is marked checked.
        for (int i = 0; i < length && i < defaultNumber.length; i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(INSERT_COUNTRY_CODE);
            sb.append(defaultName[i]);
            sb.append(SQL_APO);
            sb.append(defaultNumber[i]);
            sb.append(SQL_APO);
            sb.append(i == 0 ? "1" : "0");
            sb.append(SQL_END);
            db.execSQL(sb.toString());
        }
    }

    /**
     * Reads the network_service_settings preferences through a package context for
     * com.android.phone with the multi-process mode flag; returns null when that package cannot be
     * found.
     */
    public final SharedPreferences getPhonePreferences(Context context) {
        try {
            return context.createPackageContext("com.android.phone", 0).getSharedPreferences("network_service_settings", Context.MODE_MULTI_PROCESS);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logInfo(TAG, "getSharedPreferences NameNotFoundException");
            return null;
        }
    }
}
