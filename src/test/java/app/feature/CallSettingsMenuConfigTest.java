package app.feature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.context.AppContext;

/** Child rows of the shipped menu tree pass the menu features; ROOT_DEBUG shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallSettingsMenuConfigTest {

    @Before
    public void setUp() {
        AppContext.set(RuntimeEnvironment.getApplication());
    }

    @Test
    public void featureOffRowIsFilteredOutUntilRootDebug() {
        CallSettingsMenuConfig config = new CallSettingsMenuConfig();
        config.resolveKeys(CallSettingsKey.ROOT);
        // no CSC recording setting: RECORD_CALLS is off; BLOCK_NUMBERS (no VIP mode) is on
        List<CallSettingsKey> common = config.resolveKeys(CallSettingsKey.CHUNKING_COMMON_SETTINGS);
        assertTrue(common.contains(CallSettingsKey.BLOCK_NUMBERS));
        assertFalse(common.contains(CallSettingsKey.RECORD_CALLS));

        // ROOT_DEBUG reads the ROOT entry and keeps every row of the screens opened after it
        assertTrue(config.resolveKeys(CallSettingsKey.ROOT_DEBUG).contains(CallSettingsKey.CHUNKING_COMMON_SETTINGS));
        assertTrue(config.resolveKeys(CallSettingsKey.CHUNKING_COMMON_SETTINGS).contains(CallSettingsKey.RECORD_CALLS));

        // ROOT ends debug mode
        config.resolveKeys(CallSettingsKey.ROOT);
        assertFalse(config.resolveKeys(CallSettingsKey.CHUNKING_COMMON_SETTINGS).contains(CallSettingsKey.RECORD_CALLS));
    }

    @Test
    public void keyWithoutChildrenIsRefused() {
        CallSettingsMenuConfig config = new CallSettingsMenuConfig();
        assertThrows(IllegalArgumentException.class, () -> config.resolveKeys(CallSettingsKey.RECORDED_CALLS));
    }
}
