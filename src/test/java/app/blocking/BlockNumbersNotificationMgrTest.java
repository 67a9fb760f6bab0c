package app.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.BlockedNumberContract;

import app.context.AppContext;

import com.android.providers.blockednumber.BlockedNumberProviderStandIn;
import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The "blocking is suppressed" notification (id 828) and the suppression state it reports. */
@RunWith(AppTestRunner.class)
public class BlockNumbersNotificationMgrTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void suppressionAfterAnEmergencyCallIsShownAndOpensBlockNumbers() {
        AppContext.set(app);
        Robolectric.setupContentProvider(BlockedNumberProviderStandIn.class, BlockedNumberContract.AUTHORITY);
        assertFalse(BlockedNumberUtils.isSuppressed(app));
        app.getContentResolver().call(BlockedNumberContract.AUTHORITY_URI, "notify_emergency_contact", null, null);
        assertTrue(BlockedNumberUtils.isSuppressed(app));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // a new manager rather than the process-wide one, which an earlier test's application may hold
        BlockNumbersNotificationMgr notifications = new BlockNumbersNotificationMgr();
        notifications.notify(app);
        Notification n = shadowOf(manager).getNotification(828);
        assertEquals("Call blocking is off", shadowOf(n).getContentTitle().toString());
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS", open.getAction());
        assertEquals("BLOCK_NUMBERS", open.getStringExtra("root_key"));

        BlockedNumberUtils.endBlockSuppression(app);
        assertFalse(BlockedNumberUtils.isSuppressed(app));
        notifications.cancel();
        assertNull(shadowOf(manager).getNotification(828));
    }
}
