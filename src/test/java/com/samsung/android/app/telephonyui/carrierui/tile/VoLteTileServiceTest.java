package com.samsung.android.app.telephonyui.carrierui.tile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.telephony.TelephonyManager;

import com.samsung.android.ims.SemImsManager;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** G6: the VoLTE quick-settings tile shows and flips voicecall_type; without a SIM it only says why. */
@RunWith(AppTestRunner.class)
public class VoLteTileServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void setSim(int state) {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(0, state);
        shadowOf(tm).setSimState(state);
    }

    @Test
    public void clickTurnsVolteOnAndNoSimBlocks() {
        setSim(TelephonyManager.SIM_STATE_READY);
        // The network registers phone 0 with IMS for voice over LTE.
        SemImsManager.register(0, 13, Collections.singleton("mmtel"));
        VoLteTileService service = Robolectric.buildService(VoLteTileService.class).create().get();
        service.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());

        service.onClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "voicecall_type", 1));
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());

        setSim(TelephonyManager.SIM_STATE_ABSENT);
        service.onClick();
        assertEquals("Insert a SIM card to use this.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "voicecall_type", 1));
        service.onStopListening();
        SemImsManager.deregister(0);
    }
}
