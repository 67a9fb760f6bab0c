/*
 * Drives the block-list adapter over its repository. It starts empty, accepts two numbers with
 * positive ids and refuses an empty one with -1. It then reports membership by number and renders
 * a row's number text with one child view hidden. Finally it removes a row when that row's delete
 * control is clicked and the main looper has run.
 */
package ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.ResourceIds2;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PhotoRingBlockNumberItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;


/** C4: the photo-ring block list that ManageBlockListFragment shows, over the app's own repository. */
@RunWith(AppTestRunner.class)
public class PhotoRingBlockNumberAdapterTest {
    @Test
    public void numbersAreAddedListedAndRemovedByATap() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        PhotoRingBlockNumberAdapter adapter = new PhotoRingBlockNumberAdapter(app);
        assertEquals(0, adapter.getCount());

        // insertItem returns a positive value for a stored number and -1 for a refused one, as the
        // empty number below shows.
        assertTrue(adapter.insertItem(new PhotoRingBlockNumberItem(-1L, null, "01012345678")) > 0);
        assertTrue(adapter.insertItem(new PhotoRingBlockNumberItem(-1L, null, "0311234567")) > 0);
        assertEquals(-1, adapter.insertItem(new PhotoRingBlockNumberItem(-1L, null, "")));
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.containsNumber("0311234567"));
        assertFalse(adapter.containsNumber("0999"));

        FrameLayout parent = new FrameLayout(app);
        // Position 1 holds the second number inserted, so rows follow insertion order.
        View row = adapter.getView(1, null, parent);
        assertEquals("0311234567", ((TextView) row.findViewById(ResourceIds2.resId2131296436)).getText().toString());
        assertEquals(View.GONE, row.findViewById(ResourceIds2.resId2131296432).getVisibility());

        row.findViewById(ResourceIds2.resId2131296429).performClick();
        // The main looper is advanced 300 ms so that work posted by the click runs before the
        // count is read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, adapter.getCount());
        // After the removal the remaining number moves to position 0.
        assertEquals("01012345678", adapter.getItem(0).number);
        assertFalse(adapter.containsNumber("0311234567"));
    }
}
