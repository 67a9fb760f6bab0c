package com.samsung.android.app.telephonyui.belralia.ui.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.carrier2.MultiSimFeature;
import app.esim.option.EsimAddIntentBuilder;
import app.sim2.EsimAddProgressState;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;
import com.samsung.euicc.lpaService.LpaService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** F1: a found plan confirmed, downloaded and turned on through the eUICC app's LPA service (stand-in). */
@RunWith(AppTestRunner.class)
public class EsimInstallPlanTest {
    private Boolean esimDevice;

    /** The eUICC platform feature is read once a process: this test's device has one. */
    private void setEsimDevice(boolean on) throws ReflectiveOperationException {
        Field field = MultiSimFeature.class.getField("esimDevice");
        field.setAccessible(true);
        if (esimDevice == null) {
            esimDevice = MultiSimFeature.INSTANCE.esimDevice;
        }
        field.set(MultiSimFeature.INSTANCE, on);
    }

    @After
    public void restoreModel() throws ReflectiveOperationException {
        if (esimDevice != null) {
            setEsimDevice(esimDevice);
        }
    }

    /** A wrong activation code is refused by the LPA; a right one is found, confirmed, downloaded and turned on. */
    @Test
    public void aFoundPlanIsConfirmedDownloadedAndTurnedOn() throws Exception {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.online = true;
        Application app = StartSupport.start(device);
        setEsimDevice(true);
        LpaService.reset();
        EsimAddProgressState.FOUND.data = null; // kept in memory only: empty in a new process

        addWithCode(app, "LPA:1$no-server$PLAN-0");
        assertEquals("Couldn't complete the eSIM request (SLPA_E_INVALID_ACTIVATION_CODE).", ShadowToast.getTextOfLatestToast());

        FragmentActivity activity = addWithCode(app, "LPA:1$smdp.example.com$PLAN-1");
        assertEquals("Mobile plan from smdp.example.com found", ((TextView) activity.findViewById(ViewIds.esim_search_title)).getText().toString());
        ((Button) activity.findViewById(ViewIds.esim_search_primary_button)).performClick();
        // the platform does not report the new eSIM's port here: the enable step waits out its retries
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));

        List<LpaService.Profile> profiles = LpaService.profiles();
        assertEquals(1, profiles.size());
        assertTrue(profiles.get(0).enabled);
        assertEquals(SimCardMgrActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The add-plan screen as a scanned QR code opens it. */
    private static FragmentActivity addWithCode(Application app, String code) {
        Intent intent = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.QR_CODE)
                .withCode(code).putRootKey(BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN).createIntent(app);
        FragmentActivity activity = Robolectric.buildActivity(SimCardMgrActivity.class, intent.setClass(app, SimCardMgrActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the LPA's answer, then the list's next frame
        return activity;
    }
}
