/*
 * Robolectric tests of the SIM-name edit screen. Each test writes names into the shared settings
 * store, opens the activity for SIM 2's edit key, types a name and clicks the done view, then
 * reads the store back. A new name must be stored and the screen must finish, while a name already
 * held by SIM 1 must leave SIM 2's stored name as it was and show a toast.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.simcard.ViewIds;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

/** Editing a physical SIM's name, as EditSimInformationPreference opens the screen. */
@RunWith(AppTestRunner.class)
public class EditSimInformationTest {
    /** The network-settings data store that the Application's start hands to BelraLiaApi. */
    private static BelraLiaDataStore settings() {
        return BelraLiaApi.getInstance().getDataStore();
    }

    private EditSimInformationActivity openFor(BelraLiaKey key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSimInformationActivity.class);
        intent.putExtra("ICCID", "8982000000000000001");
        intent.putExtra("key", key.name());
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tests look them up by id.
        return Robolectric.buildActivity(EditSimInformationActivity.class, intent).setup().get();
    }

    private static void typeAndPressDone(EditSimInformationActivity activity, String name) {
        ((EditText) activity.findViewById(ViewIds.simNameEdit)).setText(name);
        // The text is set before the click, so the done handler reads the typed name.
        activity.findViewById(ViewIds.menuDone).performClick();
    }

    @Test
    public void aNewNameForSim2IsSavedAndTheScreenCloses() {
        settings().putString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), "SIM 2");
        EditSimInformationActivity activity = openFor(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_EDIT_SIM_INFORMATION);
        // The field shows the stored name, so the store must be written before openFor runs.
        assertEquals("SIM 2", ((EditText) activity.findViewById(ViewIds.simNameEdit)).getText().toString());

        typeAndPressDone(activity, "Work");

        assertEquals("Work", settings().getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOtherSimsNameIsRefused() {
        settings().putString(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name(), "Home");
        settings().putString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), "SIM 2");
        EditSimInformationActivity activity = openFor(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_EDIT_SIM_INFORMATION);

        typeAndPressDone(activity, "Home");

        // The refused name "Home" leaves SIM 2's stored value at "SIM 2".
        assertEquals("SIM 2", settings().getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), null));
        assertEquals(activity.getString(app.simcard.StringRes.simNameAlreadyInUse), ShadowToast.getTextOfLatestToast());
    }
}
