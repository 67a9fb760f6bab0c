package com.samsung.android.app.telephonyui.callsettings.ui.callsettingsreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.CrudRepository;
import app.context.AppContext;
import app.datastore.CallSettingsStore;

/** The voicemail and call-forwarding broadcasts open the call settings screen at their row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallSettingsReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        // what the Application injects at start: the data store behind the API
        CallSettingsApi.inject(new CallSettingsApi() {
            @Override
            public CallSettingsDataStore getDataStore() {
                return CallSettingsStore.getInstance();
            }

            @Override
            public <T> CrudRepository<T> getRepository(Class<T> type) {
                return null;
            }

            @Override
            public List<CallSettingsKey> getSettingKeys(CallSettingsKey key) {
                return null;
            }
        });
    }

    private Intent send(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void voicemailAndForwardingBroadcastsOpenTheirRows() {
        Intent voicemail = send("com.samsung.android.app.telephonyui.action.OPEN_VOICEMAIL_SETTINGS");
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS", voicemail.getAction());
        // no stored voicemail providers: straight to the voicemail screen of SIM 1
        assertEquals("VOICE_MAIL", voicemail.getStringExtra("root_key"));

        Intent forwarding = send("com.samsung.android.app.telephonyui.action.OPEN_CALLFORWARDING_SETTINGS");
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS", forwarding.getAction());
        // without video calling on the slot only voice calls are forwarded
        assertEquals("CALL_FORWARDING_ONLY_VOICECALL", forwarding.getStringExtra("root_key"));
        assertTrue(forwarding.getBooleanExtra("is_from_call_settings_receiver", false));
    }
}
