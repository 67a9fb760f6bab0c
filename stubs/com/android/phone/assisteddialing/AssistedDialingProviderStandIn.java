// Stand-in for the phone app's assisted-dialing provider (a host outside this app, authority
// assisteddialing): the country lookup table mcc_otalookup (one row a country: name, MCC and its
// dialing details), the chosen reference country (refcountry), the restore of the table
// (mcc_otalookup/restore) and the country the network is in (ota_country). Until a reference
// country is chosen (and after a restore) it is the device's country, which the table holds at
// row 212, the row the phone's settings take as the reference country while none is chosen
// (assisted_dialing_reference_country's default). The table is built from the platform's MCC
// table and phone-number metadata, kept in an in-memory database.
package com.android.phone.assisteddialing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.android.internal.telephony.MccTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class AssistedDialingProviderStandIn extends ContentProvider {
    /** The row of the device's country: the reference country while none is chosen. */
    private static final int DEFAULT_ROW = 212;
    private SQLiteOpenHelper helper;
    /** The chosen reference country (a row of the lookup table, 1-based); null: the device's country. */
    private Integer reference;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // columns in the order the app reads them by index
                db.execSQL("CREATE TABLE mcc_otalookup (_id INTEGER PRIMARY KEY, country TEXT, mcc TEXT, idd TEXT,"
                        + " ndd TEXT, iso TEXT, countrycode TEXT, mnc_len TEXT, area_city_code TEXT, national_num_len TEXT)");
                fill(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** One row a country that has an MCC, sorted by name (the device's at DEFAULT_ROW), with its first MCC. */
    private void fill(SQLiteDatabase db) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        Set<String> seen = new TreeSet<>();
        List<String[]> rows = new ArrayList<>();
        for (int mcc = 200; mcc < 1000; mcc++) {
            String iso = MccTable.countryCodeForMcc(mcc).toUpperCase(Locale.ROOT);
            if (iso.isEmpty() || !seen.add(iso)) {
                continue;
            }
            int code = util.getCountryCodeForRegion(iso);
            rows.add(new String[] {new Locale("", iso).getDisplayCountry(), Integer.toString(mcc), idd(util, iso),
                    util.getNddPrefixForRegion(iso, true), iso, code == 0 ? null : Integer.toString(code),
                    Integer.toString(MccTable.smallestDigitsMccForMnc(mcc))});
        }
        rows.sort((a, b) -> a[0].compareTo(b[0]));
        String device = deviceCountry();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[4].equals(device)) {
                rows.add(DEFAULT_ROW - 1, rows.remove(i));
                break;
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            ContentValues values = new ContentValues();
            values.put("_id", i + 1);
            values.put("country", row[0]);
            values.put("mcc", row[1]);
            values.put("idd", row[2]);
            values.put("ndd", row[3]);
            values.put("iso", row[4]);
            values.put("countrycode", row[5]);
            values.put("mnc_len", row[6]);
            db.insert("mcc_otalookup", null, values);
        }
    }

    /** The prefix dialed from the region to call abroad: what precedes another country's code. */
    private static String idd(PhoneNumberUtil util, String iso) {
        int code = util.getCountryCodeForRegion(iso);
        if (code == 0) {
            return null;
        }
        String other = code == 1 ? "GB" : "US";
        String abroad = util.formatOutOfCountryCallingNumber(util.getExampleNumber(other), iso);
        int space = abroad.indexOf(' ');
        return abroad.startsWith("+") || space <= 0 ? null : abroad.substring(0, space);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String path = uri.getPath();
        SQLiteDatabase db = helper.getReadableDatabase();
        if ("/mcc_otalookup".equals(path)) {
            return db.query("mcc_otalookup", projection, null, null, null, null, "_id");
        } else if ("/refcountry".equals(path)) {
            return reference != null
                    ? db.query("mcc_otalookup", projection, "_id = ?", new String[] {Integer.toString(reference)}, null, null, null)
                    : db.query("mcc_otalookup", projection, "iso = ?", new String[] {deviceCountry()}, null, null, null);
        } else if ("/ota_country".equals(path)) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"country"});
            TelephonyManager tm = getContext().getSystemService(TelephonyManager.class);
            String iso = tm == null ? null : tm.getNetworkCountryIso();
            if (iso != null && !iso.isEmpty()) {
                cursor.addRow(new Object[] {new Locale("", iso.toUpperCase(Locale.ROOT)).getDisplayCountry()});
            }
            return cursor;
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Integer value = values == null ? null : values.getAsInteger("refvalue");
        if (!"/refcountry".equals(uri.getPath()) || value == null) {
            return null;
        }
        reference = value;
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, Integer.toString(value));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !"mcc_otalookup".equals(segments.get(0))) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        int count = helper.getWritableDatabase().update("mcc_otalookup", values, "_id = ?",
                new String[] {segments.get(1)});
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (!"/mcc_otalookup/restore".equals(uri.getPath())) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete("mcc_otalookup", null, null);
        fill(db);
        reference = null;
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** The device's country: its customisation's, else its SIM's. */
    private String deviceCountry() {
        String iso = android.os.SemSystemProperties.get("ro.csc.countryiso_code", "");
        if (iso.isEmpty()) {
            TelephonyManager tm = getContext().getSystemService(TelephonyManager.class);
            iso = tm == null ? "" : tm.getSimCountryIso();
        }
        return iso.toUpperCase(Locale.ROOT);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
