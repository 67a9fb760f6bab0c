// Stand-in for the phone process's SIM contacts provider (a host outside this app, authority icc),
// for the SIM's fixed dialling numbers: content://icc/fdn lists them, content://icc/capacity tells
// how many the SIM holds, and content://icc/fdn/from_contacts adds, edits and deletes them, each
// write checked against the SIM's PIN2 by the phone's internal service stand-in. A wrong PIN2
// answers as the phone does, with its code -1003: an insert uri ending in it, an update or delete
// count of it (a record that is not there: no rows changed).
package com.samsung.telephony.phone.service.internalservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IccProviderStandIn extends ContentProvider {
    public static final int FDN_CAPACITY = 10;

    /** The SIM's FDN records by their index: name and number. */
    private final Map<Integer, String[]> fdn = new TreeMap<>();

    private static boolean pin2Right(String pin2) {
        PhoneInternalServiceStandIn phone = PhoneInternalServiceStandIn.running;
        return phone != null && pin2 != null && phone.checkPin2(0, pin2) == null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.getPath().startsWith("/capacity")) {
            cursor.addRow(new Object[] {FDN_CAPACITY, fdn.size(), 1, 14, 20});
            return cursor;
        }
        for (Map.Entry<Integer, String[]> record : fdn.entrySet()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = "name".equals(projection[i]) ? record.getValue()[0] : "number".equals(projection[i])
                        ? record.getValue()[1] : "adn_index".equals(projection[i]) ? String.valueOf(record.getKey()) : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!pin2Right(values.getAsString("pin2"))) {
            return Uri.parse("content://icc/fdn/-1003");
        }
        int index = 1;
        while (fdn.containsKey(index)) {
            index++;
        }
        fdn.put(index, new String[] {values.getAsString("tag"), values.getAsString("number")});
        return Uri.parse("content://icc/fdn/" + index);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        Integer index = values.getAsInteger("adn_index");
        if (index == null || !fdn.containsKey(index)) {
            return 0;
        }
        if (!pin2Right(values.getAsString("pin2"))) {
            return -1003;
        }
        fdn.put(index, new String[] {values.getAsString("newTag"), values.getAsString("newNumber")});
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        Matcher m = Pattern.compile("adn_index =(\\d+) AND pin2 ='(\\d+)'").matcher(String.valueOf(selection));
        if (!m.matches() || !fdn.containsKey(Integer.parseInt(m.group(1)))) {
            return 0;
        }
        if (!pin2Right(m.group(2))) {
            return -1003;
        }
        fdn.remove(Integer.parseInt(m.group(1)));
        return 1;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
}
