/*
 * Supplies the 5G-enable setting entry for one SIM slot, with a null title and the enabled5gTitle
 * string as its summary.
 */
package app.belralia.item;

import app.carrier2.MultiSimFeature;
import app.context.AppContext;
import app.esim.BelraLiaTexts;
import app.simcard.StringRes;

public class Enabled5gItem extends SettingItem {

    public Enabled5gItem(int slot) {
        super(slot);
    }

    @Override
    public String getTitle(int slot) {
        return null;
    }

    @Override
    public String getSummary(int slot) {
        String networkMode = AppContext.getContext().getResources().getString(StringRes.enabled5gTitle);
        // Only the multi-SIM flag is checked here, so the suffix call runs even when a single SIM
        // is inserted, unlike the auto-switch item.
        return MultiSimFeature.INSTANCE.multiSimEnabled
                ? BelraLiaTexts.appendDataSlotSuffixIf(AppContext.getContext(), networkMode, slot, true)
                : networkMode;
    }
}
