package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** Call-settings sub-screens opened by root_key as the rows and deep links open them (B3, B5, B7). */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallAssistScreensTest {
    private static FragmentActivity open(Application app, String rootKey) throws Exception {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                .setPackage(app.getPackageName()).putExtra("root_key", rootKey);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        FragmentActivity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(FragmentActivity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The fragment on top: the screen of the key. */
    private static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** B7: the key rows of answering and ending calls write the system settings the call screen reads. */
    @Test
    public void answeringKeysAreStored() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) top(open(app, "ANSWERING_AND_ENDING_CALLS"));
        assertEquals("ANSWERING_AND_ENDING_CALLS", screen.getTag());

        screen.findPreference("PRESS_HOME_KEY_TO_ANSWER_CALLS").performClick();
        screen.findPreference("PRESS_POWER_KEY_TO_END_CALLS").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "anykey_mode", 0));
        assertEquals(2, Settings.Secure.getInt(app.getContentResolver(), "incall_power_button_behavior", 1));

        screen.findPreference("PRESS_POWER_KEY_TO_END_CALLS").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "incall_power_button_behavior", 2));
    }

    /** B5: translate during calls shows both sides' language rows. */
    @Test
    public void translateScreenShowsBothSides() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) top(open(app, "TRANSLATE_DURING_CALLS"));
        Preference mine = screen.findPreference("TRANSLATE_DURING_CALLS_MY_LANGUAGE");
        Preference theirs = screen.findPreference("TRANSLATE_DURING_CALLS_YOUR_LANGUAGE");
        assertNotNull(mine);
        assertNotNull(theirs);
        assertTrue(mine.isVisible() && theirs.isVisible());
    }

    /** B3: the auto-response list opens as its own page. */
    @Test
    public void autoResponseListOpens() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Fragment list = top(open(app, "SCREEN_CALL_AUTO_RESPONSE_LIST"));
        assertTrue(list instanceof app.callsettings3.AutoResponseListFragment);
    }
}
