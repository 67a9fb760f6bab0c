/*
 * Checks that the content provider at the vvm_migration authority answers the
 * get_visual_voicemail_preference_values call with a Bundle built from the default shared
 * preferences. The Bundle holds the subscription id list, each per-subscription key that was
 * stored, and the scheduler's job id. Keys that were never stored stay out of it, and the unknown
 * method name tried here yields null.
 */
package com.samsung.android.app.telephonyui.carrierui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The visual-voicemail preferences handed to the dialer that takes them over. */
@RunWith(AppTestRunner.class)
public class VvmMigrationProviderTest {
    /**
     * The provider is reached through ContentResolver.call on this URI rather than through a
     * query.
     */
    private static final Uri PROVIDER = Uri.parse("content://com.samsung.android.app.telephonyui.vvm_migration");

    @Test
    public void storedPreferencesOfEachSubscriptionAreHandedOver() {
        // the start's two-SIM phone: subscriptions 1 and 2
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        // commit writes synchronously, so the provider's read that follows sees every value put
        // here.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("visual_voicemail_is_enabled_1", true)
                .putString("visual_voicemail_srv_1", "imap.example.net")
                .putLong("visual_voicemail_is_vvm_enabled_time_2", 42L)
                .putInt("com.android.voicemail.impl.scheduling.TaskSchedulerJobService.NEXT_JOB_ID", 7)
                .commit();

        Bundle values = app.getContentResolver().call(PROVIDER, "get_visual_voicemail_preference_values", null, null);

        // The ids 1 and 2 come from the two-SIM device. Subscription 2 has only a time stored, yet
        // it is still listed.
        assertEquals(List.of(1, 2), values.getIntegerArrayList("sub_id_list"));
        // The stored boolean true comes back as the int 1, so the provider converts booleans
        // instead of copying them as booleans.
        assertEquals(1, values.getInt("visual_voicemail_is_enabled_1"));
        assertEquals("imap.example.net", values.getString("visual_voicemail_srv_1"));
        assertEquals(42L, values.getLong("visual_voicemail_is_vvm_enabled_time_2"));
        assertEquals(7, values.getInt("com.android.voicemail.impl.scheduling.TaskSchedulerJobService.NEXT_JOB_ID"));
        // No server was ever stored for subscription 2, and the missing key shows that the
        // provider copies stored values without filling in defaults.
        assertFalse(values.containsKey("visual_voicemail_srv_2"));
        assertNull(app.getContentResolver().call(PROVIDER, "other_method", null, null));
    }
}
