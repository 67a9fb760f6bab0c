package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.awaiter.BelraLiaUiUtils;
import app.belralia.item.SettingItemFactory;
import app.callback.Finishable;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

/**
 * Switch that lets the modem move between 5G standalone and non-standalone by itself, for the SIM
 * of its key. Shown only where the SIM supports 5G; the title names the SIM as the search item
 * of the same key does.
 */
public class AutoSwitchNr5GModePreference extends SwitchPreferenceCompat implements Finishable {
    public final BelraLiaDataStore prefs;

    public AutoSwitchNr5GModePreference(Context context) {
        super(context);
        prefs = BelraLiaApi.getInstance().getDataStore();
        setOnPreferenceChangeListener(this::onSwitchChanged);
    }

    public final int getSlotId() {
        return BelraLiaDataKey.valueOf(getKey()).phoneId;
    }

    private boolean onSwitchChanged(Preference preference, Object newValue) {
        boolean enabled = (Boolean) newValue;
        LogUtils.logInfo("NU.AutoSwitchNr5GModePreference", "onPreferenceChange : %s, slotId : %s", enabled, getSlotId());
        prefs.putBoolean(getKey(), enabled);
        return true;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        setTitle(SettingItemFactory.create(BelraLiaKey.valueOf(getKey())).title);
    }

    @Override
    public void finish() {
        setVisible(BelraLiaUiUtils.isNr5gSupported(getSlotId()));
        setChecked(prefs.getBoolean(getKey(), false));
    }
}
