/*
 * A search entry built from the key's PreferenceItem: the title comes from titleRes and the
 * summary is the order value as text, each null when that field is 0.
 */
package belralia.search;

import android.content.Context;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

public class ResourceSettingItem extends BelraLiaItem {
    public ResourceSettingItem(Context context, BelraLiaKey key) {
        super(context, key);
    }

    @Override
    public String getTitle() {
        return settingInfo.titleRes != 0 ? context.getResources().getString(settingInfo.titleRes) : null;
    }

    @Override
    public String getSummary() {
        return settingInfo.order != 0 ? String.valueOf(settingInfo.order) : null;
    }
}
