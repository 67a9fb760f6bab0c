/*
 * Supplies search titles for general SIM card keys whose names are read at runtime.
 */
package simcard.search;

import android.content.Context;

import app.esim.BelraLiaTexts;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

public class SimCardSearchDynamicAction extends SimCardSearchAction {

    public SimCardSearchDynamicAction(Context context, BelraLiaKey key, int mode) {
        super(context, key, mode);
    }

    @Override
    public String getTitle() {
        String title;
        // AUTO_DATA_SWITCHING uses a fixed string resource. SIMCARD_GENERAL_SETTING_1 reads its
        // stored name, and any other key reads the SETTING_2 name; both reads default to the empty
        // string.
        if (key == BelraLiaKey.AUTO_DATA_SWITCHING) {
            int resId = BelraLiaTexts.getTitleResId(BelraLiaKey.AUTO_DATA_SWITCHING);
            title = context.getString(resId);
        } else {
            try {
                title = BelraLiaApi.getInstance().getDataStore().getString(
                        (key == BelraLiaKey.SIMCARD_GENERAL_SETTING_1) ?
                                BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name() :
                                BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), "");
            } catch (NullPointerException ex) {
                LogUtils.logError("NU.SimCardManagerSearchDynamicAction", "getTitle() NullPointerException!! , BelraLiaApi.getInstance() is null");
                // A null title makes SimCardSearchKeyManager.hasTitle false, so no row is added
                // for this key.
                return null;
            }
        }
        return title;
    }
}
