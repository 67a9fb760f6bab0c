/*
 * A search entry whose title and summary come from the item SettingItemFactory builds for the key;
 * each getter builds a fresh item.
 */
package belralia.search;

import android.content.Context;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.belralia.item.SettingItemFactory;

public class ProvidedSettingItem extends BelraLiaItem{
    public ProvidedSettingItem(Context context, BelraLiaKey key) {
        super(context, key);
    }

    @Override
    public String getTitle() {
        return SettingItemFactory.create(key).title;
    }

    @Override
    public String getSummary() {
        return SettingItemFactory.create(key).summary;
    }
}
