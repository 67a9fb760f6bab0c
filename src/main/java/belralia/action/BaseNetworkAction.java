/*
 * Base for the network toggles. It decides whether the menu can be used and stores a requested
 * mode asynchronously. Subclasses provide the broadcast filter, the availability checks and the
 * mode mapping.
 */
package belralia.action;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;

import app.carrier2.SalesCodeFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.SimUtils;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

/**
 * Shared plumbing for the network toggles. It writes the mode under mKey in the BelraLia data
 * store and forwards the outcome to an optional listener.
 */
public abstract class BaseNetworkAction implements ServiceAction
{
    public String mKey;
    public Listener mListener;
    /**
     * Taken once from the BelraLiaApi instance at construction. Subclasses read the current mode
     * from it under mKey.
     */
    public final BelraLiaDataStore settings;

    public interface Listener
    {
        void onModeLoaded(int deviceNetworkType);
        void onError(String error);
    }

    public BaseNetworkAction(String key, Listener listener)
    {
        mKey = key;
        mListener = listener;
        settings = BelraLiaApi.getInstance().getDataStore();
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * The menu is dimmed during any call that is not idle. In the USA or Canada, while the SIM
     * state is idle, it is also dimmed unless the default data slot is the primary service
     * provider. Elsewhere, only the call check applies.
     */
    @Override
    public boolean isMenuEnabled()
    {
        if (!NetworkProxy.isCallIdle())
        {
            LogUtils.logInfo("NU.NetworkModeSwitchAction",
                    "isMenuEnabled : call is not idle, menu should be dim!!");
            return false;
        }
        if (NetworkModeFeatures.isUsaOrCanada())
        {
            if (SimUtils.isSimStateIdle())
            {
                int slotId = TelephonyUtils.getDefaultDataPhoneId();
                if (!SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(slotId))
                {
                    LogUtils.logInfo("NU.NetworkModeSwitchAction",
                            "isMenuEnabled : If slotId is not PrimaryServiceProvider, menu should be dim!!");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the exception's string form reaches the listener. The null check is needed because
     * UnsupportedAction passes no listener.
     */
    public final void handleError(BelraLiaCommandException ex)
    {
        LogUtils.logErrorWithThrowable("NU.NetworkModeSwitchAction", ex,
                "doOnError: error occurred.");
        if (mListener != null)
        {
            mListener.onError(ex.toString());
        }
    }

    public final void handleModeLoaded(int deviceNetworkType)
    {
        LogUtils.logInfo("NU.NetworkModeSwitchAction",
                "onNetworkModeLoaded (%s)", deviceNetworkType);
        if (mListener != null)
        {
            mListener.onModeLoaded(deviceNetworkType);
        }
    }

    public final void applyNetworkType(int reqNetworkType)
    {
        LogUtils.logInfo("NU.NetworkModeSwitchAction",
                "setNetworkPreferred : mKey = %s, Type = %s", mKey, reqNetworkType);
        // The observe handler receives the int reported back by the store and the onError handler
        // receives the command exception. Both return through the listener.
        settings.putLiveInt(mKey, reqNetworkType)
                .observe(this::handleModeLoaded)
                .onError(this::handleError);
    }
}
