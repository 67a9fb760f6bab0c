package belralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

/**
 * The network settings' data store as the Application's start hands it to BelraLiaApi: each key
 * lands in the settings table its setting type names, and listeners hear the key names of a
 * changed setting.
 */
@RunWith(AppTestRunner.class)
public class ProviderBootstrapTest {

    @Test
    public void dataStoreKeepsEachKeyInItsSettingsTable() {
        BelraLiaDataStore store = BelraLiaApi.getInstance().getDataStore();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // VoLTE on is the key's on value 0 in Settings.System voicecall_type.
        store.putBoolean(BelraLiaDataKey.VOLTE_CALL.name(), true);
        assertEquals(0, Settings.System.getInt(resolver, "voicecall_type", -1));
        assertTrue(store.getBoolean(BelraLiaDataKey.VOLTE_CALL_REVERSAL.name(), false));

        // A store is made on a key's first use and hears the listeners added before it.
        List<String> heard = new ArrayList<>();
        store.addListener((changed, key) -> heard.add(key));
        assertFalse(store.getBoolean(BelraLiaDataKey.DB_EUICC_DOWNLOADING.name(), false));
        Settings.Global.putInt(resolver, "euicc_downloading", 1);
        ShadowLooper.idleMainLooper();
        assertTrue(store.getBoolean(BelraLiaDataKey.DB_EUICC_DOWNLOADING.name(), false));
        assertTrue(heard.contains(BelraLiaDataKey.DB_EUICC_DOWNLOADING.name()));
    }
}
