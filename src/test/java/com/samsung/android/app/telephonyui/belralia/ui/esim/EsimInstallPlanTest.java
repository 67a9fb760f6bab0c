package com.samsung.android.app.telephonyui.belralia.ui.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.carrier2.TuiFunctionFeature;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** F1: plans found, one chosen, downloaded and turned on through the eUICC app's LPA service (stand-in). */
@RunWith(AppTestRunner.class)
public class EsimInstallPlanTest {
    private Object[][] saved;

    /** The carrier offers the server search: a feature read once a process, set here and put back. */
    private void setEsimPhone() throws ReflectiveOperationException {
        saved = new Object[][]{
                {TuiFunctionFeature.class.getField("supportDiscoveryServerLookup"), TuiFunctionFeature.INSTANCE, true}};
        for (Object[] s : saved) {
            Field field = (Field) s[0];
            field.setAccessible(true);
            Object value = field.get(s[1]);
            field.set(s[1], s[2]);
            s[2] = value;
        }
    }

    @After
    public void restoreModel() throws ReflectiveOperationException {
        for (Object[] s : saved == null ? new Object[0][] : saved) {
            ((Field) s[0]).set(s[1], s[2]);
        }
    }

    /** A wrong activation code is refused by the LPA; of two plans the server search finds, the second is added and turned on. */
    @Test
    public void aChosenPlanIsDownloadedAndTurnedOn() throws Exception {
        Application app = startEsimPhone();

        open(app, new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.QR_CODE)
                .withCode("LPA:1$no-server$PLAN-0"));
        assertEquals("Couldn't complete the eSIM request (SLPA_E_INVALID_ACTIVATION_CODE).", ShadowToast.getTextOfLatestToast());

        LpaService.offer("LPA:1$smdp.example.com$PLAN-1");
        LpaService.offer("LPA:1$smdp.other.example$PLAN-2");
        FragmentActivity activity = open(app, new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.DISCOVERY_SERVER_LOOKUP,
                EsimAddIntentBuilder.StartPoint.SIM_MANAGER)).get();
        assertEquals("Select a mobile plan for this phone", ((TextView) activity.findViewById(ViewIds.esim_search_title)).getText().toString());
        RecyclerView plans = activity.findViewById(ViewIds.esim_search_profile_list);
        assertEquals(2, plans.getChildCount());
        ViewGroup second = (ViewGroup) plans.getChildAt(1);
        assertTrue(((TextView) second.findViewById(ViewIds.profile_name_text)).getText().toString().startsWith("smdp.other.example"));
        second.performClick();
        activity.findViewById(ViewIds.esim_search_primary_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Mobile plan from smdp.other.example found", ((TextView) activity.findViewById(ViewIds.esim_search_title)).getText().toString());
        activity.findViewById(ViewIds.esim_search_primary_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        List<LpaService.Profile> profiles = LpaService.profiles();
        assertEquals(1, profiles.size());
        assertEquals("smdp.other.example", profiles.get(0).serviceProviderName);
        assertTrue(profiles.get(0).enabled);
        assertEquals(SimCardMgrActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An offer whose operator gave a confirmation code: a wrong code is refused and asked for again, the right one adds the plan. */
    @Test
    public void aWrongConfirmationCodeIsRefused() throws Exception {
        Application app = startEsimPhone();
        LpaService.offer("LPA:1$smdp.example.com$PLAN-1$$1", "4321");
        FragmentActivity activity = open(app, new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.DISCOVERY_SERVER_LOOKUP,
                EsimAddIntentBuilder.StartPoint.SIM_MANAGER)).get();
        ((TextView) activity.findViewById(ViewIds.esim_search_input_text)).setText("1111");
        activity.findViewById(ViewIds.esim_search_primary_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, LpaService.profiles().size());
        assertEquals("Enter the activation code", ((TextView) activity.findViewById(ViewIds.esim_search_error_text)).getText().toString());

        ((TextView) activity.findViewById(ViewIds.esim_search_input_text)).setText("4321");
        activity.findViewById(ViewIds.esim_search_primary_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, LpaService.profiles().size());
    }

    /** F4: a plan left while it downloads (the app's task swiped away): once installed, the eUICC app's update reopens the SIM manager. */
    @Test
    public void aPlanLeftWhileDownloadingReopensTheSimManager() throws Exception {
        Application app = startEsimPhone();
        LpaService.offer("LPA:1$smdp.example.com$PLAN-1");
        LpaService.downloadTime = 5;
        ActivityController<SimCardMgrActivity> addPlan = open(app, new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.DISCOVERY_SERVER_LOOKUP,
                EsimAddIntentBuilder.StartPoint.SIM_MANAGER));
        addPlan.get().findViewById(ViewIds.esim_search_primary_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(EsimAddProgressState.REGISTERING.isCurrent());
        addPlan.pause().stop().destroy();
        Intent reopened = null;
        for (long end = System.currentTimeMillis() + 10_000; reopened == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            reopened = shadowOf(app).getNextStartedActivity();
            if (reopened != null && !reopened.hasExtra("launched_by_auto_start")) {
                reopened = null;
            }
        }
        assertTrue(reopened.getBooleanExtra("launched_by_auto_start", false));
        assertEquals(1, LpaService.profiles().size());
    }

    /** A two-slot eSIM phone: the platform reports its eUICC card and, once a plan is on, the plan's port. */
    private Application startEsimPhone() throws ReflectiveOperationException {
        StartSupport.Device device = StartSupport.Device.phone(2);
        device.esim = true;
        device.online = true;
        Application app = StartSupport.start(device);
        setEsimPhone();
        EsimAddProgressState.FOUND.data = null; // kept in memory only: empty in a new process
        return app;
    }

    /** The add-plan screen as the SIM manager's row or a scanned QR code opens it. */
    private static ActivityController<SimCardMgrActivity> open(Application app, EsimAddIntentBuilder builder) {
        Intent intent = builder.putRootKey(BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN).createIntent(app);
        ActivityController<SimCardMgrActivity> activity = Robolectric.buildActivity(SimCardMgrActivity.class, intent.setClass(app, SimCardMgrActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the LPA's answers, then the list's next frame
        return activity;
    }
}
