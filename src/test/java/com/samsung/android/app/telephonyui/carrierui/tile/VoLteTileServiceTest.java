/*
 * Checks the VoLTE tile against a started app. With a SIM on an IMS-over-LTE device, a click
 * writes voicecall_type 0 and turns the tile active. With no SIM, a click only shows a toast and
 * leaves the setting unwritten. Each test brackets the tile between onStartListening and
 * onStopListening.
 */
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
import org.robolectric.shadows.ShadowToast;

/** G6: the VoLTE quick-settings tile shows and flips voicecall_type; without a SIM it only says why. */
@RunWith(AppTestRunner.class)
public class VoLteTileServiceTest {

    @Test
    public void clickTurnsVolteOn() {
        // a phone whose SIM the network registers with IMS for voice over LTE (start.ims=lte)
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.ims = "lte";
        Application app = StartSupport.start(device);
        VoLteTileService service = Robolectric.buildService(VoLteTileService.class).create().get();
        service.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());

        service.onClick();
        // The fallback 1 differs from the expected 0, so this fails if the click wrote nothing.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "voicecall_type", 1));
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());
        service.onStopListening();
    }

    @Test
    public void noSimBlocks() {
        Application app = StartSupport.start(StartSupport.Device.phone(0));
        VoLteTileService service = Robolectric.buildService(VoLteTileService.class).create().get();
        service.onStartListening();
        service.onClick();
        assertEquals("Insert a SIM card to use this.", ShadowToast.getTextOfLatestToast());
        // getInt returns its fallback -1 only when voicecall_type was never written, which shows
        // that the blocked click left it alone.
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), "voicecall_type", -1));
        service.onStopListening();
    }
}
