/*
 * Supplies the Wi-Fi calling setting entry for one SIM slot, with a fixed title and a
 * slot-specific summary.
 */
package app.belralia.item;

import app.context.AppContext;
import app.esim.DialogMessageIds;
import app.esim.BelraLiaTexts;

public class WifiCallingItem extends SettingItem {

    @Override
    public String getTitle(int slot) {
        // The title ignores the slot, so both slots get the same string.
        return AppContext.getContext().getResources().getString(DialogMessageIds.getZvvMessageId());
    }

    @Override
    public String getSummary(int slot) {
        // The title text is fetched per slot by getWfcTitle and then always suffixed.
        String wfcTitle = BelraLiaTexts.getWfcTitle(AppContext.getContext(), slot);
        return BelraLiaTexts.appendDataSlotSuffix(AppContext.getContext(), wfcTitle, slot);
    }

    public WifiCallingItem(int slot) {
        super(slot);
    }
}
