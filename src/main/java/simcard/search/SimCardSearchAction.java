/*
 * Base class for one search-index entry for a SIM card setting. The constructor stores the
 * context, key and mode and looks up the key's PreferenceItem from PreferenceFactory. The getters
 * turn these into the title, summary, key, screen title, intent action and target activity of a
 * search row. Subclasses supply only getTitle.
 */
package simcard.search;

import android.content.Context;

import app.belralia.ui.PreferenceFactory;
import app.belralia.ui.PreferenceItem;
import app.simcard.StringRes;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;

public abstract class SimCardSearchAction {

    public Context context;
    public BelraLiaKey key;
    public int mode;
    public PreferenceItem preference;

    public SimCardSearchAction(Context context, BelraLiaKey key, int mode) {
        this.context = context;
        this.key = key;
        this.mode = mode;
        this.preference = PreferenceFactory.getInstance().getEntry(key);
    }

    public abstract String getTitle();

    public String getAction() {
        return "com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY";
    }

    public String getActivityClassName() {
        // Mode 1 targets the MoreSettings inner activity and its title; every other mode targets
        // the SIM card manager itself.
        if (mode != 1) {
            return SimCardMgrActivity.class.getName();
        }
        return SimCardMgrActivity.class.getName() + "$MoreSettings";
    }

    public BelraLiaKey getKey() {
        return BelraLiaKey.valueOf(key.name());
    }

    public String getDefaultTitle() {
        if (mode != 1) {
            return context.getResources().getString(StringRes.simCardManagerTitle);
        }
        return context.getResources().getString(StringRes.moreSimCardSettingsTitle);
    }

    /**
     * Null when the preference has no title resource (titleRes 0).
     */
    public String getSummary() {
        return preference.titleRes != 0 ?
                context.getResources().getString(preference.titleRes) : null;
    }
}
