/*
 * Supplies the network mode setting entry for one SIM slot. It has a null title and a
 * country-dependent summary string, which gets a slot suffix when more than one SIM is present.
 */
package app.belralia.item;

import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SalesCodeFeature;
import app.context.AppContext;
import app.esim.BelraLiaTexts;
import app.simcard.StringRes;

public class NetworkModeItem extends SettingItem{
    public NetworkModeItem(int slot) {
        super(slot);
    }

    @Override
    public String getTitle(int slot) {
        return null;
    }

    @Override
    public String getSummary(int slot) {
        int networkMode;
        // Korea uses its own string resource; every other country uses networkModeTitle.
        networkMode = SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() ? StringRes.networkModeTitleKorea : StringRes.networkModeTitle;
        String networkModeTitle = AppContext.getContext().getResources().getString(networkMode);
        // This needs more than one inserted SIM, so with multi-SIM enabled and a count of 1 the
        // title is returned unchanged.
        if (MultiSimFeature.INSTANCE.multiSimEnabled && MultiSimUtils.getInsertedSimCount() > 1) {
            return BelraLiaTexts.appendDataSlotSuffixIf(AppContext.getContext(), networkModeTitle, slot, true);
        }
        return networkModeTitle;
    }
}
