/*
 * Reaches three feature providers, for call translate numbers, photo-ring rejects and video caller
 * ID numbers, through the test's ContentResolver, and checks their table rules and access checks.
 * The translate test covers unique numbers, row ids and an unknown call method. The photo-ring
 * test covers one insert and an unknown table. The video caller ID test covers the calling-package
 * and certificate checks, for which it registers a provider instance and a fake installed package.
 */
package com.samsung.android.app.telephonyui.callsettings.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import app.context.AppContext;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.ProviderException;
import java.security.SignatureException;
import java.util.List;

/** The translate, video caller ID and photo-ring providers, called through a ContentResolver. */
@RunWith(AppTestRunner.class)
public class FeatureProvidersTest {
    private final ContentResolver resolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void translateNumbersAreStoredOnceAndListed() {
        Uri numbers = Uri.parse("content://com.samsung.android.app.telephonyui.call_translate/call_translate_number");
        ContentValues first = new ContentValues();
        first.put("number", "01012345678");
        first.put("my_selected_language", "ko-KR");
        first.put("other_selected_language", "en-US");
        // This is the first insert into the table, so its row uri ends in id 1.
        Uri row = resolver.insert(numbers, first);
        ContentValues second = new ContentValues();
        second.put("number", "0311234567");
        // Only the number is given; the language columns keep their defaults.
        resolver.insert(numbers, second);
        // number is unique: the repeat is ignored and no uri comes back
        assertNull(resolver.insert(numbers, first));

        try (Cursor c = resolver.query(numbers, new String[]{"number", "other_selected_language"},
                null, null, "_id")) {
            // There are two rows because the duplicate insert added nothing, and sorting by _id
            // puts the first insert first.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("en-US", c.getString(1));
        }
        assertEquals("1", row.getLastPathSegment());
        // An unknown call() method returns null instead of throwing.
        assertNull(resolver.call(numbers, "unknown", null, null));
    }

    @Test
    public void photoRingRejectListTakesRowsAndRefusesUnknownTables() {
        Uri rejects = Uri.parse("content://com.samsung.android.app.telephonyui.photoring/photoring_reject_num");
        ContentValues v = new ContentValues();
        v.put("photoring_reject_number", "01099998888");
        v.put("photoring_reject_checked", 1);
        resolver.insert(rejects, v);
        try (Cursor c = resolver.query(rejects, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // phrase_table is not a table this provider accepts, so insert throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(
                Uri.parse("content://com.samsung.android.app.telephonyui.photoring/phrase_table"), v));
    }

    @Test
    public void videoCallerIdRefusesUnlistedCallersAndUnknownCertificates() {
        Uri vcid = Uri.parse("content://com.samsung.android.app.telephonyui.vcid/vcid_number");
        // Before the setup below, a query through the resolver is refused with ProviderException.
        assertThrows(ProviderException.class, () -> resolver.query(vcid, null, null, null, null));

        AppContext.set(RuntimeEnvironment.getApplication());
        install("com.android.phone", "3082");
        // setupContentProvider registers this instance under the vcid authority, so the resolver
        // calls below reach an object whose calling package the shadow can set.
        VcidProvider provider = Robolectric.setupContentProvider(VcidProvider.class,
                "com.samsung.android.app.telephonyui.vcid");
        shadowOf(provider).setCallingPackage("com.example.other");
        // A calling package that is not on the provider's list is refused with ProviderException.
        assertThrows(ProviderException.class, () -> resolver.query(vcid, null, null, null, null));
        // a listed package whose certificate is not one of the three
        shadowOf(provider).setCallingPackage("com.android.phone");
        ContentValues v = new ContentValues();
        v.put("number", "01012345678");
        // com.android.phone passes the package check, but its installed signature matches none of
        // the expected ones, so insert throws SignatureException.
        assertThrows(SignatureException.class, () -> resolver.insert(vcid, v));
    }

    /**
     * Builds a PackageInfo that carries the single given signature and installs it in the shadow
     * package manager, so signature lookups for that package find it.
     */
    private static void install(String packageName, String cert) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Signature signature = new Signature(cert);
        info.signatures = new Signature[]{signature};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
