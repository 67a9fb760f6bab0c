/*
 * Bluetooth LE L2CAP sockets are routed over BleAir when the radio is on. The adapter numbers each
 * listening channel, and the server socket takes incoming channels from BleAir's queue, wrapping
 * each in a client socket whose shadow holds the channel's TCP socket. A client socket made for a
 * PSM connects through BleAir instead. Both ends then exchange length-prefixed packets through
 * PacketOutput and PacketInput, and each socket creates its streams only once its TCP socket is
 * set.
 */
package com.samsung.android.app.telephonyui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.samsung.android.mcfserver.BleAir;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The phone's Bluetooth LE L2CAP channels over the radio stand-in of stubs/ (BleAir), for the
 * start and the tests: a listening channel gets a PSM and takes the channels another phone opens
 * to it; a phone's channel to another phone's PSM connects through the radio. A channel carries
 * packets of up to a BLE MTU (512 bytes), each read returning one packet as written. Without the
 * radio setting, Robolectric's own sockets answer (a listening channel still gets its PSM).
 */
public final class LocalRadio {
    private LocalRadio() {
    }

    /** Listening channels get PSMs from the LE dynamic range. */
    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {
        /**
         * This counter is shared by every adapter in the JVM and is never reset: the first listen
         * gets 0x81, the next 0x82, and so on.
         */
        private static int nextPsm = 0x81;

        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingInsecureL2capChannel() throws IOException {
            BluetoothServerSocket socket = super.listenUsingInsecureL2capChannel();
            int psm = nextPsm++;
            // Stores the PSM as the platform socket's channel by reflection, so the socket reports
            // the PSM it was given.
            ReflectionHelpers.callInstanceMethod(socket, "setChannel", ReflectionHelpers.ClassParameter.from(int.class, psm));
            // With the radio off, air stays null and accept falls back to Robolectric's own
            // sockets.
            if (BleAir.isOn()) {
                ((ServerSocket) Shadow.extract(socket)).air = BleAir.listenChannel(psm);
            }
            return socket;
        }
    }

    @Implements(BluetoothServerSocket.class)
    public static class ServerSocket extends ShadowBluetoothServerSocket {
        /**
         * This holds the channels other phones opened to this PSM. It is volatile because listen
         * sets it and accept may read it on another thread.
         */
        volatile BlockingQueue<BleAir.Channel> air;
        private volatile boolean closed;

        @Implementation
        @Override
        protected BluetoothSocket accept(int timeout) throws IOException {
            if (air == null) {
                return super.accept(timeout);
            }
            // Polls in 100 ms slices so that a close from another thread ends the wait with an
            // IOException within about one slice.
            try {
                BleAir.Channel channel = null;
                while (channel == null) {
                    if (closed) {
                        throw new IOException("socket closed");
                    }
                    channel = air.poll(100, TimeUnit.MILLISECONDS);
                }
                // The new socket's shadow gets the channel's TCP socket before super.accept hands
                // back the socket that deviceConnected queued.
                BluetoothSocket socket = deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(channel.address));
                ((Socket) Shadow.extract(socket)).tcp = channel.socket;
                return super.accept(timeout);
            } catch (InterruptedException e) {
                // Interruption is reported as an IOException, the only checked exception accept
                // declares.
                throw new IOException(e);
            }
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            closed = true;
            super.close();
        }
    }

    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @Implementation
        @Override
        protected BluetoothSocket createInsecureL2capChannel(int psm) throws IOException {
            // Recording the PSM is what makes connect go through the radio; sockets made any other
            // way keep -1.
            BluetoothSocket socket = super.createInsecureL2capChannel(psm);
            ((Socket) Shadow.extract(socket)).psm = psm;
            return socket;
        }
    }

    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        volatile java.net.Socket tcp;
        int psm = -1;
        private InputStream in;
        private OutputStream out;

        @Implementation
        @Override
        protected void connect() throws IOException {
            if (psm < 0 || !BleAir.isOn()) {
                super.connect();
                return;
            }
            // Sends this phone's own address, which the listener reads as channel.address to find
            // the remote device.
            tcp = BleAir.connect(psm, BluetoothAdapter.getDefaultAdapter().getAddress());
        }

        @Implementation
        protected int getMaxReceivePacketSize() {
            return 512;
        }

        @Implementation
        @Override
        protected boolean isConnected() {
            // Once a TCP socket is set, connection state follows that socket alone.
            return tcp != null ? !tcp.isClosed() : super.isConnected();
        }

        @Implementation
        @Override
        protected synchronized InputStream getInputStream() {
            if (tcp == null) {
                return super.getInputStream();
            }
            // The wrapper is cached so that the unread remainder of a packet (left) survives
            // repeated getInputStream calls. Synchronization keeps two threads from building two
            // wrappers over one TCP stream.
            if (in == null) {
                in = new PacketInput(tcp);
            }
            return in;
        }

        @Implementation
        @Override
        protected synchronized OutputStream getOutputStream() {
            if (tcp == null) {
                return super.getOutputStream();
            }
            if (out == null) {
                out = new PacketOutput(tcp);
            }
            return out;
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            // Closing TCP makes the peer's readInt hit end of stream, so its read returns -1.
            if (tcp != null) {
                tcp.close();
            }
            super.close();
        }
    }

    /** Each write is one packet: its length, then its bytes. */
    static final class PacketOutput extends OutputStream {
        private final DataOutputStream out;

        PacketOutput(java.net.Socket tcp) {
            try {
                out = new DataOutputStream(tcp.getOutputStream());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) throws IOException {
            // A write of 3 bytes sends 7: a 4-byte big-endian length, then the bytes, flushed at
            // once. A zero-length write sends only the header, which the peer reads as a 0-byte
            // result.
            out.writeInt(len);
            out.write(b, off, len);
            out.flush();
        }
    }

    /** Each read returns (at most) one packet. */
    static final class PacketInput extends InputStream {
        private final DataInputStream in;
        /**
         * Bytes of the current packet not yet handed to a caller.
         */
        private int left;

        PacketInput(java.net.Socket tcp) {
            try {
                in = new DataInputStream(tcp.getInputStream());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // A header is read only between packets. For a 600-byte packet read with len 512, the
            // first call returns 512 and leaves 88, and the next returns those 88 without reading
            // a header. End of stream returns -1 only at a packet boundary; mid-packet, readFully
            // throws EOFException.
            if (left == 0) {
                try {
                    left = in.readInt();
                } catch (java.io.EOFException e) {
                    return -1;
                }
            }
            int n = Math.min(len, left);
            in.readFully(b, off, n);
            left -= n;
            return n;
        }
    }
}
