/*
 * Base for a preference drawn as a sub app bar holding a switch bar, whose checked state mirrors a
 * value in the shared CallSettingsDataStore. Subclasses decide three things: how the stored value
 * maps to on and off (isSwitchedOn), what a toggle writes (onSwitchToggled) and how dependents
 * react (updateDependency). query() syncs the bar and registers for store changes, and
 * onValueChanged then keeps the bar in step; dismiss() removes that registration, so the two calls
 * are meant to be paired. Each bind looks the views up again and moves the single change listener
 * onto the new bar.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import res.LayoutIds;
import res.ViewIds;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callbacks.ValuesConsumer;

public abstract class SubAppBarCommonPreference extends Preference implements ValuesConsumer, Queryable, Dismissable, CallSettingsDataStore.Listener {
    /**
     * Both views are null until the first onBindViewHolder and are replaced on each later bind.
     */
    public View switchBarContainer;
    public SeslSwitchBar switchBar;
    /**
     * Stored values meaning on and off, filled in by the subclass's applyValues.
     */
    public int onValue, offValue;

    public final CallSettingsDataStore changeNotifier;
    /**
     * Kept as one instance so a rebind can remove it from the previous bar before adding it to the
     * new one.
     */
    public final SeslSwitchBar.OnSwitchChangeListener switchChangeListener = new SwitchChangeListener();

    private class SwitchChangeListener implements SeslSwitchBar.OnSwitchChangeListener {
        @Override
        public void onSwitchChanged(SwitchCompat switchView, boolean isChecked) {
            onSwitchToggled(switchBar, isChecked);
        }
    }

    public SubAppBarCommonPreference(Context context) {
        super(context, null, android.R.attr.preferenceCategoryStyle);
        setLayoutResource(LayoutIds.sub_app_bar_preference);
        changeNotifier = CallSettingsApi.getInstance().getDataStore();
    }

    /**
     * Tapping anywhere in the container flips the bar, so the whole row acts as the switch.
     */
    private void onSwitchBarClicked(View view) {
        switchBar.setChecked(!switchBar.isChecked());
    }

    @Override
    public void dismiss() {
        changeNotifier.removeChangeListener(this);
    }

    @Override
    public void onValueChanged(CallSettingsDataStore store, String key){
        if (getKey().equals(key)) {
            syncSwitchState();
            updateDependency();
        }
    }

    public void syncSwitchState(){
        // Before the first bind there is no bar to update; the stored value is applied at bind
        // time instead.
        if (switchBar == null) return;

        boolean switchState = isSwitchedOn();
        if (switchBar.isChecked() != switchState)
            switchBar.setChecked(switchState);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        switchBarContainer = viewHolder.findViewById(ViewIds.sub_app_bar_container);
        switchBarContainer.setOnClickListener(view -> {
            onSwitchBarClicked(view);
        });
        // Without this removal, a bar view reused across binds could carry the listener twice and
        // report each toggle twice.
        if(switchBar != null)
            switchBar.removeOnSwitchChangeListener(switchChangeListener);
        switchBar = (SeslSwitchBar) viewHolder.findViewById(ViewIds.sub_app_bar_switch);
        switchBar.addOnSwitchChangeListener(switchChangeListener);
        // Brings a freshly bound bar to the stored value.
        syncSwitchState();
    }

    @Override
    public void query(){
        syncSwitchState();
        updateDependency();
        // Registered after the initial sync; the listener stays until dismiss() is called.
        changeNotifier.addChangeListener(this);
    }

    //Abstract Methods
    abstract public void updateDependency();
    abstract public boolean isSwitchedOn();
    abstract public void onSwitchToggled(SeslSwitchBar switchBar, boolean isChecked);
}
