/*
 * Exercises the call settings provider only through a ContentResolver, as another app would:
 * inserts, queries and deletes on its tables, plus string-named call() methods that block numbers,
 * report blocking state and offer office link prefixes. Every blocking check goes through one
 * helper that passes the number as the call's arg along with any caller extras, and reads the
 * enable flag from the returned Bundle. Reject rows are added through insertReject, whose returned
 * row uri the id-based query and delete tests reuse.
 */
package com.samsung.android.app.telephonyui.callsettings.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BlockedNumberContract;
import android.provider.Settings;
import android.telecom.TelecomManager;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** content://com.android.phone.callsettings as other apps use it: its tables and call() methods. */
@RunWith(AppTestRunner.class)
public class CallSettingsProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.android.phone.callsettings");
    private static final Uri REJECT_NUM = Uri.withAppendedPath(PROVIDER, "reject_num");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void start() {
        // the start's device, with the platform's block list
        StartSupport.start(StartSupport.Device.phone(1));
    }

    private boolean isBlocked(String number, Bundle extras) {
        // The number travels as the arg of call(); extras can carry the caller's presentation, and
        // null passes no extras.
        return resolver.call(PROVIDER, "isblocking_provider_number", number, extras).getBoolean("enable");
    }

    @Test
    public void exactNumbersGoToThePlatformListAndCanBeRemoved() {
        // Exact numbers are handed to the platform's blocked-number list, which
        // BlockedNumberContract.isBlocked checks directly below.
        resolver.call(PROVIDER, "blocking_provider_number", "01012345678", null);
        resolver.call(PROVIDER, "blocking_provider_number", "0311234567", null);

        assertTrue(BlockedNumberContract.isBlocked(RuntimeEnvironment.getApplication(), "0311234567"));
        assertTrue(isBlocked("01012345678", null));
        // delete_result counts removed entries: 1 for the number blocked above, and 0 when the
        // number is null.
        assertEquals(1, resolver.call(PROVIDER, "unblocking_provider_number", "01012345678", null)
                .getInt("delete_result"));
        assertFalse(isBlocked("01012345678", null));
        assertEquals(0, resolver.call(PROVIDER, "unblocking_provider_number", null, null)
                .getInt("delete_result"));

        // notify_emergency_contact is called on the platform block provider, and the app's
        // provider then reports blocking_suppressed as true.
        resolver.call(BlockedNumberContract.AUTHORITY_URI, "notify_emergency_contact", null, null);
        assertTrue(resolver.call(PROVIDER, "is_block_suppressed_status", null, null)
                .getBoolean("blocking_suppressed"));
    }

    @Test
    public void officeLinkPrefixesFollowTheirStartNumbers() {
        Uri officeLink = Uri.withAppendedPath(PROVIDER, "office_link");
        ContentValues auto = new ContentValues();
        auto.put("name", "Office");
        auto.put("number", "8");
        // start_number holds tab-separated prefixes, so this row covers numbers that start with 02
        // or 031.
        auto.put("start_number", "02\t031");
        auto.put("set_auto", 1);
        resolver.insert(officeLink, auto);
        ContentValues asked = new ContentValues();
        asked.put("name", "Branch");
        asked.put("number", "9");
        asked.put("start_number", "070");
        asked.put("set_auto", 0);
        resolver.insert(officeLink, asked);
        // The prefix feature is switched on through this system setting before the calls below.
        Settings.System.putInt(resolver, "office_link_prefix_number", 1);

        Bundle auto031 = resolver.call(PROVIDER, "office_link_prefix_number", "0311234567", null);
        assertTrue(auto031.getBoolean("isPrefixOn"));
        // With set_auto 1 the row's number is prepended: 8 followed by 0311234567 gives
        // 80311234567.
        assertEquals("80311234567", auto031.getString("autoPrefixNumber"));
        Bundle ask070 = resolver.call(PROVIDER, "office_link_prefix_number", "0701234567", null);
        // With set_auto 0 nothing is prepended; the matching row's name and number come back as
        // lists for a popup choice.
        assertEquals(List.of("Branch"), ask070.getStringArrayList("popupPrefixName"));
        assertEquals(List.of("9"), ask070.getStringArrayList("popupPrefixNumber"));
    }

    @Test
    public void rejectRowsBlockByTheirMatchType() {
        // Each match type is paired with a number that places its digits differently: 070 (type 1)
        // at the start of 07011112222, 999 (type 2) at the end of 0212340999, and 555 (type 3) in
        // the middle of 0215550000.
        insertReject("070", 1);
        insertReject("999", 2);
        insertReject("555", 3);
        ContentValues exact = new ContentValues();
        exact.put("reject_number", "0123");
        resolver.insert(REJECT_NUM, exact);

        try (Cursor c = resolver.query(REJECT_NUM, new String[]{"reject_match"}, null, null, "_id")) {
            assertEquals(4, c.getCount());
            c.moveToLast();
            assertEquals("a row without a match type is an exact match", 0, c.getInt(0));
        }
        assertTrue(isBlocked("07011112222", null));
        assertTrue(isBlocked("0212340999", null));
        assertTrue(isBlocked("0215550000", null));
        assertTrue(isBlocked("0123", null));
        // An exact row matches only the whole number, so 01234, which merely starts with 0123, is
        // not blocked.
        assertFalse(isBlocked("01234", null));
    }

    @Test
    public void unknownModeBlocksHiddenCallersOnly() {
        Bundle restricted = new Bundle();
        restricted.putInt("com.samsung.telecom.extra.CALL_PRESENTATION", TelecomManager.PRESENTATION_RESTRICTED);
        // While unknown_mode is unset, which reads as off, a hidden caller is let through.
        assertFalse(isBlocked("", restricted));

        Settings.System.putInt(resolver, "unknown_mode", 1);
        assertTrue(isBlocked("", restricted));
        Bundle allowed = new Bundle();
        allowed.putInt("com.samsung.telecom.extra.CALL_PRESENTATION", TelecomManager.PRESENTATION_ALLOWED);
        // With unknown_mode on, a caller whose number is shown is still allowed.
        assertFalse(isBlocked("01099998888", allowed));
    }

    @Test
    public void withheldCallerWithoutNumberPassesPrefixRules() {
        insertReject("070", 1);
        Bundle restricted = new Bundle();
        restricted.putInt("com.samsung.telecom.extra.CALL_PRESENTATION", TelecomManager.PRESENTATION_RESTRICTED);
        // With a 070 prefix rule present, a null number must be let through, and the call must
        // return normally.
        assertFalse(isBlocked(null, restricted));
    }

    @Test
    public void rowsAreReadByIdAndUnknownTablesAreRefused() {
        Uri first = insertReject("070", 1);
        insertReject("080", 1);
        // Both rows match reject_match = 1, so getting a single row back shows that the id in the
        // uri narrows the caller's selection.
        try (Cursor c = resolver.query(first, new String[]{"reject_number"}, "reject_match = ?",
                new String[]{"1"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("070", c.getString(0));
        }
        // reject_msg_list is not a table this provider accepts, so insert throws
        // IllegalArgumentException rather than returning null.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(Uri.withAppendedPath(PROVIDER, "reject_msg_list"), new ContentValues()));
    }

    @Test
    public void rowIsDeletedByIdWithTheCallersSelection() {
        Uri first = insertReject("070", 1);
        insertReject("080", 1);
        // The row behind this id has reject_match 1, so the selection for 2 deletes nothing and
        // the selection for 1 deletes it; the other row survives both.
        assertEquals(0, resolver.delete(first, "reject_match = ?", new String[]{"2"}));
        assertEquals(1, resolver.delete(first, "reject_match = ?", new String[]{"1"}));
        try (Cursor c = resolver.query(REJECT_NUM, new String[]{"reject_number"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("080", c.getString(0));
        }
    }

    /**
     * Returns the uri that insert gives back for the new row, which the id-based tests reuse.
     */
    private Uri insertReject(String number, int match) {
        ContentValues v = new ContentValues();
        v.put("reject_number", number);
        v.put("reject_match", match);
        return resolver.insert(REJECT_NUM, v);
    }
}
