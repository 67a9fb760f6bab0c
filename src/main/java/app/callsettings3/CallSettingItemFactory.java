/*
 * Picks the concrete CallSettingItem for a parent/item key pair. A parent of ROOT or ROOT_SD
 * yields a CallSettingsItem, and any other parent yields a NormalItem.
 */
package app.callsettings3;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import java.util.Arrays;
import java.util.Optional;

public class CallSettingItemFactory {
    /**
     * Only these keys get a CallSettingsItem (an entry of the call settings screen itself).
     */
    public static final CallSettingsKey[] rootKeys = {CallSettingsKey.ROOT, CallSettingsKey.ROOT_SD};

    public static boolean isRootKey(CallSettingsKey callSettingsKey) {
        // A null key is not found in the two-element array, so it counts as non-root.
        return Arrays.asList(rootKeys).contains(callSettingsKey);
    }

    /**
     * Both branches wrap a newly built item, so the Optional is never empty.
     */
    public static Optional<CallSettingItem> create(Context context, CallSettingsKey parentKey, CallSettingsKey itemKey) {
        if (isRootKey(parentKey)) {
            return Optional.of(new CallSettingsItem(context, parentKey, itemKey));
        }
        return Optional.of(new NormalItem(context, parentKey, itemKey));
    }
}
