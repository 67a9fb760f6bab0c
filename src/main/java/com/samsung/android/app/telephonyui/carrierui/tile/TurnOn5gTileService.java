/*
 * Backs a quick settings tile that turns 5G network mode on or off. While the tile is listening,
 * call-state changes, two Settings.Global keys and several broadcasts all lead to
 * refreshTileState. That method recomputes the tile from airplane mode, SIM presence, call state
 * and each SIM slot's current mode. A click first passes a chain of blocking checks; it then flips
 * is5gEnabled, asks this package's internal content provider to apply the change and redraws the
 * tile without re-reading the slots. onStartListening and onStopListening must pair, because they
 * register and unregister the same receiver, observer and callback.
 */
package com.samsung.android.app.telephonyui.carrierui.tile;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.context.AppContext;

import app.log.LogUtils;

import app.dialogres.DialogIds;
import dialogres.LayoutResIds;
import app.dialogres.StringResIds;

import app.telephony.NetworkProxy;

import app.carrier2.TuiUtilFeature;
import app.carrier2.NtModeUtil;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.MultiSimFeature;

import app.tile.TileServiceUtils;

public class TurnOn5gTileService extends TileService {
    private static final String TAG = "CU.TurnOn5gTileService";
    /**
     * semGetSettingsIntent returns this static intent. It names an activity in this package
     * explicitly.
     */
    public static final Intent settingsIntent = new Intent().setComponent(new ComponentName(
            "com.samsung.android.app.telephonyui",
            "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity"));
    /**
     * A new callback is created in each onStartListening, so onStopListening unregisters the same
     * instance that was registered.
     */
    public CallStateCallback callStateCallback;

    /**
     * This flag mirrors the tile's ACTIVE state. updateTile(false) refreshes it from the SIM
     * slots, and toggle5gNetworkMode inverts it.
     */
    public boolean is5gEnabled = true;

