/*
 * Supplies the setting entry for automatic 5G mode switching on one SIM slot. It has no title, and
 * its summary is the localized title of AUTO_SWITCH_NR5G_MODE.
 */
package app.belralia.item;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.carrier2.MultiSimFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.context.AppContext;
import app.esim.BelraLiaTexts;

public class AutoSwitchNr5gItem extends SettingItem{

    public AutoSwitchNr5gItem(int slot) {
        super(slot);
    }

    @Override
    public String getTitle(int slot) {
        // The title field of this item is always null.
        return null;
    }

    @Override
    public String getSummary(int slot) {
        String autoSwitchNr5gTitle = AppContext.getContext().getResources().getString(
                BelraLiaTexts.getTitleResId(BelraLiaKey.AUTO_SWITCH_NR5G_MODE));
        // The slot suffix call runs only when multi-SIM is enabled, the kdi flag is set and both
        // SIMs are inserted; otherwise the plain title is returned for either slot.
        return MultiSimFeature.INSTANCE.multiSimEnabled && TuiFunctionFeature.INSTANCE.kdi && SimUtils.areBothSimsInserted()
                ? BelraLiaTexts.appendDataSlotSuffixIf(AppContext.getContext(), autoSwitchNr5gTitle, slot, true)
                : autoSwitchNr5gTitle;
    }
}
