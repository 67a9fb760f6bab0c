/*
 * Backs a quick-settings tile that shows and flips VoLTE by reading and writing the system
 * settings voicecall_type (slot 0) and voicecall_type2 (slot 1), where 0 means on. While the tile
 * is listening, a telephony call-state callback and a broadcast receiver both funnel into
 * refreshState, which recomputes the tile's state from airplane mode, SIM presence, call state and
 * feature flags. Clicks and the detail-view toggle go through showBlockingReason, then
 * toggleVolte, which flips the cached volteEnabled, writes it out and redraws without re-reading.
 * onStartListening and onStopListening must stay paired, because they register and unregister the
 * same callback and receiver instances.
 */
package com.samsung.android.app.telephonyui.carrierui.tile;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.context.AppContext;

import app.carrier2.ImsFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkFeatures;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;

import app.dialogres.DialogIds;
import app.dialogres.DialogStyle;
import app.dialogres.StringResIds;

import app.log.LogUtils;

import app.telephony.TelephonyUtils;

import app.tile.TileServiceUtils;

public class VoLteTileService extends TileService {
    /**
     * Cached on/off value shown by the tile and reported by semIsToggleButtonChecked; it stays
     * true until updateTileState first reads the settings, and toggleVolte flips it before
     * writing.
     */
    public boolean volteEnabled = true;
    /**
     * Replaced with a fresh instance on every onStartListening, so unregisterCallStateListener
     * removes exactly the instance that was registered last.
     */
    public CallStateCallback telephonyCallback;
    /**
     * Every action in registerStateReceiver's filter maps to a code from 0 to 5 and triggers
     * refreshState; any other action maps to -1 and is ignored.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // ANY_DATA_STATE has no assignment of its own and keeps this initial 1, which still
            // leads to a refresh.
            int receiverType = 1;
            LogUtils.logInfo("CU.VolteTileService", "onReceive = %s", action);
            switch (action) {
                case "android.intent.action.AIRPLANE_MODE":
                    receiverType = 0;
                    break;
                case "android.intent.action.ANY_DATA_STATE":
                    break;
                case "android.intent.action.ACTION_SUBINFO_RECORD_UPDATED":
                    receiverType = 2;
                    break;
                case "android.intent.action.SIM_STATE_CHANGED":
                    receiverType = 3;
                    break;
                case "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED":
                    receiverType = 4;
                    break;
                case "com.samsung.ims.action.IMS_REGISTRATION":
                    receiverType = 5;
                    break;
                default:
                    receiverType = -1;
                    break;
            }
            switch (receiverType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    VoLteTileService.this.refreshState();
                    return;
                default:
                    return;
            }
        }
    };

    @Override // android.service.quicksettings.TileService
    public void onStartListening() {
        super.onStartListening();
        // The callback is created before it is registered, and the state is refreshed before any
        // event arrives so the tile is correct as soon as it is shown.
        this.telephonyCallback = new CallStateCallback();
        refreshState();
        registerCallStateListener();
        registerStateReceiver();
    }

    @Override // android.service.quicksettings.TileService
    public void onStopListening() {
        super.onStopListening();
        // Unregistering mirrors onStartListening; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two callbacks
        // must stay paired.
        unregisterCallStateListener();
        unregisterStateReceiver();
    }

    @Override // android.service.quicksettings.TileService
    public void onClick() {
        // showBlockingReason returns true silently for an unavailable tile, otherwise after
        // showing a toast explaining the block; either way the click does nothing.
        if (showBlockingReason()) {
            return;
        }
        if (isLocked()) {
            // unlockAndRun makes the user unlock first and only then runs the toggle, so the
            // setting cannot change from the lock screen.
            unlockAndRun(new Runnable() {
                @Override
                public void run() {
                    VoLteTileService.this.toggleVolte();
                }
            });
        } else {
            toggleVolte();
        }
    }

    public CharSequence semGetDetailViewTitle() {
        return AppContext.getContext().getString(StringResIds.volteTileTitle);
    }

    public RemoteViews semGetDetailView() {
        // When blocked, no detail view is built and the toast from showBlockingReason is the only
        // feedback.
        if (showBlockingReason()) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(getPackageName(), DialogStyle.detailLayout);
        remoteViews.setTextViewText(DialogIds.detailText, getText(StringResIds.volteDetailDescription));
        // The text colour comes from a system setting so it follows the panel theme, falling back
        // to the given default colour when the key is missing.
        remoteViews.setTextColor(DialogIds.detailText, Settings.System.getInt(AppContext.getContext().getContentResolver(), "qs_detail_content_secondary_text_color", -16777216));
        return remoteViews;
    }

    public boolean semIsToggleButtonExists() {
        return true;
    }

    public boolean semIsToggleButtonChecked() {
        return this.volteEnabled;
    }

    public static final Intent settingsIntent = new Intent().setComponent(new ComponentName("com.samsung.android.app.telephonyui", "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity"));

    public Intent semGetSettingsIntent() {
        return settingsIntent;
    }

    public void semSetToggleButtonChecked(boolean isChecked) {
        toggleVolte();
    }

    public final void registerCallStateListener() {
        TelephonyManager telephonyManager = AppContext.getContext().getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            // Callbacks run on the main executor, the same thread that the receiver, registered
            // with a null scheduler, is called on, so volteEnabled is only touched from one
            // thread.
            telephonyManager.registerTelephonyCallback(AppContext.getContext().getMainExecutor(), this.telephonyCallback);
        }
    }

    public final void unregisterCallStateListener() {
        TelephonyManager telephonyManager = AppContext.getContext().getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            telephonyManager.unregisterTelephonyCallback(this.telephonyCallback);
        }
    }

    /**
     * A call-state change matters because an active CS call turns the tile unavailable in
     * updateTileState.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        public CallStateCallback() {
        }

        @Override // android.telephony.TelephonyCallback.CallStateListener
        public void onCallStateChanged(int state) {
            LogUtils.logInfo("CU.VolteTileService", "onCallStateChanged, update VoLte button");
            VoLteTileService.this.refreshState();
        }
    }

    public final void refreshState() {
        // false makes updateTileState re-read the stored settings instead of trusting the cached
        // field.
        updateTileState(false);
    }

    public final void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
        filter.addAction("android.intent.action.ACTION_SUBINFO_RECORD_UPDATED");
        filter.addAction("android.intent.action.ANY_DATA_STATE");
        filter.addAction("com.samsung.ims.action.IMS_REGISTRATION");
        // RECEIVER_EXPORTED lets broadcasts sent by other apps, such as the IMS registration
        // action, be delivered.
        registerReceiver(this.stateReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
    }

    public final void unregisterStateReceiver() {
        unregisterReceiver(this.stateReceiver);
    }

    /**
     * Chooses one of three outcomes: inactive when airplane mode is on, the default SIM is absent
     * or the VoLTE menu is disabled; unavailable during a CS call or when isEnabledByCsc is false;
     * otherwise active or inactive from volteEnabled. toggled is true only when toggleVolte has
     * just flipped and written the field.
     */
    public final void updateTileState(boolean toggled) {
        Tile tile = getQsTile();
        if (tile != null) {
            if (!TuiUtilFeature.INSTANCE.isAirplaneModeOn() && !SimUtils.isSimAbsentOnDefault() && TileServiceUtils.isVolteMenuEnabled()) {
                boolean isCsCallActive = TuiUtilFeature.isCsCallActive(AppContext.getContext());
                if (!isCsCallActive && isEnabledByCsc()) {
                    LogUtils.logInfo("CU.VolteTileService", "updateState, mEnabled : %s", this.volteEnabled);
                    // Re-read the stored setting unless the state was just toggled by the user
                    if (!toggled) {
                        // With dual VoLTE on and both slots supported, the tile is on if either
                        // slot is on; for example voicecall_type 1 and voicecall_type2 0 give
                        // volteEnabled true.
                        if (MultiSimUtils.isDualSimTurnedOn() && VolteFeature.isDualVolteEnabled()) {
                            ImsFeature imsFeature = ImsFeature.INSTANCE;
                            if (imsFeature.isVoLteSupported(0) && imsFeature.isVoLteSupported(1)) {
                                // A missing key defaults to 1, which reads as off.
                                this.volteEnabled = Settings.System.getInt(AppContext.getContext().getContentResolver(), "voicecall_type", 1) == 0;
                                if (!this.volteEnabled) {
                                    this.volteEnabled = Settings.System.getInt(AppContext.getContext().getContentResolver(), "voicecall_type2", 1) == 0;
                                }
                            } else if (imsFeature.isVoLteSupported(0)) {
                                this.volteEnabled = Settings.System.getInt(AppContext.getContext().getContentResolver(), "voicecall_type", 1) == 0;
                            } else if (imsFeature.isVoLteSupported(1)) {
                                this.volteEnabled = Settings.System.getInt(AppContext.getContext().getContentResolver(), "voicecall_type2", 1) == 0;
                            }
                        } else if (TelephonyUtils.getDefaultDataPhoneId() == 0) {
                            this.volteEnabled = Settings.System.getInt(AppContext.getContext().getContentResolver(), "voicecall_type", 1) == 0;
                        } else {
                            this.volteEnabled = Settings.System.getInt(AppContext.getContext().getContentResolver(), "voicecall_type2", 1) == 0;
                        }
                    }
                    tile.setState(this.volteEnabled ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
                } else {
                    tile.setState(Tile.STATE_UNAVAILABLE);
                }
            } else {
                tile.setState(Tile.STATE_INACTIVE);
            }
            // Pushes the chosen state to the system UI; without it the setState calls above are
            // not shown.
            tile.updateTile();
        }
    }

    // Returns false when the CSC feature removes the VoLTE tile
    public final boolean isEnabledByCsc() {
        NetworkFeatures.LteFallbackOption option = NetworkFeatures.LteFallbackOption.REMOVE_VOLTE_CALL;
        // Both checks must pass to remove the tile; the option has to be enabled and enabled for
        // value 1.
        if (option.isEnabled() && option.isEnabledFor(1)) {
            LogUtils.logInfo("CU.VolteTileService", "isEnableCheck -  remove Volte tile service by CSC feature");
            return false;
        }
        return true;
    }

    public final boolean showBlockingReason() {
        // No toast here, since updateTileState already marks this state during a CS call or CSC
        // removal.
        if (getQsTile().getState() == Tile.STATE_UNAVAILABLE) {
            return true;
        }
        if (!TileServiceUtils.isSettingsChangeAllowed(AppContext.getContext(), false)) {
            Toast.makeText(new ContextThemeWrapper(AppContext.getContext(), android.R.style.Theme_DeviceDefault_Light), AppContext.getContext().getResources().getString(StringResIds.settingsChangeNotAllowed, AppContext.getContext().getResources().getString(StringResIds.volteTileTitle)), Toast.LENGTH_LONG).show();
            return true;
        } else if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            Toast.makeText(new ContextThemeWrapper(AppContext.getContext(), android.R.style.Theme_DeviceDefault_Light), StringResIds.airplaneModeOn, Toast.LENGTH_LONG).show();
            return true;
        } else if (SimUtils.isSimAbsentOnDefault()) {
            Toast.makeText(new ContextThemeWrapper(AppContext.getContext(), android.R.style.Theme_DeviceDefault_Light), StringResIds.noSimCard, Toast.LENGTH_LONG).show();
            return true;
        } else if (!ImsFeature.INSTANCE.isVoLteSupported(0) && !ImsFeature.INSTANCE.isVoLteSupported(1)) {
            Toast.makeText(new ContextThemeWrapper(AppContext.getContext(), android.R.style.Theme_DeviceDefault_Light), StringResIds.volteNotSupported, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flips the cached field first, then writes 0 for on and 1 for off to the slot keys chosen by
     * the same rules updateTileState reads with; for example true becomes false and 1 is written.
     * updateTileState(true) then redraws from the flipped field instead of reading the settings
     * back.
     */
    public final void toggleVolte() {
        this.volteEnabled = !this.volteEnabled;
        if (MultiSimUtils.isDualSimTurnedOn() && VolteFeature.isDualVolteEnabled()) {
            ImsFeature imsFeature = ImsFeature.INSTANCE;
            // Both slots get the same value, matching the read side that treats either slot being
            // on as on.
            if (imsFeature.isVoLteSupported(0) && imsFeature.isVoLteSupported(1)) {
                LogUtils.logInfo("CU.VolteTileService", "setVoLTE SUPPORT_DUAL_VOLTE_MODE - slotId : 0 and 1 , value : %s", this.volteEnabled);
                Settings.System.putInt(getApplicationContext().getContentResolver(), "voicecall_type", !this.volteEnabled ? 1 : 0);
                Settings.System.putInt(getApplicationContext().getContentResolver(), "voicecall_type2", !this.volteEnabled ? 1 : 0);
            } else if (imsFeature.isVoLteSupported(0)) {
                LogUtils.logInfo("CU.VolteTileService", "setVoLTE Dual sim mode - slotId : 0 , value : %s", this.volteEnabled);
                Settings.System.putInt(getApplicationContext().getContentResolver(), "voicecall_type", !this.volteEnabled ? 1 : 0);
            } else if (imsFeature.isVoLteSupported(1)) {
                LogUtils.logInfo("CU.VolteTileService", "setVoLTE Dual sim mode - slotId : 1 , value : %s", this.volteEnabled);
                Settings.System.putInt(getApplicationContext().getContentResolver(), "voicecall_type2", !this.volteEnabled ? 1 : 0);
            }
        } else {
            // Any slot id other than 0 writes voicecall_type2, so the read side at the default
            // data slot sees the same key.
            int slotId = TelephonyUtils.getDefaultDataPhoneId();
            LogUtils.logInfo("CU.VolteTileService", "setVoLTE Single sim mode - slotId : %s , value : %s", slotId, this.volteEnabled);
            if (slotId == 0) {
                Settings.System.putInt(getApplicationContext().getContentResolver(), "voicecall_type", !this.volteEnabled ? 1 : 0);
            } else {
                Settings.System.putInt(getApplicationContext().getContentResolver(), "voicecall_type2", !this.volteEnabled ? 1 : 0);
            }
        }
        updateTileState(true);
    }
}
