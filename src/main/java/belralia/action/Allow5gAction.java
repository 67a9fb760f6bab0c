/*
 * Toggle action that adds or removes 5G from the current network mode. It follows the same read,
 * check, map and store path as the 2G toggle. It is shown only when the UI utility allows the 5G
 * user toggle. It counts as available only while the default data phone's current mode is 5G,
 * whatever mode is passed in.
 */
package belralia.action;

import app.awaiter.BelraLiaUiUtils;
import app.carrier2.NtModeUtil;
import app.carrier2.SimUtils;
import app.context.AppContext;
import app.esim.BelraLiaUtils;
import app.log.LogUtils;
import app.telephony.TelephonyUtils;

public class Allow5gAction extends BaseNetworkAction
{
    public Allow5gAction(String key, Listener listener)
    {
        super(key, listener);
    }

    @Override
    public boolean isEnabled()
    {
        return BelraLiaUiUtils.isNr5gUserToggleDisplayEnabled();
    }

    @Override
    public boolean isSimStateAction(String intentAction)
    {
        return ("android.intent.action.SIM_STATE_CHANGED".equals(intentAction)) &&
                SimUtils.isOpportunisticSimOnly();
    }

    @Override
    public void updateNetworkMode(boolean isChecked)
    {
        // Slot 0's device default is used when no mode is stored under mKey.
        int defaultNetworkType = NtModeUtil.getDeviceDefaultNetworkType(0);
        int networkType = settings.getInt(mKey, defaultNetworkType);
        // Modes outside the accepted set are logged and nothing is written.
        if (is5gAvailable(networkType))
        {
            int reqNetworkType = computeNetworkType(isChecked, networkType);
            applyNetworkType(reqNetworkType);
        }
    }

    @Override
    public boolean isAvailable(int networkType)
    {
        // networkType is ignored, so the result depends only on the current data phone's mode.
        return isNetworkSupported();
    }

    /**
     * Each case pairs a value without 5G with one that has it: 8 and 25, 9 and 26, 10 and 27, 11
     * and 24, 12 and 28. Unchecked picks the first value of the pair and checked picks the second.
     * Mode 1 becomes 26 only when checked and otherwise stays 1. For example, a stored 11 with
     * isChecked true gives 24, which is then converted back to the device form.
     */
    public final int computeNetworkType(boolean isChecked, int networkType)
    {
        int degenNetworkType = NtModeUtil.toNetworkModeValue(networkType);
        int resultNetworkType = degenNetworkType;

        // Switch the current mode to its variant with or without 5G
        switch (degenNetworkType)
        {
            case 1:
                if (isChecked)
                {
                    resultNetworkType = 26;
                }
                break;

            case 8:
            case 25:
                if (isChecked)
                {
                    resultNetworkType = 25;
                }
                else
                {
                    resultNetworkType = 8;
                }
                break;

            case 9:
            case 26:
                if (isChecked)
                {
                    resultNetworkType = 26;
                }
                else
                {
                    resultNetworkType = 9;
                }
                break;

            case 10:
            case 27:
                if (isChecked)
                {
                    resultNetworkType = 27;
                }
                else
                {
                    resultNetworkType = 10;
                }
                break;

            case 11:
            case 24:
                if (isChecked)
                {
                    resultNetworkType = 24;
                }
                else
                {
                    resultNetworkType = 11;
                }
                break;

            case 12:
            case 28:
                if (isChecked)
                {
                    resultNetworkType = 28;
                }
                else
                {
                    resultNetworkType = 12;
                }
                break;

            default:
                break;
        }

        resultNetworkType = NtModeUtil.toDeviceNetworkMode(resultNetworkType);
        return resultNetworkType;
    }

    public final boolean is5gAvailable(int networkType)
    {
        // The accepted set is -100, 1 and every value from the pairs in computeNetworkType.
        // Because -100 has no case there, it passes through unchanged.
        final int degenNetworkType = NtModeUtil.toNetworkModeValue(networkType);
        boolean available = true;

        switch (degenNetworkType)
        {
            case -100:
            case 1:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                break;
            default:
                available = false;
                LogUtils.logError("NU.Allow5gServiceAction",
                        "is5gAvailable : not supported network type = %s", degenNetworkType);
                break;
        }

        return available;
    }

    public final boolean isNetworkSupported()
    {
        // Checks the default data phone, which may not be the slot whose mode is stored under
        // mKey.
        return BelraLiaUtils.isCurrentMode5g(AppContext.getContext(),
                TelephonyUtils.getDefaultDataPhoneId());
    }
}
