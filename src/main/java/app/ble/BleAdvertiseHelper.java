/*
 * Builds and starts BLE advertising for an eSIM transfer by driving the BleMcfManager singleton,
 * which holds the adapter, the advertise lifecycle and two timers. startAdvertise first starts the
 * adapter. When SuwEsimActivationType reports an active type, the quick-start property is on and
 * the country code is not China, it reads a block-store record asynchronously to get four
 * quick-setup bytes; otherwise it uses four zero bytes. Both routes end in startAdvertiseActual,
 * which gets the advertise and scan-response bytes from the format base class. Its wrapping
 * listener either restarts advertising while the advertising screen is still up or switches to a
 * close mode, then forwards the stop to the caller.
 */
package app.ble;

import android.os.SemSystemProperties;

import app.ble.BleMcfManager.AdvertiseListener;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SystemPropertyUtil;
import app.log.LogUtils;
import app.oda.event2.TransferTimer;
import app.sim2.D2dTransferState;
import app.sim2.SuwEsimActivationType;
import esim.oda.list.OdaTransferListFragment;
import zenrora.ZenroRaWrapper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

/**
 * This class has advertising setting methods.
 */
public class BleAdvertiseHelper extends BleFormatHelperBase {
    @Nullable
    public TransferTimer getCloseTimer() {
        // The close timer lives in the manager; null until one is set.
        return BleMcfManager.getInstance().getCloseTimer();
    }

