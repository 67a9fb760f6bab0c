/*
 * Base for one settings-search entry per BelraLiaKey. Subclasses supply the title and summary, and
 * this class supplies the action, activity, category and breadcrumb title that
 * createCursorForRawData writes into each row. The key's PreferenceItem is looked up once, in the
 * constructor.
 */
package belralia.search;

import android.content.Context;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity;

import app.carrier2.SalesCodeFeature;
import app.esim.BelraLiaTexts;
import app.belralia.ui.PreferenceFactory;
import app.belralia.ui.PreferenceItem;
import app.simcard.StringRes;

public abstract class BelraLiaItem {

    public Context context;

    public PreferenceItem settingInfo;

    public BelraLiaKey key;

    public BelraLiaItem(Context context, BelraLiaKey key) {
        this.context = context;
        this.key = key;
        settingInfo = PreferenceFactory.getInstance().getEntry(this.key);
    }

    public abstract String getTitle();

    public abstract String getSummary();

    public String getSettingsAction() {
        return "com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS";
    }

    public String getSettingsActivityName() {
        return BelraLiaActivity.class.getName();
    }

    /**
     * Only the four data-roaming keys, including their SIM 2 and reversal forms, get a category;
     * every other key gets an empty string.
     */
    public String getRoamingCategory() {
        if (BelraLiaKey.DATA_ROAMING.equals(key) ||
                BelraLiaKey.DATA_ROAMING_SIM_2.equals(key) ||
                BelraLiaKey.DATA_ROAMING_REVERSAL.equals(key) ||
                BelraLiaKey.DATA_ROAMING_SIM_2_REVERSAL.equals(key)) {
            return "Data roaming";
        } else {
            return "";
        }
    }

    public BelraLiaKey getKeyByName() {
        return BelraLiaKey.valueOf(key.name());
    }

    /**
     * In Korea, keys under the global-roaming hierarchy show that category's title. Everywhere
     * else, and for all other keys, the generic hierarchy title is used.
     */
    public String getDisplayTitle() {
        boolean isKoreaChnSearch = SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && BelraLiaItemFactory.getKoreaRoamingKeys().contains(key);
        return context.getResources().getString(isKoreaChnSearch ? BelraLiaTexts.getTitleResId(BelraLiaKey.T_GLOBAL_ROAMING) : StringRes.searchHierarchyTitle);
    }
}
