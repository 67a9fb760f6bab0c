package com.samsung.android.app.telephonyui.belralia.ui.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;


import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context.AppContext;
import app.simcard.ViewIds;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaCrudRepository;
import app.solrarex.BelraLiaDataStore;

/** Editing a physical SIM's name, as EditSimInformationPreference opens the screen. */
@RunWith(AppTestRunner.class)
public class EditSimInformationTest {
    private final Map<String, Object> settings = new HashMap<>();

    @Before
    public void setUp() {
        if (AppContext.getContext() == null) {
            AppContext.set(RuntimeEnvironment.getApplication());
        }
        if (BelraLiaApi.getInstance() == null) {
            // The network-settings API as the provider would inject it: only its data store is read here.
            BelraLiaApi.inject(new BelraLiaApi() {
                @Override
                public BelraLiaDataStore getDataStore() {
                    return new MapDataStore(settings);
                }

                @Override
                public <T> BelraLiaCrudRepository<T> getRepository(Class<T> entityClass) {
                    return null;
                }

                @Override
                public List<BelraLiaKey> getKeys(BelraLiaKey belraLiaKey) {
                    return null;
                }
            });
        }
    }

    private EditSimInformationActivity openFor(BelraLiaKey key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSimInformationActivity.class);
        intent.putExtra("ICCID", "8982000000000000001");
        intent.putExtra("key", key.name());
        return Robolectric.buildActivity(EditSimInformationActivity.class, intent).setup().get();
    }

    private static void typeAndPressDone(EditSimInformationActivity activity, String name) {
        ((EditText) activity.findViewById(ViewIds.simNameEdit)).setText(name);
        activity.findViewById(ViewIds.menuDone).performClick();
    }

    @Test
    public void aNewNameForSim2IsSavedAndTheScreenCloses() {
        settings.put(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), "SIM 2");
        EditSimInformationActivity activity = openFor(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_EDIT_SIM_INFORMATION);
        assertEquals("SIM 2", ((EditText) activity.findViewById(ViewIds.simNameEdit)).getText().toString());

        typeAndPressDone(activity, "Work");

        assertEquals("Work", settings.get(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOtherSimsNameIsRefused() {
        settings.put(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name(), "Home");
        settings.put(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), "SIM 2");
        EditSimInformationActivity activity = openFor(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_EDIT_SIM_INFORMATION);

        typeAndPressDone(activity, "Home");

        assertEquals("SIM 2", settings.get(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name()));
        assertEquals(activity.getString(app.simcard.StringRes.simNameAlreadyInUse), ShadowToast.getTextOfLatestToast());
    }

    /** Settings kept in a map, as the provider's data store keeps them in the settings tables. */
    private static final class MapDataStore extends BelraLiaDataStore {
        private final Map<String, Object> values;

        MapDataStore(Map<String, Object> values) {
            this.values = values;
        }

        @Override
        public String getString(String key, String defValue) {
            Object value = values.get(key);
            return value == null ? defValue : (String) value;
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public int getInt(String key, int defValue) {
            Object value = values.get(key);
            return value == null ? defValue : (Integer) value;
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void addListener(OnValueChangeListener listener) {
        }

        @Override
        public void removeListener(OnValueChangeListener listener) {
        }
    }
}
