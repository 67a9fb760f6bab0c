package com.samsung.android.app.telephonyui.carrierui.tile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;
import android.service.quicksettings.Tile;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** G6: the 5G quick-settings tile turns 5G on: the SIM's network mode takes NR beside its LTE/WCDMA/GSM default. */
@RunWith(AppTestRunner.class)
public class TurnOn5gTileServiceTest {

    @Test
    public void clickTurns5gOn() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        TurnOn5gTileService service = Robolectric.buildService(TurnOn5gTileService.class).create().get();
        service.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());

        service.onClick();
        StartSupport.settle(app);
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());
        // the SIM's (subscription 1) network mode: NR/LTE/GSM/WCDMA (26) from the modem's LTE/WCDMA/GSM default (9)
        assertEquals(26, Settings.Global.getInt(app.getContentResolver(), "preferred_network_mode1", -1));
        service.onStopListening();
    }
}
