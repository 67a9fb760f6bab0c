/**
 * Stand-in for the Bluetooth LE radio between two phones (a device, not rebuilt): it carries one
 * phone's advertisement and the L2CAP channels between two phones that run on this machine, each
 * in its own process, over a local TCP socket at the address that the setting (system property)
 * "ble.air" gives (host:port). The phone that advertises or listens on a channel listens there;
 * the other phone's scan asks it for its advertisement ("SCAN"), and its channel connects
 * ("L2CAP psm address"), after which the socket carries the channel's bytes as they are.
 */
package com.samsung.android.mcfserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class BleAir {
    /** An incoming channel: the socket and the BLE address of the phone that connected. */
    public static final class Channel {
        public final Socket socket;
        public final String address;

        Channel(Socket socket, String address) {
            this.socket = socket;
            this.address = address;
        }
    }

    private static ServerSocket listener;
    private static volatile String advertiser;
    private static volatile String advertisement;
    private static final Map<Integer, BlockingQueue<Channel>> channels = new ConcurrentHashMap<>();

    private BleAir() {
    }

    /** The radio is on when the setting gives its address. */
    public static boolean isOn() {
        return System.getProperty("ble.air", "").contains(":");
    }

    private static InetSocketAddress address() {
        String air = System.getProperty("ble.air");
        int colon = air.lastIndexOf(':');
        return new InetSocketAddress(air.substring(0, colon), Integer.parseInt(air.substring(colon + 1)));
    }

    /** This phone advertises data (hex) under its BLE address until stopAdvertising. */
    public static void advertise(String address, String hexData) throws IOException {
        listen();
        advertiser = address;
        advertisement = hexData;
    }

    public static void stopAdvertising() {
        advertisement = null;
    }

    /** The queue of the channels other phones open to this phone's L2CAP channel psm. */
    public static BlockingQueue<Channel> listenChannel(int psm) throws IOException {
        listen();
        return channels.computeIfAbsent(psm, p -> new LinkedBlockingQueue<>());
    }

    public static void closeChannel(int psm) {
        channels.remove(psm);
    }

    /** What a scan hears: {address, hex data} of the other phone's advertisement, or null. */
    public static String[] scan() {
        try (Socket socket = new Socket()) {
            socket.connect(address(), 500);
            socket.getOutputStream().write("SCAN\n".getBytes(StandardCharsets.US_ASCII));
            String line = readLine(socket.getInputStream());
            return line == null || line.isEmpty() ? null : line.split(" ");
        } catch (IOException e) {
            return null;
        }
    }

    /** Opens the L2CAP channel psm of the other phone, as the phone of the given address. */
    public static Socket connect(int psm, String ownAddress) throws IOException {
        Socket socket = new Socket();
        socket.connect(address(), 2000);
        socket.setTcpNoDelay(true);
        socket.getOutputStream().write(("L2CAP " + psm + " " + ownAddress + "\n").getBytes(StandardCharsets.US_ASCII));
        return socket;
    }

    private static synchronized void listen() throws IOException {
        if (listener != null) {
            return;
        }
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(address());
        listener = server;
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    answer(server.accept());
                } catch (IOException e) {
                    return;
                }
            }
        }, "BleAir");
        accept.setDaemon(true);
        accept.start();
    }

    private static void answer(Socket socket) throws IOException {
        String[] request = String.valueOf(readLine(socket.getInputStream())).split(" ");
        if (request[0].equals("SCAN")) {
            String data = advertisement;
            OutputStream out = socket.getOutputStream();
            out.write((data == null ? "\n" : advertiser + " " + data + "\n").getBytes(StandardCharsets.US_ASCII));
            socket.close();
        } else if (request[0].equals("L2CAP") && request.length == 3 && channels.containsKey(Integer.valueOf(request[1]))) {
            socket.setTcpNoDelay(true);
            channels.get(Integer.valueOf(request[1])).add(new Channel(socket, request[2]));
        } else {
            // nobody listens on that channel: the connection is refused
            socket.close();
        }
    }

    /** One line, read byte by byte so that nothing after it is taken from the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.append((char) c);
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }
}
