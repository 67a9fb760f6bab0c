/*
 * Null-object toggle. Every query returns false, and updateNetworkMode only logs, so nothing is
 * ever written to the data store. It is built without a listener, so its handlers forward nothing.
 */
package belralia.action;

import app.log.LogUtils;

public class UnsupportedAction extends BaseNetworkAction
{
    public UnsupportedAction(String key)
    {
        super(key, null);
        LogUtils.logInfo("NU.UnSupportedAction", "UnSupportedAction");
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public boolean isMenuEnabled()
    {
        return false;
    }

    @Override
    public boolean isSimStateAction(String action)
    {
        return false;
    }

    @Override
    public boolean isAvailable(int networkType)
    {
        return false;
    }

    @Override
    public void updateNetworkMode(boolean state)
    {
        LogUtils.logInfo("NU.UnSupportedAction",
                "setStatus: UnSupportedAction");
    }
}
