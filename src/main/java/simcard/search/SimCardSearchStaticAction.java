/*
 * Search action for fixed call keys, titled by their preference order.
 */
package simcard.search;

import android.content.Context;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

public class SimCardSearchStaticAction extends SimCardSearchAction {

    public SimCardSearchStaticAction(Context context, BelraLiaKey key, int mode) {
        super(context, key, mode);
    }

    @Override
    public String getTitle() {
        // For example, order 3 gives "3", while order 0 gives null, so the key is left out of the
        // search rows.
        return preference.order != 0 ? String.valueOf(preference.order) : null;
    }
}