    public final class CallStateCallback extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logInfo(TAG, "onCallStateChanged, update turnon5g button");
            refreshTileState();
        }
    }

    public BroadcastReceiver networkModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored.
            if (action == null) {
                return;
            }
            LogUtils.logInfo(TAG, "onReceive = %s", action);
            switch (action) {
                case "android.intent.action.AIRPLANE_MODE":
                case "android.intent.action.SIM_STATE_CHANGED":
                case "com.samsung.android.softsim.ServiceStatus":
                case "com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI":
                case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED":
                    refreshTileState();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handler() binds to the looper of the thread that builds the service, which is the main
     * thread, so onChange runs there.
     */
    public ContentObserver networkModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.logInfo(TAG, "on5gNetworkModeChanged, update turnon5g button selfChange : %s",
                    selfChange);
            refreshTileState();
        }
    };

    /**
     * The flag is flipped first, and the provider then gets enabled set to the inverse of the new
     * flag. For example, going from true to false sends enabled=true. reset is always true.
     * updateTile(true) then shows the flipped value without reading the slots.
     */
    public final void toggle5gNetworkMode() {
        is5gEnabled = !is5gEnabled;
        LogUtils.logInfo(TAG, "handle5gNetworkModeByTileService value : %s", is5gEnabled);
        Uri uri = Uri.parse("content://com.samsung.android.app.telephonyui.internal");
        Bundle extras = new Bundle();
        extras.putBoolean("enabled", !is5gEnabled);
        extras.putBoolean("reset", true);
        // call() runs synchronously on this thread, and the Bundle it returns is not used.
        getApplicationContext().getContentResolver().call(uri, "handle_5g_network_mode_tile_service", null, extras);
        updateTile(true);
    }

    public final void registerNetworkModeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        intentFilter.addAction("com.samsung.android.softsim.ServiceStatus");
        intentFilter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI");
        // Exported, so broadcasts sent by other apps for these actions reach the receiver. With no
        // permission and no handler given, onReceive runs on the main thread.
        registerReceiver(networkModeReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
    }

    public final void registerCallStateCallback() {
        // Registered with the app-wide context's main executor, so onCallStateChanged and the
        // refresh it triggers run on the main thread.
        TelephonyManager telephonyManager = AppContext.get().getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            telephonyManager.registerTelephonyCallback(AppContext.get().getMainExecutor(),
                    callStateCallback);
        }
    }

    public final void unregisterNetworkModeReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this depends on onStartListening having run first.
        unregisterReceiver(networkModeReceiver);
    }

    public final void unregisterCallStateCallback() {
        TelephonyManager telephonyManager = AppContext.get().getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            telephonyManager.unregisterTelephonyCallback(callStateCallback);
        }
    }

    /**
     * Recomputes the tile from live state. Every listener path goes through here.
     */
    public final void refreshTileState() {
        updateTile(false);
    }

    /**
     * Updates the tile state; when not toggling, the 5G flag is first re-read from the inserted SIMs.
     */
    public final void updateTile(boolean isToggle) {
        // With no tile object there is nothing to draw, so the update is dropped.
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        // Airplane mode, or no SIM on the default slot, overrides every other case and shows the
        // tile as off.
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn() || SimUtils.isSimAbsentOnDefault()) {
            tile.setState(Tile.STATE_INACTIVE);
        } else if (NetworkProxy.isCallIdle()
                && !TileServiceUtils.isNetworkModeDimByRatChange(AppContext.get())
                && !MultiSimUtils.hasVirtualSim()) {
            // Reaching here means no call is in progress, no RAT-change dimming is active and
            // there is no virtual SIM. If any of these fails, the else branch marks the tile
            // unavailable.
            boolean isSim5gModeInSlot1 = false;
            boolean isSim5gModeInSlot2 = false;
            // On a toggle, the freshly flipped flag is kept. Otherwise the flag becomes true if
            // either inserted SIM is in a 5G mode. For example, slot 0 empty and slot 1 in 5G
            // gives true on a multi-SIM device. The same state gives false on a single-SIM device,
            // because slot 1 is never checked there.
            if (!isToggle) {
                if (SimUtils.isSimCardInserted(0)
                    && NtModeUtil.isCurrentMode5gForSlot(AppContext.get(), 0)) {
                    isSim5gModeInSlot1 = true;
                }
                if (MultiSimFeature.INSTANCE.multiSimEnabled) {
                    if (SimUtils.isSimCardInserted(1)
                        && NtModeUtil.isCurrentMode5gForSlot(AppContext.get(), 1)) {
                        isSim5gModeInSlot2 = true;
                    }
                }
                LogUtils.logInfo(TAG, "updateState, isInsertedSim5gModeInSlot1 = %s, "
                        + "isInsertedSim5gModeInSlot2 = %s",
                        isSim5gModeInSlot1, isSim5gModeInSlot2);
                is5gEnabled = isSim5gModeInSlot1 || isSim5gModeInSlot2;
            }
            tile.setState(is5gEnabled ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        } else {
            tile.setState(Tile.STATE_UNAVAILABLE);
        }
        // setState alone does not redraw; this pushes the new state to the quick panel.
        tile.updateTile();
    }

    @Override
    public void onClick() {
        // While the quick panel is setting a network mode, clicks are dropped so the mode is not
        // changed twice.
        if (TileServiceUtils.isQuickPanelNetworkMode(AppContext.get())) {
            LogUtils.logInfo(TAG, "prevent redundant key during setting proper network mode.");
            return;
        }

        // The first matching block reason wins and shows one long toast, and then no
        // toggle happens.
        if (!TileServiceUtils.isSettingsChangeAllowed(AppContext.get(), false)) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(AppContext.get(),
                    android.R.style.Theme_DeviceDefault_Light);
            // The blocked-change message is formatted with the tile's title as its argument.
            Toast.makeText(ctw, AppContext.get().getResources().getString(
                    StringResIds.settingChangeBlockedToast,
                    AppContext.get().getResources().getString(StringResIds.turnOn5gTitle)), Toast.LENGTH_LONG).show();
        } else if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(AppContext.get(),
                    android.R.style.Theme_DeviceDefault_Light);
            Toast.makeText(ctw, StringResIds.airplaneModeToast, Toast.LENGTH_LONG).show();
        } else if (SimUtils.isSimAbsentOnDefault()) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(AppContext.get(),
                    android.R.style.Theme_DeviceDefault_Light);
            Toast.makeText(ctw, StringResIds.noSimToast, Toast.LENGTH_LONG).show();
        } else if (NtModeUtil.isTurnOff5gOptionByDeviceManager(AppContext.get())
                && TuiUtilFeature.INSTANCE.isLowPowerMode()) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(AppContext.get(),
                    android.R.style.Theme_DeviceDefault_Light);
            Toast.makeText(ctw, StringResIds.lowPowerModeToast, Toast.LENGTH_LONG).show();
        } else if (isLocked()) {
            // On a locked device the toggle waits until the user unlocks. If unlocking does not
            // happen, nothing changes.
            unlockAndRun(new Runnable() {
                @Override
                public void run() {
                    toggle5gNetworkMode();
                }
            });
        } else {
            toggle5gNetworkMode();
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        callStateCallback = new CallStateCallback();

        // The tile is refreshed once before any registration, so it is correct even if no event
        // arrives.
        refreshTileState();
        registerCallStateCallback();
        // Both keys share one observer. notifyForDescendants is false, so only these exact URIs
        // trigger it.
        AppContext.get().getContentResolver().registerContentObserver(Settings.Global.getUriFor(
                "set_network_mode_by_rat_change"), false, networkModeObserver);
        AppContext.get().getContentResolver().registerContentObserver(Settings.Global.getUriFor(
                "turnOff_5g_network_mode_set"), false, networkModeObserver);
        registerNetworkModeReceiver();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        unregisterCallStateCallback();
        // One unregister call removes the observer from both URIs.
        AppContext.get().getContentResolver().unregisterContentObserver(networkModeObserver);
        unregisterNetworkModeReceiver();
    }

    public CharSequence semGetDetailViewTitle() {
        return AppContext.get().getString(StringResIds.turnOn5gTitle);
    }

    public boolean semIsToggleButtonExists() {
        return true;
    }

    /**
     * Reports the cached flag without re-reading the SIM slots.
     */
    public boolean semIsToggleButtonChecked() {
        return is5gEnabled;
    }

    /**
     * The requested value is not read. Every call flips the current flag through
     * toggle5gNetworkMode.
     */
    public void semSetToggleButtonChecked(boolean isChecked) {
        toggle5gNetworkMode();
    }

    public Intent semGetSettingsIntent() {
        return settingsIntent;
    }

    public RemoteViews semGetDetailView() {
        // No detail view is returned while the tile is unavailable or a network mode change is
        // under way. The checks that follow repeat three of onClick's checks, each showing its
        // toast and returning null.
        if (getQsTile().getState() == Tile.STATE_UNAVAILABLE
                || TileServiceUtils.isQuickPanelNetworkMode(AppContext.get())) {
            return null;
        }
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(AppContext.get(),
                    android.R.style.Theme_DeviceDefault_Light);
            Toast.makeText(ctw, StringResIds.airplaneModeToast, Toast.LENGTH_LONG).show();
            return null;
        } else if (SimUtils.isSimAbsentOnDefault()) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(AppContext.get(),
                    android.R.style.Theme_DeviceDefault_Light);
            Toast.makeText(ctw, StringResIds.noSimToast, Toast.LENGTH_LONG).show();
            return null;
        } else if (NtModeUtil.isTurnOff5gOptionByDeviceManager(AppContext.get())
                && TuiUtilFeature.INSTANCE.isLowPowerMode()) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(AppContext.get(),
                    android.R.style.Theme_DeviceDefault_Light);
            Toast.makeText(ctw, StringResIds.lowPowerModeToast, Toast.LENGTH_LONG).show();
            return null;
        }
        String network5g = AppContext.get().getString(StringResIds.network5gLabel);
        // The 5G label is inserted into the detail string as its format argument.
        String detailText = AppContext.get().getString(StringResIds.turnOn5gDetail, network5g);
        RemoteViews rv = new RemoteViews(getPackageName(), LayoutResIds.turnOn5gDetail);
        rv.setTextViewText(DialogIds.detailText, detailText);
        // The text color comes from a system setting and falls back to black when that setting is
        // absent.
        rv.setTextColor(DialogIds.detailText, Settings.System.getInt(
                AppContext.get().getContentResolver(), "qs_detail_content_secondary_text_color",
                Color.BLACK));
        return rv;
    }
}
