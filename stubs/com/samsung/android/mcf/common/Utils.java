/** Stand-in for the MCF SDK's helpers: service ids, hex text, the installed MCF service's version, permissions. */
package com.samsung.android.mcf.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;

public final class Utils {
    public static final boolean DEBUG = false;
    private static final String MCF_PACKAGE = "com.samsung.android.mcfserver";

    private Utils() {
    }

    /** The BLE service id of a client: the id in the low half, the group owner/client role bits above it. */
    public static int getBleServiceId(int clientId, boolean groupOwner, boolean groupClient) {
        int id = clientId & 0xFFFF;
        if (groupOwner) {
            id |= 0x10000;
        }
        if (groupClient) {
            id |= 0x20000;
        }
        return id;
    }

    public static byte[] hexStringToByteArray(String hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** The installed MCF service's version code, 0 when it is not installed. */
    public static long getMcfVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(MCF_PACKAGE, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public static boolean hasNoPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasUWB(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.uwb");
    }

    public static boolean hasUWBPermission(Context context) {
        return !hasNoPermission(context, "android.permission.UWB_RANGING");
    }

    /** The device name the advertisement carries. */
    public static String getName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return name == null ? "" : name;
    }

    /** An exception thrown by an app callback is rethrown on the main thread, as the app's own crash. */
    public static void throwOnMainThread(Exception e) {
        new Handler(Looper.getMainLooper()).post(() -> {
            throw new RuntimeException(e);
        });
    }

    public static PersistableBundle createPersistableBundle() {
        return new PersistableBundle();
    }
}
