/*
 * Names the raw settings key types that each backup scope covers; FULL_BACKUP is the only scope
 * and spans five storage types.
 */
package app.callsettings;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsRawKeyType;

import java.util.Arrays;
import java.util.List;

public enum BackupKeyGroup {
    FULL_BACKUP(CallSettingsRawKeyType.SYSTEM, CallSettingsRawKeyType.GLOBAL, CallSettingsRawKeyType.SECURE, CallSettingsRawKeyType.SHARED_PREF, CallSettingsRawKeyType.SYSTEM_PROPERTIES);

    public final List<CallSettingsRawKeyType> mKeyTypes;

    private BackupKeyGroup(CallSettingsRawKeyType... types) {
        // The list is fixed-size and in declaration order; adding or removing through it throws.
        this.mKeyTypes = Arrays.asList(types);
    }

    public List<CallSettingsRawKeyType> getKeyTypes() {
        return this.mKeyTypes;
    }
}
