package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.init.ModuleInitializer;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** E7: the dual-SIM onboarding wizard, started by its class name as the onboarding launcher starts it. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class DualSimOnBoardingTest {
    private static final String ACTIVITY =
            "com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding.DualSimOnBoardingActivity";

    /** The first step shows both SIMs, with the way on to the next step. */
    @Test
    public void wizardShowsBothSims() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        Intent intent = new Intent().setClassName(app, ACTIVITY);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        org.robolectric.android.controller.ActivityController<? extends AppCompatActivity> controller =
                Robolectric.buildActivity(Class.forName(ACTIVITY).asSubclass(AppCompatActivity.class), intent).setup();
        AppCompatActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment step = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment);
        assertEquals("DUAL_SIM_ONBOARDING", step.getTag());
        TextView left = activity.findViewById(ViewIds.left_layout).findViewById(ViewIds.statusPrimaryText);
        TextView right = activity.findViewById(ViewIds.right_layout).findViewById(ViewIds.statusPrimaryText);
        assertEquals("SIM 1", left.getText().toString());
        assertEquals("SIM 2", right.getText().toString());
        assertEquals("Next", ((TextView) activity.findViewById(ViewIds.panelPositiveButton)).getText().toString());

        controller.pause().stop().destroy();
    }
}
