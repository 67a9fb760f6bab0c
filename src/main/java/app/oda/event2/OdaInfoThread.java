/*
 * Background thread that loads the eSIM operator configuration into OdaPrefUtil, then hands a
 * network-lock check to the main thread. run first fills the stored operator info, either from a
 * local test file on non-ship builds or from the content provider. It then recomputes the number
 * transfer policy and posts publishResult through a main-looper handler, which passes the shared
 * LiveData to checkNetworkLock. cancel clears running and the handler and interrupts the thread,
 * so a cancelled thread either posts nothing or posts a task that does nothing.
 */
package app.oda.event2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.context.AppContext;

import app.log.LogUtils;

import app.sim.SimPreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class OdaInfoThread extends Thread {
    public boolean running = false;
    public Handler mainHandler;
    public final MutableLiveData<Boolean> liveData;
    /**
     * When true, run skips updateOdaData, and publishResult passes true to checkNetworkLock; run
     * reads it, so set it before start().
     */
    public boolean skipDownload = false;

    public OdaInfoThread(MutableLiveData<Boolean> liveData) {
        LogUtils.logInfo("ODA.OdaInfoThread", "OdaInfoThread()");
        running = true;
        mainHandler = new Handler(Looper.getMainLooper());
        this.liveData = liveData;
    }

    public void setSkipDownload(boolean skipDownload) {
        this.skipDownload = skipDownload;
    }

    public void cancel() {
        running = false;
        mainHandler = null;
        interrupt();
    }

    @Override
    public void run() {
        if (!skipDownload) {
            updateOdaData();
        }
        // Copied into a local so that a concurrent cancel() nulling the field cannot cause a null
        // dereference between the check and the post.
        Handler handler = mainHandler;
        // Thread.interrupted() also clears the interrupt flag as it reads it.
        if (!Thread.interrupted() && handler != null) {
            handler.post(this::publishResult);
        }
    }


    public final void updateOdaData() {
        LogUtils.logInfo("ODA.OdaInfoThread", "updateOdaData()");

        String json = readLocalOperatorInfo();
        if (json == null) {
            LogUtils.logInfo("ODA.OdaInfoThread", "updateOdaData start");
            // The preference reads 1 while the provider fetch runs and 0 once it returns.
            SimPreferenceUtils.putIntPreference(AppContext.getContext(), "oda_info_download", 1);
            OdaPrefUtil prefs = OdaPrefUtil.getInstance(AppContext.getContext());
            String odaData = prefs.getDataFromContentProvider();
            SimPreferenceUtils.putIntPreference(AppContext.getContext(), "oda_info_download", 0);
            // A null result leaves the previously stored operator info in place.
            if (odaData != null) {
                prefs.putEsimOmcInfo(odaData);
            }
            LogUtils.logInfo("ODA.OdaInfoThread", "updateOdaData end : odaJsonData is empty ? :%s", TextUtils.isEmpty(odaData));
        } else {
            OdaPrefUtil.getInstance(AppContext.getContext()).putEsimOmcInfo(json);
        }
        // The policy is recomputed in both branches, even when nothing new was stored.
        OdaPrefUtil.getInstance(AppContext.getContext()).updateNumberTransferPolicy();
    }

    private void publishResult() {
        if (running) {
            OdaPrefUtil prefs = OdaPrefUtil.getInstance(AppContext.getContext());
            prefs.checkNetworkLock(liveData, skipDownload);
        }
    }

    /**
     * Returns the file text, or null on ship builds, when the file is missing, or when reading
     * throws.
     */
    public final String readLocalOperatorInfo() {
        LogUtils.logInfo("ODA.OdaInfoThread", "getOperatorInfoFromLocal()");
        if (LogUtils.isShipBuild()) {
            LogUtils.logInfo("ODA.OdaInfoThread", "getOperatorInfoFromLocal ro.product_ship is true");
            return null;
        }
        String filePath = "oda_operator_list_default.json";
        String dir = "Odatest";
        File file = new File(AppContext.getContext().getFileStreamPath(dir), filePath);
        LogUtils.logInfo("ODA.OdaInfoThread", "json file exist : %s", file.exists());
        String json = null;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // The buffer is sized from available() and filled by a single read call.
                int size = in.available();
                byte[] buffer = new byte[size];
                if (in.read(buffer) <= 0) {
                    LogUtils.logInfo("ODA.OdaInfoThread", "Failed to read");
                }
                json = new String(buffer, StandardCharsets.UTF_8);
                LogUtils.logInfo("ODA.OdaInfoThread", "sdcard json");
            } catch (Exception e) {
                LogUtils.logError("ODA.OdaInfoThread", "getOdaConfigData file exception : %s", e.toString());
            }
        }
        return json;
    }
}
