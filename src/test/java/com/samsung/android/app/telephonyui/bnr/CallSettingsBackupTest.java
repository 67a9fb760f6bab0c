/*
 * Drives call-settings backup and restore end to end through the app's own entry points: broadcast
 * requests that carry a save folder, session key and security level, and the cloud content
 * provider's call() methods. Each test seeds settings or rows, backs them up, wipes or changes
 * them, restores, and checks what comes back. The request helper sends a broadcast, idles the main
 * looper, waits on the matching worker thread and returns the last broadcast as the response.
 * Across the tests, voice_phishing_detection_vibrate is the setting expected to return after a
 * restore, and call_popup the one expected to stay 0.
 */
package com.samsung.android.app.telephonyui.bnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaListItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage;

import app.backup.BackupManager;
import app.calls2.CallSettingsContract;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;
import app.registry.ServiceRegistry;
import repository.RejectCallMessageRepository;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/** B18: the backup app's request writes the call settings as encrypted files, and its restore request reads them back. */
@RunWith(AppTestRunner.class)
public class CallSettingsBackupTest {
    /**
     * Each test gets fresh folders, so the backup output of one test never feeds the restore of
     * another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void start() {
        app = StartSupport.start(StartSupport.Device.phone(1));
    }

    private Intent request(String action, File dir, String key) throws Exception {
        // The action name is built from the verb: BACKUP gives REQUEST_BACKUP_CALL_SETTING and
        // RESTORE gives REQUEST_RESTORE_CALL_SETTING. setPackage limits delivery to this app's
        // receivers.
        Intent intent = new Intent("com.samsung.android.intent.action.REQUEST_" + action + "_CALL_SETTING")
                .setPackage(app.getPackageName())
                .putExtra("SAVE_PATH", dir.getAbsolutePath()).putExtra("SESSION_KEY", key).putExtra("SECURITY_LEVEL", 1);
        app.sendBroadcast(intent);
        // Idling the looper delivers the request to its receiver. The join below then waits, for
        // up to 20 seconds, on BackupManager's backup or restore thread, chosen by the verb.
        shadowOf(Looper.getMainLooper()).idle();
        (action.equals("BACKUP") ? BackupManager.backupThread : BackupManager.restoreThread).join(20000);
        // The last recorded broadcast is taken as the response. If no response was sent in time,
        // this is the request itself, and the action asserts fail.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private int system(String name) {
        // A setting never written reads as 0, the same value putSystem(0) stores, so these asserts
        // cannot tell an unset value from a cleared one.
        return Settings.System.getInt(app.getContentResolver(), name, 0);
    }

    /**
     * Both settings get the same value, so a single restore shows which of the two comes back.
     */
    private void putSystem(int value) {
        Settings.System.putInt(app.getContentResolver(), "call_popup", value);
        Settings.System.putInt(app.getContentResolver(), "voice_phishing_detection_vibrate", value);
    }

    private List<String> messages() {
        List<String> list = new ArrayList<>();
        // No sort order is given, so rows come in the provider's default order. The tests compare
        // whole lists, so a restore must keep that order as well as the texts.
        try (Cursor c = app.getContentResolver().query(RejectCallMessageRepository.contentUri, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(c.getString(c.getColumnIndexOrThrow("reject_message")));
            }
        }
        return list;
    }

