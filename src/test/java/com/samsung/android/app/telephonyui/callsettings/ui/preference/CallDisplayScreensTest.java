package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.ui.callbackground.imagepreview.ImagePreviewActivity;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDropDownPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.callbackground.videopreview.VideoPreviewActivity;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.cynelor.CallBackgroundFeaturedListFragment;
import app.cynelor.CallBackgroundListFragment;
import app.cynelor.CallBackgroundSimMainFragment;
import app.cynelor.ContactListFragment;
import app.cynelor.CyneLorProviderUtils;
import app.cynelor.PreviewActivityIntentHelper;
import app.res.ResourceIds2;
import app.viewmodel.CallBackgroundListItem;

/**
 * The call display screens as the call-settings app opens them: call alerts and ringtones (D2) and
 * call layout (D3) from their rows on the main screen, and the call background (D1) through the
 * intent its row sends.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class CallDisplayScreensTest {
    private static final String ACTION = "com.samsung.android.app.telephonyui.action.";

    /** The provider's list is cached for the process; each test's app starts with its own. */
    @After
    public void dropCachedBackgrounds() {
        CyneLorProviderUtils.releaseInstance();
    }

    private static AppCompatActivity open(Application app, String action, String rootKey) throws Exception {
        Intent intent = new Intent(ACTION + action).setPackage(app.getPackageName());
        if (rootKey != null) {
            intent.putExtra("root_key", rootKey);
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        AppCompatActivity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class), intent).setup().get();
        StartSupport.settle(app);
        return activity;
    }

    private static Fragment screen(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
    }

    /** Taps the main screen's row of key and returns the screen it opened. */
    private static PreferenceFragmentCompat openRow(Application app, AppCompatActivity main, String key) {
        Preference row = ((PreferenceFragmentCompat) screen(main)).findPreference(key);
        assertNotNull(key, row);
        row.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        StartSupport.settle(app);
        return (PreferenceFragmentCompat) screen(main);
    }

    /** D2: a call alert turned on from its screen is stored, and the screen shows it on when opened again. */
    @Test
    public void callAlertToggledOnItsScreenKeepsItsValue() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        PreferenceFragmentCompat alerts = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_ALERTS_AND_RINGTONES");
        TwoStatePreference answered = alerts.findPreference("VIBRATE_WHEN_ANSWERED");
        assertFalse(answered.isChecked());

        answered.performClick();
        StartSupport.settle(app);

        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "call_answer_vib", -1));
        PreferenceFragmentCompat again = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_ALERTS_AND_RINGTONES");
        assertTrue(((TwoStatePreference) again.findPreference("VIBRATE_WHEN_ANSWERED")).isChecked());
    }

    /**
     * D2 with two SIMs: the tones the ringtone picker answers become each SIM's ringtone, which the
     * row names (the titles of the phone's tones), as the vibration row names each SIM's pattern.
     */
    @Test
    public void ringtonePickedForEachOfTwoSimsIsKept() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        PreferenceFragmentCompat alerts = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_ALERTS_AND_RINGTONES");
        com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ringtonesandkeypadtones.RingtonesPreference ringtone =
                alerts.findPreference("RINGTONES");
        ringtone.performClick();
        android.net.Uri sim1 = android.net.Uri.parse("content://media/internal/audio/media/11");
        android.net.Uri sim2 = android.net.Uri.parse("content://media/internal/audio/media/12");
        // the picker's answer, both SIMs' tones
        ringtone.onActivityResult(0, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.intent.extra.ringtone.PICKED_URI", sim1)
                .putExtra("android.samsung.intent.extra.ringtone.PICKED_URI_2", sim2));
        StartSupport.settle(app);

        assertEquals(sim1, android.media.RingtoneManager.getActualDefaultRingtoneUri(app, android.media.RingtoneManager.TYPE_RINGTONE));
        assertEquals(sim2, android.media.RingtoneManager.getActualDefaultRingtoneUri(app, 128));
        PreferenceFragmentCompat again = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_ALERTS_AND_RINGTONES");
        assertEquals("SIM 1: Soft Chime\nSIM 2: Morning Tide", again.findPreference("RINGTONES").getSummary().toString());
        assertEquals("SIM 1: Pulse\nSIM 2: Pulse", again.findPreference("VIBRATION_PATTERN").getSummary().toString());
    }

    /** D3: the caller-information switch of the call layout screen turned off is stored. */
    @Test
    public void callerInformationTurnedOffOnTheCallLayoutScreenIsStored() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        PreferenceFragmentCompat layout = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_LAYOUT");
        TwoStatePreference info = layout.findPreference("SHOW_CALLER_INFORMATION");
        assertTrue(info.isChecked());

        info.performClick();
        StartSupport.settle(app);

        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "display_caller_info_card", -1));
        PreferenceFragmentCompat again = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_LAYOUT");
        assertFalse(((TwoStatePreference) again.findPreference("SHOW_CALLER_INFORMATION")).isChecked());
    }

    /** D3: "Small picture" picked in the call layout screen's caller-information drop-down is shown and stored. */
    @Test
    public void pictureSizePickedInItsDropDownIsStored() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        PreferenceFragmentCompat layout = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_LAYOUT");
        CustomDropDownPreference picture = layout.findPreference("CALLER_INFORMATION");
        assertEquals("Large picture", picture.getSummary().toString());

        // the drop-down's list picks the row: the spinner's selection
        picture.getSpinner().setSelection(1);
        StartSupport.settle(app);

        assertEquals("Small picture", picture.getSummary().toString());
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "caller_information", -1));
    }

    /**
     * D1: a picture picked in the gallery from the SIM's background list opens the app's preview,
     * whose Set saves it cropped and makes it the SIM's background; a picture that can't be read
     * closes the preview and leaves the background.
     */
    @Test
    public void pictureSetInThePreviewBecomesTheSimsBackground() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        AppCompatActivity activity = open(app, "OPEN_CALL_BACKGROUND_SETTINGS", "CALL_BACKGROUND");
        ((CallBackgroundSimMainFragment) screen(activity)).onMainTabSelected();
        activity.getSupportFragmentManager().executePendingTransactions();
        CallBackgroundListFragment list = (CallBackgroundListFragment) screen(activity);
        assertEquals(1, CyneLorProviderUtils.getSelectedItem(app, 0).getItemId());

        // a picture deleted before the preview reads it
        ImagePreviewActivity preview = preview(app, pick(activity, list, new File(app.getFilesDir(), "gone.png")));
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        assertEquals(1, CyneLorProviderUtils.getItemCount(app));

        File picture = new File(app.getFilesDir(), "beach.png");
        ImageIO.write(new BufferedImage(300, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent intent = pick(activity, list, picture);
        preview = preview(app, intent);
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.preview_set).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        CallBackgroundListItem chosen = CyneLorProviderUtils.getSelectedItem(app, 0);
        assertEquals(2, CyneLorProviderUtils.getItemCount(app));
        assertTrue(chosen.getFilePathOrEmpty().endsWith(".jpg"));
        assertTrue(new File(chosen.getFilePathOrEmpty()).isFile());
        // the list's host closes once the preview has set it
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    /** D1: the "Default" tile of the Featured screen, opened from the SIM's list, is the SIM's background again once Set. */
    @Test
    public void defaultGradationIsPreviewedAndSetBack() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        File picture = new File(app.getFilesDir(), "beach.png");
        ImageIO.write(new BufferedImage(300, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        CyneLorProviderUtils.updateSelection2(app, 0, new Intent().putExtra("uri", Uri.fromFile(picture)));
        AppCompatActivity activity = open(app, "OPEN_CALL_BACKGROUND_SETTINGS", "CALL_BACKGROUND");
        ((CallBackgroundSimMainFragment) screen(activity)).onMainTabSelected();
        activity.getSupportFragmentManager().executePendingTransactions();
        StartSupport.settle(app);
        activity.findViewById(R.id.layout_default).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        StartSupport.settle(app);
        assertTrue(screen(activity) instanceof CallBackgroundFeaturedListFragment);

        ImagePreviewActivity preview = preview(app, tap(activity, "Default"));
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.preview_set).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(1, CyneLorProviderUtils.getSelectedItem(app, 0).getItemId());
    }

    /** D1: the list's "Display mode" opens the gradation's display modes; "Dark" picked is stored for the SIM. */
    @Test
    public void displayModePickedFromItsLabelIsStored() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        AppCompatActivity activity = open(app, "OPEN_CALL_BACKGROUND_SETTINGS", "CALL_BACKGROUND");
        ((CallBackgroundSimMainFragment) screen(activity)).onMainTabSelected();
        activity.getSupportFragmentManager().executePendingTransactions();
        StartSupport.settle(app);

        assertTrue(StartSupport.tap(shown(activity.getWindow().getDecorView(), "Display mode")));
        StartSupport.settle(app);
        assertTrue(StartSupport.tap(shown(StartSupport.popups().get(0), "Dark")));
        StartSupport.settle(app);

        assertEquals("dark", Settings.Global.getString(app.getContentResolver(), "call_bg_display_mode"));
    }

    /** D1 with two SIMs: the user's picture is a tile named by its file, which SIM 2's list picks too. */
    @Test
    public void usersPictureIsNamedByItsFileAndPickedForTheOtherSim() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        File picture = new File(app.getFilesDir(), "beach.png");
        ImageIO.write(new BufferedImage(300, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        CyneLorProviderUtils.updateSelection2(app, 0, new Intent().putExtra("uri", Uri.fromFile(picture))
                .putExtra("file_path", picture.getPath()));
        AppCompatActivity activity = open(app, "OPEN_CALL_BACKGROUND_SETTINGS", "CALL_BACKGROUND");
        ((CallBackgroundSimMainFragment) openRow(app, activity, "CALL_BACKGROUND_SIM2")).onMainTabSelected();
        activity.getSupportFragmentManager().executePendingTransactions();
        StartSupport.settle(app);

        ImagePreviewActivity preview = preview(app, tap(activity, "beach.png"));
        preview.findViewById(R.id.preview_set).performClick();

        assertEquals(2, CyneLorProviderUtils.getSelectedItem(app, 1).getItemId());
        assertEquals(2, CyneLorProviderUtils.getSelectedItem(app, 0).getItemId());
    }

    /**
     * D1 for a contact: the Main tab opens the contact's list, whose picture set in the preview
     * goes back to the contact's caller and is no SIM's background.
     */
    @Test
    public void contactsPictureIsNoSimsBackground() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        AppCompatActivity activity = open(app, "OPEN_CALL_BACKGROUND_SETTINGS", "CALL_BACKGROUND_CONTACT");
        ((CallBackgroundSimMainFragment) screen(activity)).onMainTabSelected();
        activity.getSupportFragmentManager().executePendingTransactions();
        ContactListFragment list = (ContactListFragment) screen(activity);
        File picture = new File(app.getFilesDir(), "beach.png");
        ImageIO.write(new BufferedImage(300, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent intent = pick(activity, list, picture);
        ImagePreviewActivity preview = preview(app, intent);
        preview.findViewById(R.id.preview_set).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(1, CyneLorProviderUtils.getSelectedItem(app, 0).getItemId());
        assertEquals(1, CyneLorProviderUtils.getSelectedItem(app, 1).getItemId());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    /**
     * D1 for a contact: the "Default" tile of the contact's Featured screen goes back to the caller
     * and is no SIM's background (on a one-SIM phone the contact's list stands on the index 1).
     */
    @Test
    public void contactsFeaturedChoiceIsNoSimsBackground() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        File picture = new File(app.getFilesDir(), "beach.png");
        ImageIO.write(new BufferedImage(300, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        CyneLorProviderUtils.updateSelection2(app, 1, new Intent().putExtra("uri", Uri.fromFile(picture)));
        AppCompatActivity activity = open(app, "OPEN_CALL_BACKGROUND_SETTINGS", "CALL_BACKGROUND_CONTACT");
        ((CallBackgroundSimMainFragment) screen(activity)).onMainTabSelected();
        activity.getSupportFragmentManager().executePendingTransactions();
        StartSupport.settle(app);
        activity.findViewById(R.id.layout_default).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        StartSupport.settle(app);

        ImagePreviewActivity preview = preview(app, tap(activity, "Default"));
        preview.findViewById(R.id.preview_set).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(2, CyneLorProviderUtils.getSelectedItem(app, 1).getItemId());
    }

    /**
     * D1: a picked animated GIF is previewed as a video, and Set turns it into a video (the
     * vendor's GIF decoder, the converter) that becomes the SIM's background.
     */
    @Test
    public void animatedGifIsTurnedIntoTheSimsVideoBackground() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // two frames of 4x6, red then blue, 100 ms each
        File gif = new File(app.getFilesDir(), "wave.gif");
        Files.write(gif.toPath(), java.util.HexFormat.of().parseHex("47494638396104000600f00000ff0000ff000021f904000a0000002c0000"
                + "00000400060040080b0001081c48b0a0c18101010021f904000a0000002c0000000004000600c00000ff0000ff080b0001081c48b0a0c1810101003b"));
        Intent intent = new PreviewActivityIntentHelper("call_bg_list", 0, new CallBackgroundListItem(Uri.fromFile(gif))).createIntent();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();

        preview.findViewById(R.id.preview_set).performClick();
        for (long end = System.currentTimeMillis() + 30_000; !preview.isFinishing() && System.currentTimeMillis() < end; ) {
            StartSupport.settle(app);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        CallBackgroundListItem chosen = CyneLorProviderUtils.getSelectedItem(app, 0);
        assertTrue(chosen.isVideo());
        assertTrue(chosen.getFilePathOrEmpty().endsWith(".mp4"));
        assertTrue(new File(chosen.getFilePathOrEmpty()).isFile());
    }

    /**
     * D1: a picked video longer than the limit is previewed with the notice that it is trimmed, and
     * Set makes it the SIM's background.
     */
    @Test
    public void longVideoIsPreviewedWithItsNoticeAndSet() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        File video = new File(app.getFilesDir(), "party.mp4");
        Files.write(video.toPath(), new byte[1024]);
        // the video runs 20 s (the vendor's duration key, as the spec check reads it)
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()), 1029, "20000");
        Intent intent = new PreviewActivityIntentHelper("call_bg_list", 0,
                new CallBackgroundListItem(Uri.fromFile(video))).createIntent();
        assertEquals(VideoPreviewActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();

        TextView notice = preview.findViewById(R.id.preview_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(notice.getContentDescription().toString().contains("longer than 15 seconds"));
        preview.findViewById(R.id.preview_set).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        CallBackgroundListItem chosen = CyneLorProviderUtils.getSelectedItem(app, 0);
        assertEquals(video.getPath(), chosen.getFilePathOrEmpty());
        assertTrue(chosen.isVideo());
    }

    /** The gallery answers the list's pick with file; returns the preview intent the list sent. */
    private static Intent pick(AppCompatActivity host, CallBackgroundListFragment list, File file) {
        list.launchPicker(0);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** Taps the shown tile described text; returns the preview intent the list sent. */
    private static Intent tap(AppCompatActivity host, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        host.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertFalse(text, found.isEmpty());
        found.get(0).performClick();
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** The first view under root whose text is text. */
    private static View shown(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        return found.get(0);
    }

    private static ImagePreviewActivity preview(Application app, Intent intent) {
        assertEquals(ImagePreviewActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, new Intent(intent)).setup().get();
        StartSupport.settle(app);
        return preview;
    }
}
