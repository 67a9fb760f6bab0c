/*
 * Obtains a device identifier and stores it in SIM preferences as the extuk value. start saves the
 * context and calls requestDeviceId, which takes one of two paths: when the SIM MCC is 460 or 461
 * and the device-id service package is installed, it binds that service and the connection
 * callback reads its OAID, falling back to the Android ID when that is empty; otherwise it stores
 * the Android ID right away. Both paths write through the shared context field, so start must run
 * before either path, and release unbinds the service and clears that field.
 */
package device.id.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.deviceidservice.IDeviceIdService;

import app.log.LogUtils;
import app.sim.SimPreferenceUtils;
import app.util2.PackageUtil;
import oem.command.SimOperator;

public class DeviceIdManager {
    private static final String TAG = "UT.ExtukManager";
    public Context context;
    public Intent intent;
    /**
     * Android runs this on the main thread after bindService connects; it runs again on every
     * reconnect, so each reconnect rewrites the stored value.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String extuk = "";
            try {
                if (service != null && IDeviceIdService.Stub.asInterface(service) != null) {
                    extuk = IDeviceIdService.Stub.asInterface(service).getOAID();
                    LogUtils.logInfo(TAG, "onServiceConnected extuk : %s", LogUtils.maskSensitive(extuk));
                }
            } catch (RemoteException e) {
                LogUtils.logError(TAG, "onServiceConnected RemoteException : %s", e.toString());
            }
            // OAID 获取失败时改用 Android ID
            if (TextUtils.isEmpty(extuk)) {
                // This also covers a RemoteException or a null binder, because extuk is still
                // empty in both cases; it reads the outer context field that start set.
                extuk = queryAndroidId(context);
            }
            SimPreferenceUtils.putDeviceIdExtuk(DeviceIdManager.this.context, extuk);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.logInfo(TAG, "onServiceDisconnected");
        }
    };
    public static DeviceIdManager instance;

    /**
     * Creates the single shared instance on first use; the method is synchronized, so concurrent
     * first calls cannot create two instances.
     */
    public static synchronized DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    public final String queryAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public final void requestDeviceId(Context context) {
        // Only MCC 460 or 461 with the package present takes the bind path; for example, MCC "310"
        // stores the Android ID immediately without binding anything, and a null MCC also fails
        // the check.
        if (isChinaMcc(SimOperator.getMcc()) && PackageUtil.hasPackage2("com.samsung.android.deviceidservice")) {
            this.intent = new Intent();
            this.intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
            context.bindService(this.intent, this.connection, Context.BIND_AUTO_CREATE);
        } else {
            // Writes through the context field rather than the parameter, so this branch depends
            // on start having set it.
            SimPreferenceUtils.putDeviceIdExtuk(this.context, queryAndroidId(context));
        }
    }

    public void start(Context context) {
        this.context = context;
        requestDeviceId(context);
    }

    public final boolean isChinaMcc(String mcc) {
        return "460".equals(mcc) || "461".equals(mcc);
    }

    /**
     * If the bind path was never taken, unbindService throws because the connection is not
     * registered; the exception is caught and logged, and the context is cleared in every case, so
     * start must be called again before the manager is reused.
     */
    public void release() {
        try {
            LogUtils.logInfo(TAG, "release ExtukManager");
            this.context.unbindService(this.connection);
        } catch (Exception e) {
            LogUtils.logError(TAG, "release exception : %s", e.toString());
        } finally {
            this.context = null;
        }
    }
}
