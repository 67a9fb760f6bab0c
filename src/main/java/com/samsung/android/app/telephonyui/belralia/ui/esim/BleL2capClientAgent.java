/*
 * Carries raw bytes over one connected BluetoothSocket. A ReadThread loops on the input stream and
 * hands each chunk to onRead. A WriteThread with its own looper writes queued arrays in order and
 * reports each through onWritten. A null array from either thread means failure, so the agent
 * closes the socket and signals onDisconnected. Each callback to the owner is posted to the
 * handler, so sent, received and disconnected events run there in posting order.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.log.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Owns the read and write threads for one connected socket. Both are created in the constructor
 * but start only on the first receive or send. Callbacks are posted to the handler.
 */
public class BleL2capClientAgent {
    public final BluetoothSocket socket;
    public final String address;
    /**
     * Wraps the caller's listener and posts each event to the handler.
     */
    public final Callback callback;
    /**
     * Built in activate even when the socket is not connected. In that case the streams are null,
     * the read thread returns without any callback, and writes return false.
     */
    public WriteThread writeThread;
    public ReadThread readThread;

    public interface Callback {
        void onSent(byte[] data);

        void onReceived(byte[] data);

        void onDisconnected();
    }

    /**
     * Runs on the write thread. A failed write closes the agent and reports a disconnect, which
     * the client's relay turns into closing the whole client.
     */
    private void onWritten(String bleAddress, byte[] data) {
        if (data == null) {
            LogUtils.logInfo("NU.BleL2capClientAgent", "onWritten() fail to write, bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
            close();
            callback.onDisconnected();
            return;
        }
        LogUtils.logInfo("NU.BleL2capClientAgent", "onWritten() success to write, bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
        callback.onSent(data);
    }

    /**
     * Runs on the read thread, and receives null when the stream ends or fails, including after
     * close. Close can therefore run again, and the owner may receive more than one onDisconnected
     * for one connection.
     */
    private void onRead(String bleAddress, byte[] data) {
        if (data == null) {
            LogUtils.logInfo("NU.BleL2capClientAgent", "onRead() fail to read, bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
            close();
            callback.onDisconnected();
            return;
        }
        LogUtils.logInfo("NU.BleL2capClientAgent", "onRead() success to read, bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
        callback.onReceived(data);
    }

    public BleL2capClientAgent(BluetoothSocket socket, Handler handler, Callback listener) {
        this.socket = socket;
        this.address = socket.getRemoteDevice().getAddress();
        this.callback = new Callback() {
            @Override
            public void onSent(byte[] data) {
                LogUtils.logInfo("NU.BleL2capClientAgent", "onSent() mBleAddress(%s)", LogUtils.maskMacAddress(address));
                handler.post(() -> listener.onSent(data));
            }

            @Override
            public void onReceived(byte[] data) {
                LogUtils.logInfo("NU.BleL2capClientAgent", "onReceived() mBleAddress(%s)", LogUtils.maskMacAddress(address));
                handler.post(() -> listener.onReceived(data));
            }

            @Override
            public void onDisconnected() {
                LogUtils.logInfo("NU.BleL2capClientAgent", "onDisconnected() mBleAddress(%s)", LogUtils.maskMacAddress(address));
                handler.post(listener::onDisconnected);
            }
        };
        activate(socket);
    }

    /**
     * Reads until end of stream or an IOException and hands each chunk to the callback on this
     * thread.
     */
    public static class ReadThread extends Thread {
        public final String address;
        public final InputStream inputStream;
        public final int maxRxSize;
        public final ReadThread1 callback;

        public interface ReadThread1 {
            void onRead(byte[] data);
        }

        public ReadThread(String address, InputStream inputStream, int maxRxSize, ReadThread1 callback) {
            this.address = address;
            this.inputStream = inputStream;
            this.maxRxSize = maxRxSize;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (inputStream == null) {
                LogUtils.logError("ReadThread", "run() null mInputStream");
                return;
            }
            LogUtils.logInfo("ReadThread", "run() maxRxSize = " + maxRxSize);
            // One buffer of the socket's maximum receive packet size is reused. Each chunk is
            // copied out, so a 20-byte read yields a new 20-byte array that the callback may keep.
            byte[] rxBuffer = new byte[maxRxSize];
            try {
                while (true) {
                    LogUtils.logInfo("ReadThread", "run() start to read");
                    // Blocks until data arrives; -1 means the peer closed the stream.
                    int readByte = inputStream.read(rxBuffer);
                    if (readByte < 0) {
                        LogUtils.logError("ReadThread", "run() read fail : size: %s", Integer.valueOf(readByte));
                        break;
                    }
                    LogUtils.logInfo("ReadThread", "run() read success : size: %s", Integer.valueOf(readByte));
                    byte[] data = Arrays.copyOfRange(rxBuffer, 0, readByte);
                    callback.onRead(data);
                }
            } catch (IOException e) {
                LogUtils.logError("ReadThread", "run() read IOException: ", e);
            }
            LogUtils.logInfo("ReadThread", "run()", "end to read");
            // A null result tells the owner that reading has ended.
            callback.onRead(null);
        }
    }

    /**
     * A HandlerThread, so writes run one at a time, in queue order, off the caller's thread.
     */
    public static class WriteThread extends HandlerThread {
        /**
         * Created lazily on the first write, because the looper exists only after the thread has
         * started.
         */
        public Handler handler;
        public final OutputStream outputStream;
        public final WriteCallback callback;

        public interface WriteCallback {
            void onWritten(byte[] data);
        }

        public WriteThread(OutputStream outputStream, WriteCallback callback) {
            super("WriteHandlerThread");
            this.outputStream = outputStream;
            this.callback = callback;
        }

        public boolean write(byte[] data) {
            if (outputStream == null) {
                LogUtils.logError("WriteHandlerThread", "write() null mOutputStream");
                return false;
            }
            if (handler == null) {
                // getLooper waits until the started thread has prepared its looper. It returns
                // null if the thread is not alive, for example after quit.
                Looper workerLooper = getLooper();
                if (workerLooper == null) {
                    LogUtils.logError("WriteHandlerThread", "write() null looper");
                    return false;
                }
                handler = new Handler(workerLooper) {
                    @Override
                    public void handleMessage(Message message) {
                        Object payload = message.obj;
                        // Only byte arrays are written; any other obj is skipped without a
                        // callback.
                        if (!(payload instanceof byte[])) {
                            LogUtils.logError("WriteHandlerThread", "handleMessage() wrong obj");
                            return;
                        }
                        byte[] data = (byte[])payload;
                        try {
                            LogUtils.logInfo("WriteHandlerThread", "handleMessage() start to write");
                            outputStream.write(data);
                            LogUtils.logInfo("WriteHandlerThread", "handleMessage() write success");
                            // The same array goes to onWritten, and the client passes it on as
                            // onSent.
                            callback.onWritten(data);
                        } catch (IOException t) {
                            LogUtils.logError("WriteHandlerThread", "handleMessage() write IOException: ", t);
                            callback.onWritten(null);
                        }
                    }
                };
            }
            Message msg = Message.obtain(handler);
            msg.obj = data;
            // True means queued, not written; the result comes through onWritten.
            return handler.sendMessage(msg);
        }
    }

    /**
     * Streams are taken only from a connected socket. If either getter throws, that stream stays
     * null and only its thread is affected.
     */
    public void activate(BluetoothSocket socket) {
        String bleAddress = socket.getRemoteDevice().getAddress();
        LogUtils.logInfo("NU.BleL2capClientAgent", "activate() bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (socket.isConnected()) {
            try {
                inputStream = socket.getInputStream();
            } catch (IOException e) {
                LogUtils.logError("NU.BleL2capClientAgent", "BleL2capClientAgent() getInputStream IOException: ", e);
            }
            try {
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                LogUtils.logError("NU.BleL2capClientAgent", "BleL2capClientAgent() getOutputStream IOException: ", e);
            }
        }
        writeThread = new WriteThread(outputStream, data -> onWritten(bleAddress, data));
        readThread = new ReadThread(bleAddress, inputStream, socket.getMaxReceivePacketSize(), data -> onRead(bleAddress, data));
    }

    /**
     * Interrupting does not end a blocked stream read; closing the socket does. The read loop then
     * reports null, which reaches onRead again.
     */
    public void close() {
        String bleAddress = socket.getRemoteDevice().getAddress();
        // quit stops the looper, so queued writes that have not started are dropped.
        writeThread.interrupt();
        writeThread.quit();
        readThread.interrupt();
        try {
            LogUtils.logInfo("NU.BleL2capClientAgent", "close() start to mBluetoothSocket close, bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
            socket.close();
            LogUtils.logInfo("NU.BleL2capClientAgent", "close() success to close");
        } catch (IOException e) {
            LogUtils.logError("NU.BleL2capClientAgent", "close() IOException: ", e);
        }
    }

    /**
     * The first call starts the read thread. A finished thread cannot be restarted, so after the
     * stream ends this returns false.
     */
    public boolean receive() {
        if (readThread.isInterrupted()) {
            LogUtils.logError("NU.BleL2capClientAgent", "receive() interrupted mReadThread");
            return false;
        }
        if (readThread.getState() == Thread.State.NEW) {
            LogUtils.logInfo("NU.BleL2capClientAgent", "receive() start mReadThread");
            readThread.setDaemon(true);
            readThread.start();
        }
        return readThread.isAlive();
    }

    /**
     * The first call starts the write thread. write then waits in getLooper until the looper is
     * ready, so this call may block briefly.
     */
    public boolean send(byte[] bytes) {
        if (writeThread.isInterrupted()) {
            LogUtils.logError("NU.BleL2capClientAgent", "send() interrupted mWriteHandlerThread");
            return false;
        }
        if (writeThread.getState() == Thread.State.NEW) {
            LogUtils.logInfo("NU.BleL2capClientAgent", "send() start mWriteHandlerThread");
            writeThread.setDaemon(true);
            writeThread.start();
        }
        return writeThread.write(bytes);
    }
}