    /**
     * Cancels the manager's advertise timer but leaves the reference in place, so
     * getAdvertiseTimer stays non-null; startAdvertiseTimer later replaces it with a new instance.
     */
    public final void cancelStartAdvertiseTimer() {
        if (BleMcfManager.getInstance().getAdvertiseTimer() != null) {
            LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "cancelStartAdvertiseTimer() getStartAdvertiseTimer has already created. cancel it.");
            BleMcfManager.getInstance().getAdvertiseTimer().cancel();
        }
    }

    /**
     * Expiry callback of the close timer; besides stopping advertising it unbinds the manager,
     * which ends the close mode.
     */
    public static void onCloseTimerExpired() {
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseForCloseTimer Timer is expired");
        BleMcfManager.getInstance().stopBleAdvertise();
        BleMcfManager.getInstance().unbind();
    }

    /**
     * A running close timer is cancelled first so that only the new one can fire. A fresh
     * TransferTimer is then stored in the manager and started with the value 10 and
     * onCloseTimerExpired.
     */
    public final void startAdvertiseForCloseTimer() {
        if (BleMcfManager.getInstance().getCloseTimer() != null) {
            LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseForCloseTimer() getStartAdvertiseForCloseTimer cancel");
            BleMcfManager.getInstance().getCloseTimer().cancel();
        }

        BleMcfManager.getInstance().setCloseTimer(new TransferTimer());
        if (BleMcfManager.getInstance().getCloseTimer() != null) {
            LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseForCloseTimer is started.");
            BleMcfManager.getInstance().getCloseTimer().start(BleAdvertiseHelper::onCloseTimerExpired, 10L);
        }
    }

    /**
     * Uses the same replace pattern as the close timer, with the value 30 and
     * onAdvertiseTimerExpired. Calling it twice leaves one live timer because the old one is
     * cancelled first.
     */
    public void startAdvertiseTimer() {
        cancelStartAdvertiseTimer();

        BleMcfManager.getInstance().setAdvertiseTimer(new TransferTimer());
        if (BleMcfManager.getInstance().getAdvertiseTimer() != null) {
            LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseTimer is started");
            BleMcfManager.getInstance().getAdvertiseTimer().start(BleAdvertiseHelper::onAdvertiseTimerExpired, 30L);
        }
    }

    /**
     * Only stops advertising and keeps the manager bound, unlike onCloseTimerExpired.
     */
    public static void onAdvertiseTimerExpired() {
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseTimer Timer is expired");
        BleMcfManager.getInstance().stopBleAdvertise();
    }

    /**
     * Returns before advertising starts. Advertising begins from whichever block-store callback
     * runs, and on either outcome the advertise timer is armed first.
     */
    public final void startAdvertiseWithCheckingBlockStore(final short psm, final Byte txOffset, final short reconnectPassCode, AdvertiseListener listener) {
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseWithCheckingBlockStore()");
        ZenroRaWrapper.retrieveDataFromBlockStore(new ZenroRaWrapper.DataCallback() {
            @Override
            public void onSuccess(byte[] rsp) {
                // Four zero bytes are sent when the record is empty, has a version other than 1,
                // or the read fails.
                byte[] lastFourDigitFromQuickSetup = {0x00, 0x00, 0x00, 0x00};

                if (rsp.length > 0) {

                    ByteBuffer buffer = ByteBuffer.wrap(rsp);

                    // ByteBuffer reads big-endian by default, so a record starting 0x00 0x01 has
                    // version 1. Its bytes at offsets 2 to 5 then become the quick-setup bytes.
                    short formatVersion = buffer.getShort();
                    LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseWithCheckingBlockStore() data format version: %s", formatVersion);

                    if (formatVersion == 1) {
                        ((Buffer) buffer).position(2);
                        buffer.get(lastFourDigitFromQuickSetup, 0, 4);
                        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseWithCheckingBlockStore() lastFourDigitFromQuickSetup: %s", new String(lastFourDigitFromQuickSetup, StandardCharsets.UTF_8));
                    }
                }

                // The advertise timer is armed on this path, whereas the direct branch in
                // startAdvertise does not arm it.
                startAdvertiseTimer();
                startAdvertiseActual(psm, txOffset, reconnectPassCode, lastFourDigitFromQuickSetup, getBleFormatDataSecond(), listener);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseWithCheckingBlockStore() No block store data");

                byte[] lastFourDigitFromQuickSetup = {0x00, 0x00, 0x00, 0x00};
                startAdvertiseTimer();
                startAdvertiseActual(psm, txOffset, reconnectPassCode, lastFourDigitFromQuickSetup, getBleFormatDataSecond(), listener);
            }
        });
    }

    /**
     * Returns -53, or -56 when the product name starts with e1, e2 or e3. The byte goes into the
     * advertise data unchanged, so -53 is sent as 0xCB and -56 as 0xC8.
     */
    public final byte getTxOffset() {
        String productName = SystemPropertyUtil.getProductName();
        byte txOffset = -53;
        if (productName.startsWith("e1") || productName.startsWith("e2") || productName.startsWith("e3")) {
            LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "getTxOffset() model is S24. set Tx cutoff as -56.");
            txOffset = -56;
        }
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "getTxOffset() txOffset: %s", txOffset);

        return txOffset;
    }

    /**
     * The property defaults to false when unset. It is one of the three conditions that select the
     * block-store path in startAdvertise.
     */
    public static boolean isQuickSetupSupported() {
        boolean isSupport = SemSystemProperties.getBoolean("setupwizard.feature.enable_quick_start_flow", false);
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "isQuickSetupSupport() %s", isSupport);

        return isSupport;
    }

    /**
     * Returns 1 when any SuwEsimActivationType is active, otherwise 0. The value becomes the last
     * byte of the second advertise format; close mode passes 0x7f in its place.
     */
    public final byte getBleFormatDataSecond() {
        byte lpaFlag = 0;

        if (SuwEsimActivationType.isAnyActive()) {
            LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "getBleFormatDataSecond() eSIM transfer launched from SUW");
            lpaFlag = 1;
        }

        return lpaFlag;
    }

    /**
     * Only registers the state listener with the manager; no bind call is made here.
     */
    public void bindToBleService(BleMcfManager.BleStateListener bleStateListener) {
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "bindToBleService()");
        BleMcfManager.getInstance().registerBleStateListener(bleStateListener);
    }

    public void unbindFromBleService(BleMcfManager.BleStateListener bleStateListener) {
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "unbindFromBleService()");
        BleMcfManager.getInstance().unregisterBleStateListener(bleStateListener);
        BleMcfManager.getInstance().unbind();
    }

    /**
     * Advertises with zero PSM, zero pass code, zero quick-setup bytes, 0x7f as the last format
     * byte and no listener to forward to. If the adapter does not start, it returns without
     * advertising.
     */
    public void startAdvertiseForClose() {
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseForClose() advertise start for close popup");
        if (!BleMcfManager.getInstance().startBleAdapter()) {
            LogUtils.logError("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseForClose() BleAdapter is failed to start.");
            return;
        }
        final byte[] dummyPsmLastFourEtc = {0x00, 0x00, 0x00, 0x00};
        startAdvertiseActual((short) 0, getTxOffset(), (short) 0, dummyPsmLastFourEtc, (byte) 0x7f, null);
    }

    /**
     * The close timer is armed before the adapter check in startAdvertiseForClose. It therefore
     * still expires, stops advertising and unbinds even if advertising never starts.
     */
    public final void startAdvertiseForCloseAll() {
        startAdvertiseForCloseTimer();
        startAdvertiseForClose();
    }

    /**
     * The manager's next request id becomes the sequence byte, which is dropped when it falls
     * outside 1 to 255. The advertise and scan-response bytes are passed with the value 31000 and
     * a listener that wraps the caller's listener, which may be null.
     */
    public final void startAdvertiseActual(final short psm, final byte txOffset, final short reconnectPassCode, final byte[] lastFourDigitFromQuickSetup, final byte bleFormatDataSecond, @Nullable AdvertiseListener listener) {
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertiseActual()");

        BleMcfManager.getInstance().startBleAdvertise(
            buildAdvertiseData(BleMcfManager.getInstance().nextRequestId(), txOffset, reconnectPassCode, bleFormatDataSecond).toByteArray(),
            buildScanResponseData(psm, lastFourDigitFromQuickSetup).toByteArray(),
            new AdvertiseListener() {
                @Override
                public void onAdvertisingStarted(int requestId, int resultCode) {
                    LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "onAdvertisingStarted() status: %s", resultCode);
                    if (listener != null) {
                        listener.onAdvertisingStarted(requestId, resultCode);
                    }
                }

                @Override
                public void onAdvertisingStopped() {
                    D2dTransferState.StateHolder stateHolder = D2dTransferState.stateHolder;
                    LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "onAdvertisingStopped() CurState: %s", stateHolder.getState().name());

                    // A restart needs all three conditions: the list fragment flag set, state
                    // NEW_INITIAL_ADVERTISING, and a holder that is not finishing. It reuses this
                    // call's PSM, pass code and listener, but recomputes txOffset and re-arms the
                    // advertise timer.
                    if (OdaTransferListFragment.sFragmentActive && D2dTransferState.NEW_INITIAL_ADVERTISING.isCurrent() && !stateHolder.isFinishing()) {
                        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "onAdvertisingStopped() Still in advertising screen. restart to advertise.");
                        restartAdvertise(psm, reconnectPassCode, listener);
                    } else if (D2dTransferState.NEW_LAUNCHED_CANCELED_ADVERTISING.isCurrent()) {

                        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "onAdvertisingStopped() start advertising for canceling popup by new device");
                        // Cancelling the advertise timer here keeps its expiry, which calls
                        // stopBleAdvertise, from stopping the close-mode advertising.
                        cancelStartAdvertiseTimer();
                        startAdvertiseForCloseAll();
                    }

                    // The caller hears about the stop only after any restart or close-mode start
                    // has been issued.
                    if (listener != null) {
                        listener.onAdvertisingStopped();
                    }
                }

                @Override
                public void onStopFailed() {
                    if (listener != null) {
                        listener.onStopFailed();
                    }
                }
            },
            31000);
    }

    /**
     * psm is narrowed to short and keeps its low 16 bits: 40000 becomes -25536 but is still sent
     * as bytes 0x9C 0x40. If the adapter fails to start, nothing is advertised and the listener is
     * never called.
     */
    public final void startAdvertise(int psm, short reconnectPassCode, AdvertiseListener listener) {
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "startAdvertise() psm: %s, reconnectPassCode: %s", psm, reconnectPassCode);

        if (!BleMcfManager.getInstance().startBleAdapter()) {
            LogUtils.logError("NU.EsimTransferBleAdvertiseHelper", "startAdvertise() BleAdapter is failed to start.");
            return;
        }

        if (SuwEsimActivationType.isAnyActive() && isQuickSetupSupported() && !SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
            startAdvertiseWithCheckingBlockStore((short) psm, getTxOffset(), reconnectPassCode, listener);
        } else {
            // This branch arms no advertise timer, unlike the block-store callbacks.
            final byte[] dummyPsmLastFourEtc = {0x00, 0x00, 0x00, 0x00};
            startAdvertiseActual((short) psm, getTxOffset(), reconnectPassCode, dummyPsmLastFourEtc, getBleFormatDataSecond(), listener);
        }
    }

    /**
     * Stops advertising without cancelling the advertise timer; stopAdvertiseWithTimer cancels it
     * as well.
     */
    public void stopAdvertise() {
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "stopAdvertise() onAdvertisingStopped will be called");
        BleMcfManager.getInstance().stopBleAdvertise();
    }

    /**
     * The block-store path arms the timer a second time; cancelStartAdvertiseTimer cancels this
     * one before replacing it.
     */
    public void restartAdvertise(int psm, short reconnectPassCode, @Nullable AdvertiseListener listener) {
        startAdvertiseTimer();
        startAdvertise(psm, reconnectPassCode, listener);
    }

    /**
     * Cancels the advertise timer first, then returns the manager's result for the stop request.
     */
    public boolean stopAdvertiseWithTimer() {
        LogUtils.logInfo("NU.EsimTransferBleAdvertiseHelper", "stopAdvertiseWithTimer() onAdvertisingStopped will be called");
        cancelStartAdvertiseTimer();
        return BleMcfManager.getInstance().stopBleAdvertise();
    }
}
