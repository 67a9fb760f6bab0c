/*
 * Toggle action that adds or removes 2G from the current network mode. updateNetworkMode reads the
 * stored mode, checks it against a known set, maps it to its paired mode and stores the result
 * through applyNetworkType. SIM-state broadcasts count only when SimUtils reports an
 * opportunistic-only SIM.
 */
package belralia.action;

import app.carrier2.NtModeUtil;
import app.carrier2.SimUtils;
import app.log.LogUtils;

public class Allow2gAction extends BaseNetworkAction
{
    public Allow2gAction(String key, Listener listener)
    {
        super(key, listener);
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
        // Slot 0's device default is used when nothing is stored under mKey.
        int defaultNetworkType = NtModeUtil.getDeviceDefaultNetworkType(0);
        int networkType = settings.getInt(mKey, defaultNetworkType);
        // Unsupported modes are logged by is2gAvailable and left untouched. The value -100 passes
        // this check and comes out of computeNetworkType unchanged.
        if (is2gAvailable(networkType))
        {
            int reqNetworkType = computeNetworkType(isChecked, networkType);
            applyNetworkType(reqNetworkType);
        }
    }

    @Override
    public boolean isAvailable(int networkType)
    {
        // True only for converted values 1, 9 and 26. The values 12 and 28 pass is2gAvailable but
        // not this check.
        return isLteCompatible(networkType);
    }

    /**
     * Works on values converted by toNetworkModeValue and converts the result back to the device
     * form. The pairs are 9 when checked or 12 when unchecked, and 26 when checked or 28 when
     * unchecked. Mode 1 changes only when unchecked, to 12, and any other value is returned as
     * converted. For example, a stored 26 with isChecked false becomes 28 before conversion.
     */
    public final int computeNetworkType(boolean isChecked, int networkType)
    {
        int degenNetworkType = NtModeUtil.toNetworkModeValue(networkType);
        int resultNetworkType = degenNetworkType;

        // Switch the current mode to its variant with or without 2G
        switch (degenNetworkType)
        {
            case 1:
                if (!isChecked)
                {
                    resultNetworkType = 12;
                }
                break;

            case 9:
            case 12:
                if (!isChecked)
                {
                    resultNetworkType = 12;
                }
                else
                {
                    resultNetworkType = 9;
                }
                break;

            case 26:
            case 28:
                if (!isChecked)
                {
                    resultNetworkType = 28;
                }
                else
                {
                    resultNetworkType = 26;
                }
                break;
        }

        resultNetworkType = NtModeUtil.toDeviceNetworkMode(resultNetworkType);
        return resultNetworkType;
    }

    public final boolean is2gAvailable(int networkType)
    {
        boolean available = true;
        int degenNetworkType = NtModeUtil.toNetworkModeValue(networkType);

        switch (degenNetworkType)
        {
            case -100:
            case 1:
            case 9:
            case 12:
            case 26:
            case 28:
                break;
            default:
                available = false;
                LogUtils.logError("NU.Allow2gServiceAction",
                        "is2gAvailable : not supported network type = %s", degenNetworkType);
                break;
        }

        return available;
    }

    public final boolean isLteCompatible(int networkType)
    {
        int degenNetworkType = NtModeUtil.toNetworkModeValue(networkType);
        boolean isLteCompatible = false;

        switch (degenNetworkType)
        {
            case 1:
            case 9:
            case 26:
                isLteCompatible = true;
                break;
            default:
                break;
        }
        return isLteCompatible;
    }
}
