/*
 * Launches the dual-SIM onboarding activity on a two-SIM phone by loading its class from a name
 * string, then walks its steps. Every step is hosted in one fragment container, and its current
 * fragment is read again after each Next. The first test checks the opening step and then takes
 * the activity through the rest of its lifecycle. The second test picks SIM 2 for calls and data
 * and checks the default subscriptions, mobile data, and the hand-off to the SIM manager. The
 * recursive helper rowOf finds the list bound to a preference's adapter and lays it out, so a row
 * can be clicked.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import app.init.ModuleInitializer;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.preference.PreferenceKeys;
import app.ui.preference.AbstractPreferredListPreference;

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
    /**
     * Kept as a string so the class is loaded by name through Class.forName, the same way an
     * outside launcher reaches it.
     */
    private static final String ACTIVITY =
            "com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding.DualSimOnBoardingActivity";

    /** The first step shows both SIMs, with the way on to the next step. */
    @Test
    public void wizardShowsBothSims() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        Intent intent = new Intent().setClassName(app, ACTIVITY);
        // Confirms the manifest declares the activity for this explicit component intent before
        // the test builds it.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        // setup runs create, start and resume on the loaded class; asSubclass throws if it is not
        // an AppCompatActivity.
        org.robolectric.android.controller.ActivityController<? extends AppCompatActivity> controller =
                Robolectric.buildActivity(Class.forName(ACTIVITY).asSubclass(AppCompatActivity.class), intent).setup();
        AppCompatActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment step = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment);
        // The first step's fragment carries the tag DUAL_SIM_ONBOARDING.
        assertEquals("DUAL_SIM_ONBOARDING", step.getTag());
        // Both SIM panels reuse the same inner text id, so each lookup is scoped through its outer
        // layout first.
        TextView left = activity.findViewById(ViewIds.left_layout).findViewById(ViewIds.statusPrimaryText);
        TextView right = activity.findViewById(ViewIds.right_layout).findViewById(ViewIds.statusPrimaryText);
        assertEquals("SIM 1", left.getText().toString());
        assertEquals("SIM 2", right.getText().toString());
        assertEquals("Next", ((TextView) activity.findViewById(ViewIds.panelPositiveButton)).getText().toString());

        // Finishing the lifecycle runs the step's pause, stop and destroy paths, so a failure
        // there fails the test.
        controller.pause().stop().destroy();
    }

    /**
     * The later steps: SIM 2 picked for calls becomes the default voice subscription on Next; the
     * messages step follows, then the data step, where SIM 2 picked becomes the data SIM on "Done",
     * which then opens the SIM manager and closes the wizard.
     */
    @Test
    public void laterStepsApplyTheChoiceAndEndInTheSimManager() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        Intent intent = new Intent().setClassName(app, ACTIVITY);
        AppCompatActivity activity = Robolectric.buildActivity(
                Class.forName(ACTIVITY).asSubclass(AppCompatActivity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // One positive button serves every step, so this reference is reused after each step
        // change.
        View next = activity.findViewById(ViewIds.panelPositiveButton);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Each Next puts a new fragment in the container, so it is fetched again instead of
        // reusing the previous one.
        PreferenceKeys calls = (PreferenceKeys) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment);
        Preference callsRow = calls.findPreference("DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_CALLS");
        assertNotNull(callsRow);
        // Position 2 in the calls list is clicked; the default voice id of 2 checked below shows
        // it is SIM 2's row, while the data list further down uses position 1 for SIM 2.
        rowOf(activity.getWindow().getDecorView(), ((AbstractPreferredListPreference) callsRow).adapter, 2).performClick();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only Next applies the pick, so this default is checked after the click rather than after
        // the row tap.
        assertEquals(2, SubscriptionManager.getDefaultVoiceSubscriptionId());

        PreferenceKeys messages = (PreferenceKeys) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment);
        assertNotNull(messages.findPreference("DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MESSAGES"));
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceKeys data = (PreferenceKeys) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment);
        Preference dataRow = data.findPreference("DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MOBILE_DATA");
        assertNotNull(dataRow);
        // On the data step the same button reads Done instead of Next.
        assertEquals("Done", ((TextView) next).getText().toString());
        // SIM 2 (the second row) for data: the phone process switches data and reports it
        rowOf(activity.getWindow().getDecorView(), ((AbstractPreferredListPreference) dataRow).adapter, 1).performClick();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SubscriptionManager.getDefaultDataSubscriptionId());
        // and turns mobile data on, which SIM 2's own manager reads (the device keeps it for the subscription)
        assertTrue(app.getSystemService(TelephonyManager.class).createForSubscriptionId(2).isDataEnabled());

        // getNextStartedActivity pops the oldest recorded start intent, so this sees what Done
        // launched.
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    /** The row view that the list adapter shows at the position. */
    private static View rowOf(View root, RecyclerView.Adapter<?> adapter, int position) {
        // Searches the view tree depth first for the RecyclerView bound to this exact adapter
        // instance, compared by identity, because the screen can hold several lists.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() == adapter) {
            RecyclerView list = (RecyclerView) root;
            // Measuring and laying out at a fixed 1000 by 1000 makes the list create its view
            // holders; an unlaid list gives null from findViewHolderForAdapterPosition.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            return list.findViewHolderForAdapterPosition(position).itemView;
        }
        // Containers that are not the list are searched child by child in order, and the first
        // match is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) root).getChildAt(i), adapter, position);
                if (found != null) {
                    return found;
                }
            }
        }
        // Leaves and subtrees without the list give null, so the search moves on to the next
        // sibling.
        return null;
    }
}
