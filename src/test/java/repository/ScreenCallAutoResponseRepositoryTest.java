/*
 * Checks the auto-response repository that CallSettingsApi hands out for
 * ScreenCallAutoResponseItem. It starts with four default entries whose keyword and response text
 * equal the app's string resources. A user entry inserted with id -1 is appended as the fifth,
 * with its text unchanged. reset then drops it and leaves the four defaults.
 */
package repository;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.context.AppContext;
import app.launcher.Launcher;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.callsettings.api.entity.ScreenCallAutoResponseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Screen calls (B3): the auto responses as the call-settings API's repository lists them from the
 * call-settings provider; unedited defaults show in the device's words, the user's own as typed.
 */
@RunWith(AppTestRunner.class)
public class ScreenCallAutoResponseRepositoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsShowLocalizedAndUserResponsesAsTypedUntilReset() {
        AppContext.set(app);
        // The launcher starts after the context is set and before the repository is fetched from
        // CallSettingsApi.
        Launcher.start();
        CrudRepository<ScreenCallAutoResponseItem> responses =
                CallSettingsApi.getInstance().getRepository(ScreenCallAutoResponseItem.class);

        List<ScreenCallAutoResponseItem> all = responses.getAll();
        assertEquals(4, all.size());
        // Defaults are compared with getString rather than literal text, so the check holds under
        // whatever locale's resources are loaded.
        assertEquals(app.getString(R.string.screen_call_default_auto_response_keyword1), all.get(0).keyword);
        assertEquals(app.getString(R.string.screen_call_default_auto_response4), all.get(3).response);

        responses.insert(new ScreenCallAutoResponseItem(-1, "Parcel", "Leave it at the door, please.", 4, 1));
        all = responses.getAll();
        assertEquals(5, all.size());
        assertEquals("Leave it at the door, please.", all.get(4).response);

        responses.reset();
        assertEquals(4, responses.getAll().size());
    }
}