    @Test
    public void backupIsEncryptedAndRestoresSettingsAndMessagesWithItsKey() throws Exception {
        putSystem(1);
        ServiceRegistry.getInstance().getService(RejectCallMessage.class).insert2(new RejectCallMessage(-1, "On my way", 1, 0));
        ServiceRegistry.getInstance().getService(RejectCallMessage.class).insert2(new RejectCallMessage(-1, "Call you at six", 1, 0));
        // The expected list is read back from the provider, so the comparison after restore uses
        // exactly what the provider stored.
        List<String> saved = messages();
        File dir = folder.newFolder("bk");

        Intent done = request("BACKUP", dir, "secret");
        assertEquals("com.samsung.android.intent.action.RESPONSE_BACKUP_CALL_SETTING", done.getAction());
        // A RESULT of 0 is what a successful backup reports here; -1 is only the fallback when the
        // extra is missing.
        assertEquals(0, done.getIntExtra("RESULT", -1));
        File store = new File(dir, "DataStore.csv");
        assertTrue(store.exists());
        // ISO-8859-1 maps every byte to one char, so encrypted content decodes without error. If
        // the setting name showed up in plain text, the file would not be encrypted.
        assertFalse(new String(Files.readAllBytes(store.toPath()), StandardCharsets.ISO_8859_1).contains("ShowCallsInPopup"));
        // Reject messages go to their own file, named after the entity class's full name plus
        // .csv.
        assertTrue(new File(dir, RejectCallMessage.class.getName() + ".csv").exists());

        putSystem(0);
        // Emptying the reject messages means any rows present after the restore must come from the
        // backup.
        app.getContentResolver().delete(RejectCallMessageRepository.contentUri, null, null);
        // the wrong key reads nothing back
        done = request("RESTORE", dir, "wrong");
        assertEquals("com.samsung.android.intent.action.RESPONSE_RESTORE_CALL_SETTING", done.getAction());
        // The wrong-key restore still answers with the restore action. The vibrate setting staying
        // at 0 shows that nothing was applied.
        assertEquals(0, system("voice_phishing_detection_vibrate"));

        done = request("RESTORE", dir, "secret");
        assertEquals("com.samsung.android.intent.action.RESPONSE_RESTORE_CALL_SETTING", done.getAction());
        assertEquals(0, done.getIntExtra("RESULT", -1));
        assertEquals(1, system("voice_phishing_detection_vibrate"));
        // a setting whose menu this device does not show is not restored
        assertEquals(0, system("call_popup"));
        // Both message texts come back, and in their original order.
        assertEquals(saved, messages());
    }

    @Test
    public void restoreStartedDuringABackupLeavesTheBackupItsKey() throws Exception {
        putSystem(1);
        File dir = folder.newFolder("bk");
        // This backup is sent without idling the looper or joining its thread, so it is still
        // pending or running when the restore below is requested.
        app.sendBroadcast(new Intent("com.samsung.android.intent.action.REQUEST_BACKUP_CALL_SETTING").setPackage(app.getPackageName())
                .putExtra("SAVE_PATH", dir.getAbsolutePath()).putExtra("SESSION_KEY", "secret").putExtra("SECURITY_LEVEL", 1));
        // another restore, with its own key, starts while the backup runs
        request("RESTORE", folder.newFolder("other"), "other");
        // The backup thread is joined only after the other restore has finished, so the backup
        // files are complete before the next restore reads them.
        BackupManager.backupThread.join(20000);

        putSystem(0);
        request("RESTORE", dir, "secret");
        // The vibrate setting returning to 1 under the key "secret" shows that the backup kept its
        // own session key, not the key of the restore that ran during it.
        assertEquals(1, system("voice_phishing_detection_vibrate"));
    }

