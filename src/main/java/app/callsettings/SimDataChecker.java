/*
 * Lists the entity classes that each data transfer direction handles. FULL_BACKUP and FULL_RESTORE
 * share the same ten classes in the same relative order. FULL_RESTORE adds CallBackgroundListItem,
 * for eleven, so code driven by FULL_RESTORE handles one class that FULL_BACKUP does not list.
 */
package app.callsettings;

import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaListItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PhotoRingBlockNumberItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PrefixSettingsItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordNumbersItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordedMessageItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage;
import com.samsung.android.app.telephonyui.callsettings.api.entity.ScreenCallAutoResponseItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem;

import app.viewmodel.CallBackgroundListItem;

import java.util.Arrays;
import java.util.List;

public enum SimDataChecker {
    FULL_BACKUP(BlockNumberItem.class, RejectCallMessage.class, RecordNumbersItem.class, ScreenCallAutoResponseItem.class, PrefixSettingsItem.class, RecordedMessageItem.class, PhotoRingBlockNumberItem.class, VcidListItem.class, DordeZaListItem.class, DordeZaVoiceData.class),
    /**
     * CallBackgroundListItem sits between PhotoRingBlockNumberItem and VcidListItem, so code that
     * iterates in list order reaches it there.
     */
    FULL_RESTORE(BlockNumberItem.class, RejectCallMessage.class, RecordNumbersItem.class, ScreenCallAutoResponseItem.class, PrefixSettingsItem.class, RecordedMessageItem.class, PhotoRingBlockNumberItem.class, CallBackgroundListItem.class, VcidListItem.class, DordeZaListItem.class, DordeZaVoiceData.class);

    /**
     * Holds raw Class elements in a fixed-size list in declaration order; the public field and
     * getEntityClasses return the same list object.
     */
    public final List<Class> mEntityClasses;

    private SimDataChecker(Class... entityClasses) {
        this.mEntityClasses = Arrays.asList(entityClasses);
    }

    public List<Class> getEntityClasses() {
        return this.mEntityClasses;
    }
}
