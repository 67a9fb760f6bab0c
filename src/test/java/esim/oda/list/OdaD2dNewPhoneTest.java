package esim.oda.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.LocalRadio;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.VisualContextShadow;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleL2capServer;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EmbeddedSlotManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

import app.attestation.KeyUtils;
import app.ble.BleChannelHelper;
import app.ble.SimTransferPacket;
import app.belralia.ui.PreferenceFactory;
import app.sim2.D2dTransferState;
import app.simcard.StyleRes;

/**
 * F10: the new phone's side of a device-to-device transfer. The device-to-device row opens the
 * transfer screen; the BLE server hands it the old phone's packets, read from the L2CAP channel
 * the old phone connects to (the start's radio, LocalRadio, over Robolectric's Bluetooth sockets).
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {LocalRadio.Adapter.class, LocalRadio.ServerSocket.class, LocalRadio.Device.class, LocalRadio.Socket.class, VisualContextShadow.class})
public class OdaD2dNewPhoneTest {
    private static final String OLD_PHONE = "00:11:22:33:44:55";

    private BluetoothSocket channel;
    private ActivityController<AppCompatActivity> controller;

    /** The transfer screen the D2D row names, open (its BLE server listening) and the old phone connected. */
    private void connectOldPhone() throws Exception {
        StartSupport.start(StartSupport.Device.phone(1));
        // the server of an earlier test (its manager is made once a process)
        EmbeddedSlotManager.getInstance().stopBleL2capServer();
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity host = controller.setup().get();
        String name = PreferenceFactory.getInstance().createPreference(new ContextThemeWrapper(
                host, StyleRes.preferenceTheme), BelraLiaKey.SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN).getFragment();
        Fragment screen = Fragment.instantiate(host, name);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commitNow();
        assertTrue(EmbeddedSlotManager.getInstance().isServerStarted());

        channel = shadowOf(listening()).deviceConnected(ShadowBluetoothDevice.newInstance(OLD_PHONE));
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !D2dTransferState.NEW_CONNECTED_WITH_OLD.isCurrent(); ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(D2dTransferState.NEW_CONNECTED_WITH_OLD.isCurrent());
    }

    /** The screen closes: it stops listening. */
    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    /** The L2CAP channel the new phone's server listens on. */
    private static BluetoothServerSocket listening() throws ReflectiveOperationException {
        Field thread = BleL2capServer.class.getDeclaredField("acceptThread");
        thread.setAccessible(true);
        Object accept = thread.get(EmbeddedSlotManager.getInstance().getBleL2capServer());
        Field socket = accept.getClass().getDeclaredField("serverSocket");
        socket.setAccessible(true);
        return (BluetoothServerSocket) socket.get(accept);
    }

    /** Sends the old phone's first request (protocol, port, IV, public key) and reads the new phone's answer. */
    private SimTransferPacket request(int protocol, byte[] publicKey, byte[] iv) throws Exception {
        byte[] payload = ByteBuffer.allocate(22 + publicKey.length).putInt(protocol)
                .putShort((short) 4660).put(iv).put(publicKey).array();
        shadowOf(channel).getInputStreamFeeder().write(
                new SimTransferPacket(D2dTransferState.OLD_REQUESTING_NEW_INFO.getCode(), payload).encodePacket(null, null));
        InputStream sent = shadowOf(channel).getOutputStreamSink();
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && sent.available() == 0; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        byte[] answer = new byte[sent.available()];
        assertEquals(answer.length, sent.read(answer));
        return new SimTransferPacket(answer);
    }

    @Test
    public void oldPhoneRequestIsReadAndAnsweredWithTheNewPhonesKey() throws Exception {
        connectOldPhone();
        BleChannelHelper oldPhone = new BleChannelHelper();
        oldPhone.getKeyStore().setKeyPair(KeyUtils.generateKeyPair("BleL2capClient"));
        oldPhone.getKeyStore().setIv(KeyUtils.generateIv());

        // an old phone of the first protocol gets the new phone's key at once (a later one is asked for its device first)
        SimTransferPacket answer = request(1, oldPhone.getKeyStore().getKeyPair().getPublic().getEncoded(),
                oldPhone.getKeyStore().getIv());

        assertEquals(D2dTransferState.NEW_RESPONDED_LOCAL_INFO.getCode(), answer.getPacketType());
        ByteBuffer data = ByteBuffer.wrap(answer.getData());
        assertEquals(D2dTransferState.ProtocolInfo.getVersion(), data.getInt());
        assertEquals(1, EmbeddedSlotManager.getInstance().getSessionSize());
        byte[] newKey = Arrays.copyOfRange(answer.getData(), 4, answer.getData().length);
        assertArrayEquals(EmbeddedSlotManager.getInstance().getSession().getKeyPair().getPublic().getEncoded(), newKey);
        // the new phone keeps the old phone's key and IV for the session
        assertEquals(oldPhone.getKeyStore().getKeyPair().getPublic(), EmbeddedSlotManager.getInstance().getSession().getPeerPublicKey());
        assertArrayEquals(oldPhone.getKeyStore().getIv(), EmbeddedSlotManager.getInstance().getSession().getIv());
    }

    @Test
    public void aRequestWithABrokenKeyIsRefused() throws Exception {
        connectOldPhone();

        SimTransferPacket answer = request(D2dTransferState.ProtocolInfo.getVersion(), new byte[] {1, 2, 3}, new byte[16]);

        assertEquals(D2dTransferState.NEW_INFORMED_OLD_SENT_INVALID_DATA.getCode(), answer.getPacketType());
    }
}
