package com.samsung.android.app.telephonyui.belralia.ui.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.ble.EsimHandlerFactory;
import app.esim.action.EsimAction;
import app.esim.option.EsimAddIntentBuilder;
import app.carrier2.TuiFunctionFeature;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.plan.ManualInputActivity;
import com.samsung.android.app.telephonyui.belralia.ui.preference.EsimAddPlanFragment;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;

import com.samsung.euicc.lpaService.LpaService;

import esim.add.EsimAddHandler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.samsung.android.app.telephonyui.belralia.ui.esim.qrcode.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** F1, F2, F6: the add-a-mobile-plan screen from the SIM manager and the setup wizard; the typed activation code. */
@RunWith(AppTestRunner.class)
public class EsimAddPlanTest {

    /**
     * F1: the SIM manager's add-plan row sends this intent; the SIM manager is single-top, so the
     * platform hands it to the one showing (onNewIntent), which puts the add-plan screen over its
     * own; a phone without an eUICC leaves the screen.
     */
    @Test
    public void theSimManagersAddPlanRowOpensTheAddPlanScreen() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Intent intent = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY, EsimAddIntentBuilder.StartPoint.SIM_MANAGER)
                .putRootKey(BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN).createIntent(app);
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", intent.getAction());
        android.content.pm.ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);

        org.robolectric.android.controller.ActivityController<SimCardMgrActivity> manager = Robolectric.buildActivity(SimCardMgrActivity.class,
                new Intent(intent.getAction()).setClass(app, SimCardMgrActivity.class)).setup();
        assertEquals("SIM manager", manager.get().getTitle().toString());
        FragmentActivity activity = manager.newIntent(intent.setClass(app, SimCardMgrActivity.class)).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN.name()) instanceof EsimAddPlanFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.isFinishing());
    }

    /**
     * F6: the setup wizard's action, on an eSIM device with no physical SIM, opens the add-plan
     * screen under its own root key; once the screen's ODA lookup ends its add-plan category shows
     * the QR code row, and the set-up-later row.
     */
    @Test
    public void theSetupWizardActionOpensTheAddPlanScreen() {
        StartSupport.Device device = StartSupport.Device.phone(0);
        device.esim = true;
        device.online = true;
        Application app = StartSupport.start(device);
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.SUW_ADD_MOBILE_PLAN").setPackage(app.getPackageName())
                .putExtra("root_key", BelraLiaKey.SUW_ADD_MOBILE_PLAN.name())
                .putExtra("INTENT_EXTRA_REQUEST", EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY.getId())
                .putExtra("INTENT_EXTRA_START_FROM", 1);
        assertEquals(SuwAddMobilePlanActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        FragmentActivity activity = Robolectric.buildActivity(SuwAddMobilePlanActivity.class, intent).setup().get();

        StartSupport.settle(app);
        EsimAddPlanFragment screen = (EsimAddPlanFragment) activity.getSupportFragmentManager().findFragmentByTag(BelraLiaKey.SUW_ADD_MOBILE_PLAN.name());
        assertFalse(activity.isFinishing());
        assertTrue(screen.findPreference(BelraLiaKey.SIMCARD_ESIM_ADD_PLAN_QRCODE.name()).isShown());
        assertTrue(screen.findPreference(BelraLiaKey.SUW_SET_UP_LATER_IN_SETTINGS.name()).isShown());
        // no search runs here: the plan search's text field and plan list stay hidden with their containers
        for (int id : new int[] {com.samsung.android.app.telephonyui.R.id.searchEdit, com.samsung.android.app.telephonyui.R.id.recyclerView}) {
            android.view.View view = activity.findViewById(id);
            assertTrue(view != null && !view.isShown());
        }

        // the add flow's bootstrap failure asks to connect to Wi-Fi: its negative button opens the Wi-Fi picker
        ((EsimAddHandler) EsimHandlerFactory.create(activity, EsimAction.MessageCategory.ADD)).showChooseWifiNetworkDialog();
        StartSupport.settle(app);
        android.app.AlertDialog wifi = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Wi-Fi settings", wifi.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());
        wifi.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        StartSupport.settle(app);
        assertEquals("com.samsung.android.net.wifi.SECSETUP_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * F6: with one plan on the server the setup wizard's screen finds it and opens itself again
     * (CLEAR_TOP) to ask for it; the manifest keeps it single top, so the platform hands the intent
     * to the one shown (onNewIntent). Its Download adds the plan.
     */
    @Test
    public void aSinglePlanInTheSetupWizardIsAdded() throws ReflectiveOperationException {
        StartSupport.Device device = StartSupport.Device.phone(0);
        device.esim = true;
        device.online = true;
        Application app = StartSupport.start(device);
        LpaService.reset();
        LpaService.offer("LPA:1$smdp.example.com$SUW-1");
        // the server search, a feature of an eSIM phone read once a process: set here and put back
        Field lookup = TuiFunctionFeature.class.getField("supportDiscoveryServerLookup");
        lookup.setAccessible(true);
        boolean was = lookup.getBoolean(TuiFunctionFeature.INSTANCE);
        lookup.set(TuiFunctionFeature.INSTANCE, true);
        try {
            ActivityController<SuwAddMobilePlanActivity> screen = Robolectric.buildActivity(SuwAddMobilePlanActivity.class,
                    new Intent("com.samsung.android.app.telephonyui.action.SUW_ADD_MOBILE_PLAN").setPackage(app.getPackageName())).setup();
            for (long end = System.currentTimeMillis() + 30_000; shadowOf(screen.get()).peekNextStartedActivity() == null && System.currentTimeMillis() < end; ) {
                StartSupport.settle(app);
            }
            Intent again = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().resolveActivity(again, 0).activityInfo.launchMode);
            screen.newIntent(again);
            StartSupport.settle(app);

            ArrayList<View> download = new ArrayList<>();
            screen.get().getWindow().getDecorView().findViewsWithText(download, "Download", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, download.size());
            assertTrue(StartSupport.tap(download.get(0)));
            for (long end = System.currentTimeMillis() + 30_000; LpaService.profiles().isEmpty() && System.currentTimeMillis() < end; ) {
                StartSupport.settle(app);
            }
            assertEquals("smdp.example.com", LpaService.profiles().get(0).serviceProviderName);
        } finally {
            lookup.set(TuiFunctionFeature.INSTANCE, was);
        }
    }

    /** F1: Back on a plan found asks "Stop adding mobile plan?"; Exit leaves the add-plan screen for the SIM manager. */
    @Test
    public void exitOnStopAddingLeavesTheAddPlanScreen() {
        Application app = StartSupport.start(StartSupport.Device.onlineEsimPhone());
        Intent intent = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.QR_CODE)
                .withCode("LPA:1$smdp.example.com$EXIT-ID").putRootKey(BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN).createIntent(app);
        FragmentActivity activity = Robolectric.buildActivity(SimCardMgrActivity.class, intent.setClass(app, SimCardMgrActivity.class)).setup().get();
        StartSupport.settle(app);
        shadowOf(activity).getNextStartedActivity(); // the add-plan screen brought to the front
        activity.onBackPressed();
        StartSupport.settle(app);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Stop adding mobile plan?", shadowOf(dialog).getTitle().toString());

        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartSupport.settle(app);

        assertFalse(dialog.isShowing());
        assertEquals(BelraLiaKey.SIMCARD_MANAGER.name(), shadowOf(activity).getNextStartedActivity().getStringExtra("root_key"));
    }

    /** F2: Done stays off while the field is empty; a typed code comes back as the result. */
    @Test
    public void aTypedActivationCodeIsReturned() {
        StartSupport.start(StartSupport.Device.phone(1));
        Activity activity = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        Button done = activity.findViewById(ViewIds.confirmButton);
        EditText code = ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(ViewIds.codeInputLayout)).getEditText();
        assertFalse(done.isEnabled());

        code.setText("LPA:1$smdp.example.com$MATCHING-ID");
        assertTrue(done.isEnabled());
        done.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("LPA:1$smdp.example.com$MATCHING-ID", shadowOf(activity).getResultIntent().getStringExtra("ACTIVATION_CODE"));
    }

    /** F2: a QR code the camera sees goes through the screen's zxing decoder and opens the add-plan flow with its code. */
    @Test
    public void aScannedQrCodeStartsTheAddPlanFlowWithItsCode() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        String lpa = "LPA:1$smdp.example.com$QR-MATCHING-ID";
        CaptureActivity activity = openScanner(app);

        com.google.zxing.Result decoded = activity.mBinding.barcodeView.getBarcodeView().getDecoderFactory()
                .createDecoder(null).decode(new RGBLuminanceSource(200, 200, qrPixels(lpa, 200)));
        ((com.samsung.android.app.telephonyui.belralia.ui.esim.qrcode.CustomCaptureManager) activity.mCaptureManager).returnResult(new BarcodeResult(decoded, null));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", next.getAction());
        assertEquals(lpa, next.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE"));
        assertEquals(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE.getId(), next.getIntExtra("INTENT_EXTRA_REQUEST", -1));
        assertTrue(activity.isFinishing());
    }

    /** F2: the scanner's gallery button names the crop file through the app's file provider; without a gallery app it says so. */
    @Test
    public void theGalleryButtonWithoutAGallerySaysSo() {
        CaptureActivity activity = openScanner(StartSupport.start(StartSupport.Device.phone(1)));
        activity.mBinding.rightIcon.performClick();
        assertEquals("Gallery isn't available.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * F2: a QR picture picked in the gallery goes through the screen's own decoder (the file read
     * through its descriptor: its size, its pixels, its orientation) and opens the add-plan flow
     * with its code, as a scanned QR code does.
     */
    @Test
    public void aQrPictureFromTheGalleryStartsTheAddPlanFlowWithItsCode() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        StartSupport.installOtherApp(app, "com.sec.android.gallery3d");
        StartSupport.addOtherAppActivity(app, "com.sec.android.gallery3d", Intent.ACTION_GET_CONTENT);
        String lpa = "LPA:1$smdp.example.com$GALLERY-ID";
        BufferedImage qr = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        qr.setRGB(0, 0, 300, 300, qrPixels(lpa, 300), 0, 300);
        File picture = new File(app.getFilesDir(), "qr.png");
        ImageIO.write(qr, "png", picture);
        CaptureActivity activity = openScanner(app);

        activity.mBinding.rightIcon.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        for (long end = System.currentTimeMillis() + 30_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(lpa, next.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE"));
        assertEquals(1, next.getIntExtra("INTENT_EXTRA_PROFILE_DOWNLOAD_METHOD_TYPE", -1)); // the QR scan
        assertTrue(activity.isFinishing());
    }

    /** The scanner, its camera permission asked. */
    private static CaptureActivity openScanner(Application app) {
        // the screen reads its display's rotation: an activity context that has one, as on a device
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)).setup().get();
            shadowOf(activity).getNextStartedActivityForResult(); // the camera permission request
            return activity;
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
    }

    /** A QR code of text, black on white, size pixels a side. */
    private static int[] qrPixels(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return pixels;
    }

    /** F2: the link of a QR code that another app (a camera, a browser) opens starts the add-plan flow with its code. */
    @Test
    public void aQrCodesLinkStartsTheAddPlanFlowWithItsCode() {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.esim = true;
        Application app = StartSupport.start(device);
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("LPA:1$smdp.example.com$LINK-ID")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(QrTransferActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(QrTransferActivity.class, link).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", next.getAction());
        assertEquals("LPA:1$smdp.example.com$LINK-ID", next.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE"));
        assertTrue(activity.isFinishing());
    }
}
