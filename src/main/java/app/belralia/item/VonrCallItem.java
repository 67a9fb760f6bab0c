/*
 * Supplies the VoNR call setting entry for one SIM slot, with a slot-specific title and a summary
 * whose suffix depends on the region.
 */
package app.belralia.item;

import app.context.AppContext;
import app.carrier2.NetworkModeFeatures;
import app.esim.DialogMessageIds;
import app.esim.BelraLiaTexts;
import app.simcard.StringRes;

public class VonrCallItem extends SettingItem {
    public VonrCallItem(int slot) {
        super(slot);
    }

    @Override
    public String getTitle(int slot) {
        return AppContext.getContext().getResources().getString(DialogMessageIds.getTmoMessageId(slot));
    }

    @Override
    public String getSummary(int slot) {
        String vonrCallSummary = AppContext.getContext().getResources().getString(StringRes.vonrCallTitle);
        // Outside the USA or Canada the summary goes through appendRoamingSlotSuffix; inside them,
        // both slots get the bare vonrCallTitle string.
        if (!NetworkModeFeatures.isUsaOrCanada()) {
            return BelraLiaTexts.appendRoamingSlotSuffix(AppContext.getContext(), vonrCallSummary, slot);
        }
        return vonrCallSummary;
    }
}
