/*
 * Tests EsimAddNetworkLocked, which receives the plans found and the indexes of plans locked to a
 * network. sortByUnlocked reorders the list and moves the locked indexes, depending on the saved
 * EsimNetworkLock state. showSimManager and showSetupWizard then record a found state, read back
 * through static checks. Lock and progress states are saved app state, so each test saves the one
 * it needs before building the object.
 */
package esim.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.euicc.lib.message.data.EventEntryData;
import com.samsung.euicc.lib.message.data.EventEntryType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import app.context.AppContext;
import app.sim2.EsimAddProgressState;
import app.sim2.EsimNetworkLock;

/** F1: plans found for a network-locked device, as the add handler hands them to EsimAddNetworkLocked. */
@RunWith(AppTestRunner.class)
public class EsimAddNetworkLockedTest {

    @Before
    public void setUp() {
        // AppContext is set only when empty, so an application already set earlier in the process
        // is kept.
        if (AppContext.getContext() == null) {
            AppContext.set(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Each plan gets a distinct activation code by index, so equal-looking entries can still be
     * told apart when checking order.
     */
    private static ArrayList<EventEntryData> plans(int count) {
        ArrayList<EventEntryData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new EventEntryData(EventEntryType.values()[0], "LPA:1$smdp.example$code" + i, null));
        }
        return list;
    }

    @Test
    public void onALockedDeviceTheLockedPlansGoLastAndFoundTellsWhetherOneIsUsable() {
        // The saved lock state is what makes sortByUnlocked reorder; the unlocked test below shows
        // it doing nothing.
        EsimNetworkLock.LOCKED.save();
        ArrayList<EventEntryData> found = plans(4);
        EventEntryData[] original = found.toArray(new EventEntryData[0]);
        EsimAddNetworkLocked locked = new EsimAddNetworkLocked();
        locked.addLockedIndex(0);
        locked.addLockedIndex(2);

        locked.sortByUnlocked(found);

        // Trace: of indexes 0..3, 0 and 2 are locked. The unlocked 1 and 3 keep their order at the
        // front, then come 0 and 2. The locked indexes therefore become 2 and 3.
        assertEquals(Arrays.asList(original[1], original[3], original[0], original[2]), found);
        assertTrue(locked.isLockedIndex(2) && locked.isLockedIndex(3));
        assertFalse(locked.isLockedIndex(0));
        locked.showSimManager(true);
        // One usable plan exists, so the SIM manager path records found state zero.
        assertTrue(EsimAddNetworkLocked.isFoundStateZero());

        // Every plan is locked, so the same path records state one instead.
        EsimAddNetworkLocked allLocked = new EsimAddNetworkLocked();
        allLocked.addLockedIndex(0);
        allLocked.addLockedIndex(1);
        allLocked.sortByUnlocked(plans(2));
        allLocked.showSimManager(true);
        assertTrue(EsimAddNetworkLocked.isFoundStateOne());
    }

    @Test
    public void anUnlockedDeviceKeepsTheOrderTheServerSent() {
        // Unlocked: the list keeps the server's order, and the locked index 0 is left as it was.
        EsimNetworkLock.UNLOCKED.save();
        ArrayList<EventEntryData> found = plans(3);
        ArrayList<EventEntryData> before = new ArrayList<>(found);
        EsimAddNetworkLocked locked = new EsimAddNetworkLocked();
        locked.addLockedIndex(0);

        locked.sortByUnlocked(found);

        assertEquals(before, found);
        assertTrue(locked.isLockedIndex(0));
    }

    @Test
    public void duringSetupOkOnTheLockDialogWithAnUnlockedPlanGoesOnToThePlansFound() {
        // The setup-wizard path is taken while the add progress state is profile searching.
        EsimAddProgressState.PROFILE_SEARCHING.saveState();
        EsimAddNetworkLocked locked = new EsimAddNetworkLocked();
        locked.addLockedIndex(1);

        locked.showSetupWizard(RuntimeEnvironment.getApplication(), true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handler run before the state is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(EsimAddNetworkLocked.isFoundStateZero());
    }
}