    @Test
    public void restoreBringsBackTheRecordedMessages() throws Exception {
        // The private feature flag is switched on through reflection so that memos take part in
        // backup. The finally block puts the old value back for later tests.
        java.lang.reflect.Field memoFeature = TuiFunctionFeature.class.getDeclaredField("supportAutoAnsweringMemo");
        memoFeature.setAccessible(true);
        boolean was = memoFeature.getBoolean(TuiFunctionFeature.INSTANCE);
        memoFeature.set(TuiFunctionFeature.INSTANCE, true);
        try {
            // Rows are written straight into the answer memo provider at this uri, and must
            // survive the delete below by going through backup and restore.
            Uri memos = Uri.parse("content://com.android.phone.answermemo/answer_memos");
            ContentValues row = new ContentValues();
            row.put("memo_contact_name", "01012345678");
            row.put("memo_display_name", "Kim");
            row.put("memo_duration", 12000);
            row.put("memo_create_time", 1700000000000L);
            // memo_data points at an empty file created in the temporary folder, so the row refers
            // to a file that exists.
            row.put("memo_data", folder.newFile("a.amr").getPath());
            row.put("memo_mime_type", "audio/amr");
            row.put("memo_heard", 0);
            app.getContentResolver().insert(memos, row);
            File dir = folder.newFolder("memo");
            request("BACKUP", dir, "secret");
            // With every memo row deleted, the single row seen after the restore must come from
            // the backup.
            app.getContentResolver().delete(memos, null, null);

            request("RESTORE", dir, "secret");
            try (Cursor c = app.getContentResolver().query(memos, null, null, null, null)) {
                assertEquals(1, c.getCount());
                // the caller's name and number come back in their own columns
                c.moveToFirst();
                assertEquals("Kim", c.getString(c.getColumnIndexOrThrow("memo_display_name")));
                assertEquals("01012345678", c.getString(c.getColumnIndexOrThrow("memo_contact_name")));
            }
        } finally {
            memoFeature.set(TuiFunctionFeature.INSTANCE, was);
        }
    }

    private int rows(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void translateNumbersAndVoicesLeftAtTheirDefaultsAreRestored() throws Exception {
        // a number whose other language is not picked yet, a language whose voice is not picked yet
        DordeZaListItem number = new DordeZaListItem("01011112222");
        number.setMySelectedLanguage("en-US");
        ServiceRegistry.getInstance().getService(DordeZaListItem.class).insert(number);
        ServiceRegistry.getInstance().getService(DordeZaVoiceData.class).insert(new DordeZaVoiceData("en-US"));
        File dir = folder.newFolder("translate");
        request("BACKUP", dir, "secret");
        // Both tables are emptied, so each count of 1 below proves the row was restored rather
        // than left over.
        app.getContentResolver().delete(CallSettingsContract.dordeZaNumberUri, null, null);
        app.getContentResolver().delete(CallSettingsContract.dordeZaVoiceUri, null, null);

        request("RESTORE", dir, "secret");
        assertEquals(1, rows(CallSettingsContract.dordeZaNumberUri));
        assertEquals(1, rows(CallSettingsContract.dordeZaVoiceUri));
    }

    private Bundle cloud(String method, Bundle extras) {
        // Every cloud method goes through ContentResolver.call with a null arg; the extras carry
        // the descriptor or the keys that the method needs.
        return app.getContentResolver().call(Uri.parse("content://com.samsung.android.app.telephonyui.scloud"), method, null, extras);
    }

    private Bundle stream(String method, File file) throws Exception {
        // the client closes the stream it opens on the descriptor (closing the descriptor itself
        // again needs java.io opened to Robolectric)
        Bundle extras = new Bundle();
        // MODE_CREATE makes a missing file, and read-write access lets one helper serve both
        // backup, which writes the archive, and restore, which reads it.
        extras.putParcelable("pfd", ParcelFileDescriptor.open(file,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE));
        return cloud(method, extras);
    }

    @Test
    public void cloudBackupStreamsTheSettingsAndRestoresThem() throws Exception {
        putSystem(1);
        ServiceRegistry.getInstance().getService(RejectCallMessage.class).insert2(new RejectCallMessage(-1, "On my way", 1, 0));
        ServiceRegistry.getInstance().getService(RejectCallMessage.class).insert2(new RejectCallMessage(-1, "Call you at six", 1, 0));
        List<String> saved = messages();
        // getClientInfo takes no extras and names the client with a label.
        assertEquals("Call settings", cloud("getClientInfo", null).getString("label"));

        File archive = folder.newFile("cloud.zip");
        // is_success is only the provider's own report; the zip entries below check the written
        // archive directly.
        assertTrue(stream("backup", archive).getBoolean("is_success"));
        try (ZipFile zip = new ZipFile(archive)) {
            // The archive holds the same two files that the broadcast backup writes to its folder.
            assertTrue(zip.getEntry("DataStore.csv") != null);
            assertTrue(zip.getEntry(RejectCallMessage.class.getName() + ".csv") != null);
        }

        putSystem(0);
        app.getContentResolver().delete(RejectCallMessageRepository.contentUri, null, null);
        // an empty download is nothing to restore: it succeeds and changes nothing
        assertTrue(stream("restore", folder.newFile("empty.zip")).getBoolean("is_success"));
        assertEquals(0, system("voice_phishing_detection_vibrate"));

        assertTrue(stream("restore", archive).getBoolean("is_success"));
        assertEquals(1, system("voice_phishing_detection_vibrate"));
        // As with the broadcast restore, call_popup stays at 0 while the vibrate setting returns.
        assertEquals(0, system("call_popup"));
        assertEquals(saved, messages());
    }

    @Test
    public void cloudRecordCarriesUnknownCallerBlockingAndRttMode() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "unknown_mode", 1);
        Settings.Secure.putInt(app.getContentResolver(), "preferred_rtt_mode", 4);
        // getKeyAndDate lists the record keys the app offers; voice_answer is the key that carries
        // these settings.
        assertTrue(cloud("getKeyAndDate", null).containsKey("voice_answer"));
        Bundle keys = new Bundle();
        keys.putStringArray("key", new String[]{"voice_answer"});
        ArrayList<String> records = cloud("getRecord", keys).getStringArrayList("records");
        // Each entry in records is a JSON string whose record object holds the settings. Here
        // unknown_mode 1 becomes block_list_unknown_calls true, and preferred_rtt_mode 4 becomes
        // real_time_text true.
        JSONObject record = new JSONObject(records.get(0)).getJSONObject("record");
        assertTrue(record.getBoolean("block_list_unknown_calls"));
        assertTrue(record.getBoolean("real_time_text"));

