package app.viewmodel2;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.callsettings2.BackAction;
import app.callsettings2.PickerMode;

/**
 * Where a back or up press leads on the call settings screen, by how the screen was opened and
 * how deep the user went.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackNavCoreTest {

    private static BackState press(BackNavViewModel model, BackAction action, boolean isRoot) {
        model.onBackAction(action, isRoot);
        return model.getState().getValue();
    }

    @Test
    public void openedFromSearch() {
        BackNavViewModel model = new BackNavViewModel();
        model.setUiState(PickerMode.FINDER);
        // back on the screen the search opened leaves the app
        assertSame(BackState.Exit.INSTANCE, press(model, BackAction.BACK, true));
        // up goes to the settings list
        assertSame(BackState.NavigateUp.INSTANCE, press(model, BackAction.HIERARCHY_UP, true));
        // one screen deeper, back is left to the screen
        model.pushDepth();
        assertSame(BackState.None.INSTANCE, press(model, BackAction.BACK, true));
        // having gone back above the opened screen, back goes up
        model.popDepth();
        model.popDepth();
        assertSame(BackState.NavigateUp.INSTANCE, press(model, BackAction.BACK, true));
    }

    @Test
    public void openedFromAnotherApp() {
        BackNavViewModel model = new BackNavViewModel();
        model.setUiState(PickerMode.EXTRA);
        assertSame(BackState.Exit.INSTANCE, press(model, BackAction.BACK, true));
        model.pushDepth();
        assertSame(BackState.ExtraUp.INSTANCE, press(model, BackAction.HIERARCHY_UP, true));
        assertSame(BackState.None.INSTANCE, press(model, BackAction.HIERARCHY_UP, false));

        // an app that wants no way up, and the messages app: any press leaves at the first screen
        model = new BackNavViewModel();
        model.setUiState(PickerMode.EXTRA_IS_EXCLUDE_HIERARCHY);
        assertSame(BackState.Exit.INSTANCE, press(model, BackAction.HIERARCHY_UP, true));
        model.setUiState(PickerMode.MESSAGE);
        assertSame(BackState.Exit.INSTANCE, press(model, BackAction.HIERARCHY_UP, false));
        model.setUiState(PickerMode.NORMAL);
        assertSame(BackState.None.INSTANCE, press(model, BackAction.BACK, true));
    }
}
