/*
 * Checks BlockNumberRepository against the stores set up by StartSupport: match type 0 numbers go
 * to the platform's BlockedNumberContract list, and other match types go to the reject_num table,
 * with patterns also copied to the messaging spam-filter list. Removals and the listing order are
 * checked as well. A last test checks BlockNumberCategoryRepository, which packs four caller kinds
 * into the unknown_mode bits of Settings.System.
 */
package repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.provider.BlockedNumberContract;
import android.provider.Settings;

import app.viewmodel.BlockNumberCategory;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The block list: exact numbers in the platform's list, the other match types in reject_num. */
@RunWith(AppTestRunner.class)
public class BlockNumberRepositoryTest {
    private Application app;
    /**
     * One repository per test instance; each test gets a fresh app from start(), so no rows are
     * left over from an earlier test.
     */
    private final BlockNumberRepository repository = new BlockNumberRepository();

    @Before
    public void start() {
        // the start's device: the platform's block list, the messaging app and its spam-filter list (under mms-sms)
        app = StartSupport.start(StartSupport.Device.phone(1));
    }

    @Test
    public void numbersAreKeptByMatchTypeAndRemovedFromTheirStore() {
        repository.insert(new BlockNumberItem("01012345678", 0));
        repository.insert(new BlockNumberItem("070", 1));
        repository.insert(new BlockNumberItem("999", 2));

        assertEquals(3, repository.getCount());
        assertTrue(BlockedNumberContract.isBlocked(app, "01012345678"));
        // A pattern (match 1) is never written to the platform list, so the platform does not
        // report 070 as blocked.
        assertFalse(BlockedNumberContract.isBlocked(app, "070"));
        List<BlockNumberItem> all = repository.getAll();
        // Exact numbers are listed first, ahead of the reject_num rows.
        assertEquals(new BlockNumberItem("01012345678", 0), all.get(0));
        assertTrue(all.contains(new BlockNumberItem("070", 1)));

        assertEquals(1, repository.delete(new BlockNumberItem("070", 1)));
        // The delete key includes the match type, so 999 stored with match 2 is not removed by a
        // request with match 3, and 0 rows are reported.
        assertEquals(0, repository.delete(new BlockNumberItem("999", 3)));
        assertEquals(1, repository.delete(new BlockNumberItem("01012345678", 0)));
        assertFalse(BlockedNumberContract.isBlocked(app, "01012345678"));
        assertEquals(List.of(new BlockNumberItem("999", 2)), repository.getAll());
    }

    @Test
    public void patternsAreCopiedToTheMessagingBlockListWhenItIsInstalled() {
        repository.insert(new BlockNumberItem("070", 1));
        repository.insert(new BlockNumberItem("01012345678", 0));
        // Only the pattern reaches the messaging list; the exact number is not copied there.
        assertTrue(repository.isMessageBlocked("070", 1));
        assertFalse(repository.isMessageBlocked("01012345678", 0));

        repository.delete(new BlockNumberItem("070", 1));
        assertFalse(repository.isMessageBlocked("070", 1));
    }

    @Test
    public void exactNumbersAndPatternsAddedTogetherAreAllKept() {
        // insertAll returns how many items were stored across both stores: one exact number and
        // one pattern here.
        assertEquals(2, repository.insertAll(List.of(new BlockNumberItem("01012345678", 0), new BlockNumberItem("070", 1))));
        assertEquals(List.of(new BlockNumberItem("01012345678", 0), new BlockNumberItem("070", 1)), repository.getAll());
    }

    @Test
    public void anExactNumberLeftInRejectNumIsDroppedAlone() {
        repository.insert(new BlockNumberItem("070", 1));
        // an exact number stored in reject_num (match 0), where the list no longer keeps them
        ContentValues row = new ContentValues();
        row.put("reject_number", "01012345678");
        row.put("reject_match", 0);
        // Written straight through the content resolver, bypassing insert(), so the row sits where
        // exact numbers are no longer kept.
        app.getContentResolver().insert(BlockNumberRepository.rejectNumUri, row);

        // getAll and getCount both leave out that match 0 row and report only the pattern.
        assertEquals(List.of(new BlockNumberItem("070", 1)), repository.getAll());
        assertEquals(1, repository.getCount());
    }

    @Test
    public void anEmptyNumberIsNotAdded() {
        // An empty number gives -1 and writes nothing.
        assertEquals(-1, repository.insert(new BlockNumberItem("", 1)));
        assertEquals(0, repository.getCount());
    }

    @Test
    public void blockedCallerKindsAreBitsOfUnknownMode() {
        BlockNumberCategoryRepository categories = new BlockNumberCategoryRepository();
        categories.insert(new BlockNumberCategory(true, false, true, false));
        // Arguments map to bits 1, 2, 4 and 8 in order, so true, false, true, false gives 1 + 4 =
        // 5.
        assertEquals(5, Settings.System.getInt(app.getContentResolver(), "unknown_mode", 0));

        // a value left under the Japanese key is moved over once (its low four bits)
        Settings.System.putInt(app.getContentResolver(), "unknown_mode_jpn", 0x1A);
        // Reading moves the old key over. 0x1A has low four bits 1010: unknown 0, private 1, pay
        // phone 0, not in contacts 1.
        BlockNumberCategory read = categories.getItem(null);
        assertFalse(read.unknown);
        assertTrue(read.privateNumber);
        assertFalse(read.payPhone);
        assertTrue(read.numbersNotInContacts);
        // The old key is set to 0 instead of removed, so the default of -1 is not returned and the
        // value is not moved again.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "unknown_mode_jpn", -1));
    }
}
