package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicInteger;

import app.init.ModuleInitializer;
import app.sim2.PsimOnOffManager;
import app.sim2.Sim1OnOffState;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the pSIM on/off sequence rests on. */
@RunWith(AppTestRunner.class)
public class SimOnOffRulesTest {

    /**
     * Turning SIM 1 off waits for its own SIM state change: a change reported for the other slot
     * does not end it; its own slot's new state does, before the timeout, and SIM 1 reads off.
     */
    @Test
    public void psimOffEndsOnItsOwnSlotsStateChange() {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        AtomicInteger done = new AtomicInteger();
        PsimOnOffManager.getInstance().setSimOnOff(0, 1, false, done::incrementAndGet);
        assertTrue(Sim1OnOffState.isInProgress());

        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_NOT_READY);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("phone", 1).putExtra("ss", "NOT_READY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, done.get());
        assertTrue(Sim1OnOffState.isInProgress());

        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_NOT_READY);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("phone", 0).putExtra("ss", "NOT_READY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.get());
        assertFalse(Sim1OnOffState.isInProgress());
        assertEquals(Sim1OnOffState.OFF, Sim1OnOffState.getCurrent());
    }
}
