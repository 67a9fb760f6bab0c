package app.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Adding numbers to a repository-backed list (the VCID list, on the app's own provider): the code
 * that picks the toast, what is written, and the list the screen shows.
 */
@RunWith(AppTestRunner.class)
public class ListAddCoreTest {
    private static final Uri VCID = Uri.parse("content://com.samsung.android.app.telephonyui.vcid/vcid_number");
    private Application app;

    @Before
    public void setUp() {
        // the device and the app's own start (its Launcher hands the call-settings API its provider)
        app = StartSupport.start(StartSupport.Device.phone(1));
    }

    private static List<VcidListItem> items(String... numbers) {
        List<VcidListItem> list = new ArrayList<>();
        for (String number : numbers) list.add(new VcidListItem(number));
        return list;
    }

    /** The numbers the provider holds, in the order written. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(VCID, null, null, null, "_id")) {
            while (cursor.moveToNext()) out.add(cursor.getString(cursor.getColumnIndex("number")));
        }
        return out;
    }

    @Test
    public void addCodesTellNewFromListedNumbers() {
        VcidListViewModel model = new VcidListViewModel();
        assertEquals(0, model.addItems(items("100", "200")));
        // the new numbers go first, the last picked on top
        assertEquals(items("200", "100"), model.getItems());
        assertEquals(Arrays.asList("100", "200"), rows());

        // one number already listed
        assertEquals(1, model.addItems(items("100")));
        // all listed
        assertEquals(2, model.addItems(items("100", "200")));
        // some listed: only the new one is written
        assertEquals(3, model.addItems(items("200", "300")));
        assertEquals(Arrays.asList("100", "200", "300"), rows());
        assertEquals(Arrays.asList("300", "200", "100"), numbers(model.getItems()));
    }

    @Test
    public void failedWriteLeavesTheListAsItWas() {
        // the provider holds the number already (another list's model wrote it): it writes no row
        new VcidListViewModel().addItems(items("100"));
        VcidListViewModel model = new VcidListViewModel();
        assertEquals(0, model.addItems(items("100")));
        assertEquals(0, model.getItemCount());
    }

    private static List<String> numbers(List<VcidListItem> list) {
        List<String> out = new ArrayList<>();
        for (VcidListItem item : list) out.add(item.getNumber());
        return out;
    }
}
