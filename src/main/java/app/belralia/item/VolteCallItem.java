/*
 * Supplies the VoLTE call setting entry for one SIM slot. Both title and summary resource ids
 * depend on the slot.
 */
package app.belralia.item;

import app.context.AppContext;
import app.esim.DialogMessageIds;
import app.esim.BelraLiaTexts;

public class VolteCallItem extends SettingItem {
    public VolteCallItem(int slot) {
        super(slot);
    }

    @Override
    public String getTitle(int slot) {
        // The slot is passed to getNetworkSelectMessageId, so slots 0 and 1 may get different
        // titles.
        return AppContext.getContext().getResources().getString(DialogMessageIds.getNetworkSelectMessageId(slot));
    }

    @Override
    public String getSummary(int slot) {
        String volteCallSummary = AppContext.getContext().getResources().getString
                (BelraLiaTexts.getNetworkOperatorResId(slot));
        // The operator string chosen for the slot always goes through appendDataSlotSuffix, with
        // no SIM-count check.
        return BelraLiaTexts.appendDataSlotSuffix(AppContext.getContext(), volteCallSummary, slot);
    }
}
