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

import java.util.Arrays;
import java.util.List;

/**
 * The item classes whose repositories a backup writes (each has backup()) and a restore reads back
 * (each has restore()). The backup and restore managers name each file after the class.
 */
public enum BackupEntityGroup {
    FULL_BACKUP(BlockNumberItem.class, RecordNumbersItem.class, RejectCallMessage.class, PhotoRingBlockNumberItem.class,
            PrefixSettingsItem.class, ScreenCallAutoResponseItem.class, RecordedMessageItem.class, VcidListItem.class,
            DordeZaListItem.class, DordeZaVoiceData.class),
    FULL_RESTORE(BlockNumberItem.class, RecordNumbersItem.class, RejectCallMessage.class, PhotoRingBlockNumberItem.class,
            PrefixSettingsItem.class, ScreenCallAutoResponseItem.class, RecordedMessageItem.class, VcidListItem.class,
            DordeZaListItem.class, DordeZaVoiceData.class);

    public final List<Class<?>> mEntityClasses;

    private BackupEntityGroup(Class<?>... classes) {
        this.mEntityClasses = Arrays.asList(classes);
    }

    public List<Class<?>> getEntityClasses() {
        return this.mEntityClasses;
    }
}
