package app.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.CrudRepository;

/**
 * Adding numbers to a repository-backed list (the VCID list): the code that picks the toast, what
 * is written, and the list the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAddCoreTest {

    /** The rows the repository holds; a failing write stores nothing. */
    private final List<VcidListItem> rows = new ArrayList<>();
    private boolean writeFails;

    @Before
    public void setUp() {
        CallSettingsApi.inject(new CallSettingsApi() {
            @Override
            public CallSettingsDataStore getDataStore() {
                return null;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T> CrudRepository<T> getRepository(Class<T> type) {
                return (CrudRepository<T>) new CrudRepository<VcidListItem>() {
                    @Override
                    public int insertAll(List<VcidListItem> items) {
                        if (writeFails) return 0;
                        rows.addAll(items);
                        return items.size();
                    }
                };
            }

            @Override
            public List<CallSettingsKey> getSettingKeys(CallSettingsKey key) {
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        CallSettingsApi.inject(null);
    }

    private static List<VcidListItem> items(String... numbers) {
        List<VcidListItem> list = new ArrayList<>();
        for (String number : numbers) list.add(new VcidListItem(number));
        return list;
    }

    @Test
    public void addCodesTellNewFromListedNumbers() {
        VcidListViewModel model = new VcidListViewModel();
        assertEquals(0, model.addItems(items("100", "200")));
        // the new numbers go first, the last picked on top
        assertEquals(items("200", "100"), model.getItems());
        assertEquals(items("100", "200"), rows);

        // one number already listed
        assertEquals(1, model.addItems(items("100")));
        // all listed
        assertEquals(2, model.addItems(items("100", "200")));
        // some listed: only the new one is written
        assertEquals(3, model.addItems(items("200", "300")));
        assertEquals(items("100", "200", "300"), rows);
        assertEquals(Arrays.asList("300", "200", "100"), numbers(model.getItems()));
    }

    @Test
    public void failedWriteLeavesTheListAsItWas() {
        VcidListViewModel model = new VcidListViewModel();
        writeFails = true;
        assertEquals(0, model.addItems(items("100")));
        assertEquals(0, model.getItemCount());
    }

    private static List<String> numbers(List<VcidListItem> list) {
        List<String> out = new ArrayList<>();
        for (VcidListItem item : list) out.add(item.getNumber());
        return out;
    }
}
