/*
 * Opens the SIM manager on a one-SIM phone, finds the views showing the NFC link string, taps the
 * only one, and checks that the next activity started is the system NFC settings.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

import app.init.ModuleInitializer;

/** The SIM manager's NFC link row (NFC_RELATIVE_LINK, in its menu tree): the link opens the system NFC settings. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1600dp")
public class NfcRelativeLinkTest {
    @Test
    public void simManagersNfcLinkOpensNfcSettings() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        ModuleInitializer.initialize(app);
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY").setPackage(app.getPackageName());
        // setup runs create, start and resume; idling then lets the preference rows bind their
        // text.
        SimCardMgrActivity manager = Robolectric.buildActivity(SimCardMgrActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> links = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case,
        // anywhere under the decor view.
        manager.getWindow().getDecorView().findViewsWithText(links, app.getString(R.string.nfcRelativeLink), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match guarantees the tap below hits the link itself and not some other view
        // with the same text.
        assertEquals(1, links.size());
        StartSupport.tap(links.get(0));
        // The started intent is popped from the activity's queue, so only this tap's launch is
        // checked.
        assertEquals("android.settings.NFC_SETTINGS", shadowOf(manager).getNextStartedActivity().getAction());
    }
}
