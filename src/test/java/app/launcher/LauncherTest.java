/*
 * Checks that Launcher.start installs SettingsProvider as the CallSettingsApi instance and that
 * the repositories it hands out keep their data. setUp sets AppContext and runs Launcher.start
 * before each test. One test round-trips block-number search history through insertAll, getAll and
 * delete. The other registers two SIM phone accounts with the Robolectric TelecomManager and shows
 * that choosing a SimAccount through the repository sets Telecom's user-selected outgoing account.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.context.AppContext;
import app.viewmodel.BlockNumberRecentHistoryItem;
import app.viewmodel.SimAccount;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Launcher.start makes SettingsProvider the call-settings API; its repositories come from the registry. */
@RunWith(AppTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        AppContext.set(app);
        Launcher.start();
    }

    @Test
    public void startInjectsSettingsProviderWhoseRepositoriesKeepWhatIsWritten() {
        CallSettingsApi api = CallSettingsApi.getInstance();
        assertTrue(api instanceof SettingsProvider);

        // the search history the block-number search writes and reads back (SearchListFragment)
        CrudRepository<BlockNumberRecentHistoryItem> history = api.getRepository(BlockNumberRecentHistoryItem.class);
        List<BlockNumberRecentHistoryItem> items =
                Arrays.asList(new BlockNumberRecentHistoryItem("0101"), new BlockNumberRecentHistoryItem("0202"));
        // Only the first item gets a timestamp, so the read-back shows milliseconds survive
        // storage.
        items.get(0).setMilliseconds(42L);
        history.insertAll(items);
        // one repository an item class, for the whole process
        assertSame(history, CallSettingsApi.getInstance().getRepository(BlockNumberRecentHistoryItem.class));
        List<BlockNumberRecentHistoryItem> read = history.getAll();
        // Items read back equal the inserted list, in the same order.
        assertEquals(items, read);
        assertEquals(42L, read.get(0).milliseconds);
        // delete(null) empties the history, as the next assertion shows.
        history.delete(null);
        assertTrue(history.getAll().isEmpty());
    }

    @Test
    public void callingAccountChosenThroughTheApiIsTheOneTelecomUsesForOutgoingCalls() {
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // two SIM accounts, registered enabled as telephony registers them
        PhoneAccountHandle sim1 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "1");
        PhoneAccountHandle sim2 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "2");
        telecom.registerPhoneAccount(PhoneAccount.builder(sim1, "SIM 1")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        telecom.registerPhoneAccount(PhoneAccount.builder(sim2, "SIM 2")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        CrudRepository<SimAccount> accounts = CallSettingsApi.getInstance().getRepository(SimAccount.class);

        List<SimAccount> all = accounts.getAll();
        assertEquals(2, all.size());
        // Before any choice, neither account is selected.
        assertFalse(all.get(0).isSelected() || all.get(1).isSelected());

        accounts.select(all.get(1));
        // select writes the choice through to Telecom's user-selected outgoing account.
        assertEquals(sim2, telecom.getUserSelectedOutgoingPhoneAccount());
        // A fresh getAll reflects the new selection and keeps the registered label.
        all = accounts.getAll();
        assertEquals("SIM 2", all.get(1).getPhoneAccount().getLabel().toString());
        assertTrue(all.get(1).isSelected());
        assertFalse(all.get(0).isSelected());

        // the dialog's last row: ask on every call
        accounts.select(null);
        // Choosing null clears the outgoing account, so Telecom reports none.
        assertEquals(null, telecom.getUserSelectedOutgoingPhoneAccount());
    }
}
