package app.belralia;

import belralia.action.Allow2gAction;
import belralia.action.Allow5gAction;
import belralia.action.BaseNetworkAction;
import belralia.action.ServiceAction;
import belralia.action.UnsupportedAction;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

public class BelraLiaFactory {
    /**
     * Maps a BelraLiaKey name to its action. Unknown or null names get an UnsupportedAction, so
     * callers never receive null.
     */
    public static ServiceAction createSetting(String key, BaseNetworkAction.Listener listener) {
        if (BelraLiaKey.ALLOW_5G_SERVICE.name().equals(key)) {
            return new Allow5gAction(key, listener);
        }
        if (BelraLiaKey.ALLOW_2G_SERVICE.name().equals(key)) {
            return new Allow2gAction(key, listener);
        }
        return new UnsupportedAction(key);
    }
}
