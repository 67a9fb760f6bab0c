/*
 * Supplies the data roaming setting entry for one SIM slot, with both a title and a summary read
 * from resources.
 */
package app.belralia.item;

import app.context.AppContext;
import app.esim.DialogMessageIds;
import app.esim.BelraLiaTexts;

public class RoamingPreferenceItem extends SettingItem{

    public RoamingPreferenceItem(int slot) {
        super(slot);
    }

    @Override
    public String getTitle(int slot) {
        return AppContext.getContext().getResources().getString(DialogMessageIds.getNetworkTypeMessageId());
    }

    @Override
    public String getSummary(int slot) {
        String carrierTitle = AppContext.getContext().getResources().getString(BelraLiaTexts.getCarrierTitleResId());
        // The suffix is always applied, with no multi-SIM or SIM-count check, unlike the 5G and
        // network mode items.
        return BelraLiaTexts.appendSlotSuffix(AppContext.getContext(), carrierTitle, slot);
    }
}
