/*
 * Keeps one SIM slot's preferred network mode in a process-wide singleton. A UI sets a requested
 * index, setPreferredNetworkType sends it through the telephony SDK, and on success the request
 * becomes the saved value. loadPreferredNetworkType instead reads the saved value from settings.
 * Both paths pass the saved value through adjustNetworkMode before calling Callback.onDone. The
 * request, the saved value and the success flag are plain public fields shared by every caller of
 * the instance.
 */
package app.zentevex;

import android.content.Context;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.carrier2.NtModeUtil;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.network2.BandSelectionController;
import app.telephony.TelephonyUtils;

public class NetworkModeController
{
    public int mRequestNetworkModeIdx;
    public int mSavedNetworkModeIdx;
    public boolean mSuccess;

    public interface Callback
    {
        void onDone();
    }

    public static NetworkModeController getInstance()
    {
        return Holder.INSTANCE;
    }

    /**
     * On success, the mode is read again from NtModeUtil rather than from mRequestNetworkModeIdx
     * and is written to the slot's setting. On failure nothing is stored, and the error is
     * dropped. mSuccess and the saved value are never touched.
     */
    private void applyDefaultNetworkType(Context context, int slotId, boolean result, String error)
    {
        if (result)
        {
            int appliedMode = NtModeUtil.getDefaultNetworkMode();
            TelephonyUtils.putPreferredNetworkMode(context.getContentResolver(), slotId, appliedMode);
            LogUtils.logInfo("HU.NetworkModeController",
                    "setDefaultNetworkType success : %s, networkType : %s", result, appliedMode);
        }
        // no action if default network type is != success
    }

    private void onPreferredNetworkSet(Callback callback, boolean result, String error)
    {
        LogUtils.logInfo("HU.NetworkModeController",
                "<< setPreferredNetworkType, success: %s, err : %s", result, error);
        // Set before onDone, so the callback can read the outcome through isLastRequestSuccess. On
        // failure the saved value keeps its previous mode.
        mSuccess = result;
        if (mSuccess)
        {
            mSavedNetworkModeIdx = mRequestNetworkModeIdx;
            adjustNetworkMode();
            LogUtils.logInfo("HU.NetworkModeController",
                    "setNetworkModeToRilResult() mRequestNetworkModeIdx = %s , mSavedNetworkModeIdx = %s",
                    mRequestNetworkModeIdx,
                    mSavedNetworkModeIdx);
        }
        // Runs for both success and failure.
        callback.onDone();
    }

    /**
     * Fire-and-forget: no callback is taken, and mSuccess is not updated.
     */
    public void setDefaultNetworkType(Context context, SemTelephoneSDK telephoneSdk, int slotId)
    {
        mRequestNetworkModeIdx = NtModeUtil.getDefaultNetworkMode();
        telephoneSdk.setPreferredNetworkType(slotId, mRequestNetworkModeIdx, (result, error) -> applyDefaultNetworkType(context, slotId, result, error));
    }

    public void setPreferredNetworkType(SemTelephoneSDK telephoneSdk, Callback callback, int slotId)
    {
        LogUtils.logInfo("HU.NetworkModeController",
                "<< setPreferredNetworkType, slot(%s), mRequestNetworkModeIdx : %s", slotId, mRequestNetworkModeIdx);
        telephoneSdk.setPreferredNetworkType(slotId, mRequestNetworkModeIdx, (result, error) -> onPreferredNetworkSet(callback, result, error));
    }

    /**
     * This is the inverse of setRequestedNetworkType. On a device that is not in single-SIM mode,
     * entry [0] is sent as entry [6], and a saved entry [6] is reported back as entry [0]. If the
     * array were {X, …, Y} with Y at index 6, choosing X would send Y, and reading Y would give X.
     * The array needs at least seven entries.
     */
    public final void adjustNetworkMode()
    {
        int[] networkModeValues = BandSelectionController.getInstance().getNetworkModeValues();
        if (mSavedNetworkModeIdx == networkModeValues[6]
                && !TuiUtilFeature.INSTANCE.isSingleSimMode())
        {
            mSavedNetworkModeIdx = networkModeValues[0];
        }
    }

    public void loadPreferredNetworkType(Context context, Callback callback, int slotId)
    {
        int networkType = NtModeUtil.getPreferredNetworkModeValue(context, slotId);
        LogUtils.logInfo("HU.NetworkModeController",
                "getPreferredNetworkType, slot(%s) type(%s)", slotId, networkType);
        mSavedNetworkModeIdx = networkType;
        adjustNetworkMode();
        callback.onDone();
    }

    public int getSavedNetworkType()
    {
        return mSavedNetworkModeIdx;
    }

    public boolean isLastRequestSuccess()
    {
        return mSuccess;
    }

    /**
     * Only records the choice. Nothing is sent until setPreferredNetworkType is called.
     */
    public void setRequestedNetworkType(int selectedIdx)
    {
        mRequestNetworkModeIdx = selectedIdx;
        int[] networkModeValues = BandSelectionController.getInstance().getNetworkModeValues();
        if (mRequestNetworkModeIdx == networkModeValues[0]
                && !TuiUtilFeature.INSTANCE.isSingleSimMode())
        {
            mRequestNetworkModeIdx = networkModeValues[6];
        }
    }
    /**
     * INSTANCE is created when Holder is first used, normally on the first getInstance call, and
     * every getInstance call returns that same object.
     */
    public static class Holder
    {
        public static final NetworkModeController INSTANCE = new NetworkModeController();
    }

    public NetworkModeController()
    {
    }
}
