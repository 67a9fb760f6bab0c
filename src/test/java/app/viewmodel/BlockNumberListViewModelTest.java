/*
 * Runs the block-list view model against the platform's blocked-number store: each add and delete
 * is checked both by its return code and by BlockedNumberContract, and a second model made by the
 * factory reloads to show what was kept.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.BlockedNumberContract;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The block numbers screen's list (C1): what it adds and removes goes through the block list. */
@RunWith(AppTestRunner.class)
public class BlockNumberListViewModelTest {
    @Test
    public void numbersTypedOrPickedAreBlockedAndShownTogether() {
        // the start's device, with the platform's block list
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        BlockNumberListViewModel list = new ViewModelFactory().create(BlockNumberListViewModel.class);
        list.loadItems();

        assertEquals(1, list.insertItem(new BlockNumberItem("01012345678", 0)));
        assertTrue(BlockedNumberContract.isBlocked(app, "01012345678"));

        // A pick with one number already listed: "some already added", and both are shown.
        List<BlockNumberItem> picked = new ArrayList<>(List.of(new BlockNumberItem("070", 1),
                new BlockNumberItem("01012345678", 0)));
        // Code 3 is the some-already-added case, since 01012345678 was inserted just above.
        assertEquals(3, list.addItems(new ArrayList<>(picked)));
        // Idles the main looper before reading getItems, so work the add posted there has run.
        ShadowLooper.idleMainLooper();
        // The newly picked number is shown ahead of the one already listed.
        assertEquals(List.of(new BlockNumberItem("070", 1), new BlockNumberItem("01012345678", 0)), list.getItems());

        assertEquals(1, list.deleteItem(new BlockNumberItem("01012345678", 0)));
        assertFalse(BlockedNumberContract.isBlocked(app, "01012345678"));
        // A second model reads the store afresh, so only 070 remains after the delete.
        BlockNumberListViewModel reopened = new ViewModelFactory().create(BlockNumberListViewModel.class);
        reopened.loadItems();
        assertEquals(List.of(new BlockNumberItem("070", 1)), reopened.getItems());
    }
}
