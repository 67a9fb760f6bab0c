/*
 * Stand-in for the ODA service app's information provider (authority
 * com.samsung.oda.service.info.provider), which app.oda.event2.OdaPrefUtil asks for the device's ODA
 * configuration through ContentResolver.call. It is another app; the configuration it hands out is
 * the data file oda_operator_list_default.json on the class path (src/main/resources). It answers
 * GET_CONFIG with that file's text under "configdata", and any other call with null (nothing to tell).
 */
package com.samsung.oda.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class OdaInfoProvider extends ContentProvider {
    static final String CONFIG_FILE = "/oda_operator_list_default.json";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"GET_CONFIG".equals(method)) {
            return null;
        }
        String config = readConfig();
        if (config == null) {
            return null;
        }
        Bundle out = new Bundle();
        out.putString("configdata", config);
        return out;
    }

    static String readConfig() {
        try (InputStream in = OdaInfoProvider.class.getResourceAsStream(CONFIG_FILE)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