        // a key the app keeps no record under gets none
        keys.putStringArray("key", new String[]{"contacts"});
        assertFalse(cloud("getRecord", keys).getBoolean("is_success"));

        // Both settings are cleared, so putRecord has to write them back.
        Settings.System.putInt(app.getContentResolver(), "unknown_mode", 0);
        Settings.Secure.putInt(app.getContentResolver(), "preferred_rtt_mode", 0);
        Bundle put = new Bundle();
        put.putStringArrayList("records", records);
        assertTrue(cloud("putRecord", put).getBoolean("is_success"));
        assertEquals(1, system("unknown_mode"));
        // The RTT mode returns as 4, its earlier value, even though the record stored only true.
        assertEquals(4, Settings.Secure.getInt(app.getContentResolver(), "preferred_rtt_mode", 0));
    }

    @Test
    public void cloudRecordLeavesOutWhatTheDeviceHides() throws Exception {
        // a DCM device hides "block unknown callers": its sales code, which the app reads once per process
        Object[] was = StartSupport.setSalesCodeOperator(SalesCodeFeature.CarrierOperator.DCM);
        try {
            Bundle keys = new Bundle();
            keys.putStringArray("key", new String[]{"voice_answer"});
            ArrayList<String> records = cloud("getRecord", keys).getStringArrayList("records");
            JSONObject json = new JSONObject(records.get(0));
            // The hidden option is left out of the record entirely rather than written as false,
            // while real_time_text is still present.
            assertFalse(json.getJSONObject("record").has("block_list_unknown_calls"));
            assertTrue(json.getJSONObject("record").has("real_time_text"));

            // a record from another device that has it is not restored here
            json.getJSONObject("record").put("block_list_unknown_calls", true);
            Bundle put = new Bundle();
            put.putStringArrayList("records", new ArrayList<>(List.of(json.toString())));
            assertTrue(cloud("putRecord", put).getBoolean("is_success"));
            // unknown_mode was never set in this test, so a value of 0 shows that the incoming
            // true was ignored.
            assertEquals(0, system("unknown_mode"));
        } finally {
            StartSupport.restoreSalesCodeOperator(was);
        }
    }
}
