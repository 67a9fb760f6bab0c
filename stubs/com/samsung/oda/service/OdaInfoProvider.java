/*
 * Stand-in for the ODA service app's information provider (authority
 * com.samsung.oda.service.info.provider), which app.oda.event2.OdaPrefUtil asks for the device's ODA
 * configuration through ContentResolver.call. It is another app; the configuration it hands out is
 * the data file oda_operator_list_default.json on the class path (src/main/resources). It answers
 * GET_CONFIG with that file's text under "configdata", GET_DATA for TARGET_DEVICE_INFO with this
 * device as a transfer's target (its EID and model, as JSON of the library's OdaDeviceInfo, the
 * form in which the service reads it back from an init request). What the app keeps with the
 * service (the delayed download's operator, codes and timers) is inserted under its name and read
 * back with GET_DATA. Any other call gets null (nothing to tell).
 */
package com.samsung.oda.service;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.samsung.euicc.lpaService.LpaService;
import com.samsung.oda.lib.message.data.OdaDeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import standin.StandInProvider;

public class OdaInfoProvider extends StandInProvider {
    static final String CONFIG_FILE = "/oda_operator_list_default.json";

    /** What the app keeps with the service (insert: a value under its name; GET_DATA reads it back). */
    private final java.util.Map<String, Object> stored = new java.util.HashMap<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("GET_DATA".equals(method) && arg != null && stored.containsKey(arg)) {
            Object value = stored.get(arg);
            Bundle out = new Bundle();
            if (value instanceof Integer) {
                out.putInt(arg, (Integer) value);
            } else if (value instanceof Long) {
                out.putLong(arg, (Long) value);
            } else if (value instanceof Boolean) {
                out.putBoolean(arg, (Boolean) value);
            } else {
                out.putString(arg, value == null ? null : String.valueOf(value));
            }
            return out;
        }
        // the device's number-transfer policy (12: legacy transfer and device-to-device send and
        // receive; 0: none), which the service keeps per device: the setting oda.numberTransferPolicy
        if ("numbertransferpolicy".equals(method)) {
            Bundle out = new Bundle();
            out.putInt("CHECK_NUMBER_TRANSFER_POLICY", Integer.getInteger("oda.numberTransferPolicy", 0));
            return out;
        }
        if ("GET_DATA".equals(method) && "TARGET_DEVICE_INFO".equals(arg)) {
            OdaDeviceInfo device = new OdaDeviceInfo();
            device.setEid(LpaService.EID);
            device.setTerminalModel(Build.MODEL);
            Bundle out = new Bundle();
            out.putString(arg, new Gson().toJson(device));
            return out;
        }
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
    public Uri insert(Uri uri, ContentValues values) {
        for (String key : values.keySet()) {
            stored.put(key, values.get(key));
        }
        return uri;
    }
}
