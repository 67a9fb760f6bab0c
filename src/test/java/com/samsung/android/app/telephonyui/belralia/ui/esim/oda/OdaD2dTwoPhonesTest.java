package com.samsung.android.app.telephonyui.belralia.ui.esim.oda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import android.widget.EditText;

import com.samsung.android.app.telephonyui.LocalRadio;
import com.samsung.android.app.telephonyui.VisualContextShadow;
import com.samsung.android.app.telephonyui.StartApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sim2.D2dTransferState;
import app.simcard.ViewIds;

/**
 * F9/F10: device-to-device transfer between two phones. The tests run the old phone here
 * and the new phone in a second process, by the start command (its transfer screen, advertising),
 * the two joined by the radio stand-in (BleAir, LocalRadio).
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = "com.samsung.android.mcfserver", shadows = {VisualContextShadow.class, LocalRadio.Adapter.class, LocalRadio.ServerSocket.class, LocalRadio.Device.class,
        LocalRadio.Socket.class, com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow.class})
public class OdaD2dTwoPhonesTest {
    private Process newPhone;
    /** Each test's new phone is another phone (the old phone's scan remembers the last one it saw, a process's state). */
    private static int newPhones;
    private org.robolectric.android.controller.ActivityController<OdaD2dTransferActivity> transferScreen;
    private final StringBuffer newPhoneScreen = new StringBuffer();

    /** The new phone: a second process, started by the start command, printing its screen as it changes. */
    private void startNewPhone(String air) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
                "-Dstart.esim=true", "-Dstart.online=true", "-Dstart.buildType=eng", "-Dstart.stay=120", "-Dble.air=" + air,
                "-Dble.address=02:00:00:00:00:1" + (++newPhones), "-Dstart.action=.action.OPEN_SIMCARD_ACTIVITY",
                "-Dstart.extras=root_key=SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN",
                "org.junit.runner.JUnitCore", StartApp.class.getName()));
        newPhone = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(newPhone.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    newPhoneScreen.append(line).append('\n');
                }
            } catch (java.io.IOException e) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    @After
    public void stopNewPhone() {
        if (transferScreen != null) {
            transferScreen.pause().stop().destroy();
        }
        if (newPhone != null) {
            newPhone.destroyForcibly();
        }
        System.clearProperty("ble.air");
        System.clearProperty("ble.address");
        System.clearProperty("oda.numberTransferPolicy");
    }

    /** Runs the old phone's main looper until the pattern shows on the new phone's screen; its first group. */
    private static String waitFor(StringBuffer screen, String pattern, int seconds) throws InterruptedException {
        Pattern p = Pattern.compile(pattern);
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
            Matcher m = p.matcher(screen);
            if (m.find()) {
                return m.groupCount() > 0 ? m.group(1) : m.group();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("not shown within " + seconds + " s: " + pattern + "\n" + screen);
    }

    /**
     * Both phones up (a developer build each, whose SIM transfer takes the PIN instead of the
     * device attestation key, which this machine has not); the old phone, with a SIM and a
     * screen lock, hears of the new phone (the nearby-device service's broadcast), scans, finds
     * its advertisement, offers the transfer and, confirmed, connects; after the key exchange
     * the new phone shows its PIN and the old phone asks for it.
     */
    private Activity connectToNewPhone() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String air = "127.0.0.1:" + port;
        startNewPhone(air);
        waitFor(newPhoneScreen, "== screen of", 120);
        System.setProperty("ble.air", air);
        System.setProperty("ble.address", "02:00:00:00:00:01");
        System.setProperty("oda.numberTransferPolicy", "12");
        ShadowBuild.setType("eng");
        com.samsung.android.feature.SemFloatingFeature.getInstance().put("SEC_FLOATING_FEATURE_MCF_SUPPORT_FRAMEWORK", "TRUE");
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        device.operatorName = "Old Mobile";
        device.screenLock = true;
        Application app = StartSupport.start(device);

        app.sendBroadcast(new Intent("com.samsung.android.app.telephonyui.action.ESIM_TRANSFER_WITH_DTD").setPackage(app.getPackageName()));
        Intent found = null;
        for (long end = System.currentTimeMillis() + 60_000; found == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            found = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(OdaD2dTransferActivity.class.getName(), found.getComponent().getClassName());
        transferScreen = Robolectric.buildActivity(OdaD2dTransferActivity.class, found).setup();
        Activity screen = transferScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(newPhoneScreen, "pinCodeText \"(\\d{6})\"", 60);
        return screen;
    }

    /** Types the PIN into the old phone's verification screen (which the transfer screen asked for) and hands back its answer. */
    private Activity enterPin(Activity transfer, String pin) {
        Intent asked = shadowOf(transfer).getNextStartedActivityForResult().intent;
        Activity verification = Robolectric.buildActivity(OdaD2dVerificationCodeActivity.class, asked).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        int[] digits = {ViewIds.digit1, ViewIds.digit2, ViewIds.digit3, ViewIds.digit4, ViewIds.digit5, ViewIds.digit6};
        for (int i = 0; i < 6; i++) {
            ((EditText) dialog.findViewById(digits[i])).setText(pin.substring(i, i + 1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        if (verification.isFinishing()) {
            shadowOf(transfer).receiveResult(asked, shadowOf(verification).getResultCode(), shadowOf(verification).getResultIntent());
        }
        return verification;
    }

    @Test
    public void twoPhonesGoThroughThePinAndTheSimListToTheTransfer() throws Exception {
        Activity transfer = connectToNewPhone();
        String pin = waitFor(newPhoneScreen, "pinCodeText \"(\\d{6})\"", 5);

        enterPin(transfer, pin);

        // the old phone's SIM, offered on the new phone's list
        waitFor(newPhoneScreen, "#plmn \"Old Mobile 1\"", 40);
        // the new phone named itself (its eUICC) with its request; the old phone asked the SIM's operator
        // whether the SIM may go to that device (device-to-device AKA eligibility), which said yes
        app.oda.event2.OdaEventHandler oda = app.oda.event2.OdaServiceManager.getInstance().getHandler();
        assertTrue(oda.getTargetDeviceId(), oda.getTargetDeviceId().contains(com.samsung.euicc.lpaService.LpaService.EID));
        assertEquals(com.samsung.oda.lib.message.data.SubscriptionType.D2D_TRANSFER_AKA, oda.getSubscriptionType());
        assertEquals(0, oda.getTransferSimList().get(0).getSlotId());

        // the new phone transfers it (its only SIM, chosen): the old phone asks to confirm that SIM
        newPhone.getOutputStream().write("click Transfer\n".getBytes());
        newPhone.getOutputStream().flush();
        for (long end = System.currentTimeMillis() + 30_000; !D2dTransferState.OLD_SHOW_TRANSFER_CONFIRM_DIALOG.isCurrent()
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(newPhoneScreen.toString(), D2dTransferState.OLD_SHOW_TRANSFER_CONFIRM_DIALOG.isCurrent());
        shadowOf(Looper.getMainLooper()).idle();

        // the old phone's user confirms that SIM (its number and name shown): both phones go on to the transfer
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("SIM 1", ((TextView) confirm.findViewById(ViewIds.detail_text)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(newPhoneScreen, "#hint_text \"Transferring SIM", 30);

        // the transfer: the old phone gets the plan for the new phone from its SIM's operator
        // (Northwind Mobile), the new phone downloads it from that operator's SM-DP+ and tells the
        // old phone, which turns its SIM off (a single-SIM phone: nothing to change) and ends; the
        // new phone's SIM manager lists the plan among the SIMs on the device
        waitFor(newPhoneScreen, "#sim_onoff_summary \"smdp.northwind.example\"", 60);
        for (long end = System.currentTimeMillis() + 30_000; !D2dTransferState.OLD_TRANSFER_FINISH.isCurrent()
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(newPhoneScreen.toString(), D2dTransferState.OLD_TRANSFER_FINISH.isCurrent());
        // its finish dialog tells of the transfer done
        assertEquals("Transferred to Phone 02:00:00:00:00:1" + newPhones,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.detail_summary_text)).getText().toString());
    }

    @Test
    public void aWrongPinIsRefused() throws Exception {
        Activity transfer = connectToNewPhone();
        String pin = waitFor(newPhoneScreen, "pinCodeText \"(\\d{6})\"", 5);
        StringBuilder wrong = new StringBuilder();
        for (char c : pin.toCharArray()) {
            wrong.append((c - '0' + 1) % 10);
        }

        Activity verification = enterPin(transfer, wrong.toString());

        // the code is asked for again (the digits cleared), and the transfer waits for it
        assertTrue(!verification.isFinishing());
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(ViewIds.digit1)).getText().toString());
        assertTrue(D2dTransferState.OLD_INPUT_PIN_CODE.isCurrent());
    }
}
