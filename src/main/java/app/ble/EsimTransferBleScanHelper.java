/*
 * Filters BLE advertisements from a nearby device for an eSIM device-to-device transfer and
 * decides whether to open the transfer screen or to connect a client to the advertiser. startScan
 * hands a filter and a callback to the BleMcfManager singleton, and each result is parsed into a
 * ScannedData from a fixed byte layout in its manufacturer data. The callback then checks device
 * type, signal strength, cancel markers and repeated addresses before it connects through
 * BleClientManager or calls handleScanResult to launch OdaD2dTransferActivity. The expected
 * advertiser code in mLastFourDigit is set or cleared by the bind methods, and the shared
 * D2dTransferState launching flag stops a second launch.
 */
package app.ble;

import android.bluetooth.le.ScanResult;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.carrier2.SalesCodeFeature;
import app.carrier2.SystemPropertyUtil;
import app.context.AppContext;
import app.dialogs.EsimUtils;
import app.log.LogUtils;
import app.sim2.D2dTransferState;
import app.util2.PackageUtil;

import com.samsung.android.app.telephonyui.belralia.ui.esim.BleClientManager;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.OdaD2dTransferActivity;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.receiver.OdaBroadcastReceiver;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Instance state is limited to mLastFourDigit, so bind, scan and the lock-screen checks must run
 * on the same helper object to see the same expected code.
 */
public class EsimTransferBleScanHelper extends BleFormatHelperBase {
    /**
     * Expected four-digit code of the advertiser, compared by isConfirmedDeviceAtLockScreen and by
     * the cancel branch of the scan callback. It stays null until bindBleServiceWithLastFourDigit
     * is called, and null makes the lock-screen check fail.
     */
    public String mLastFourDigit = null;

    /**
     * Clears any code left by an earlier bind, so later lock-screen confirmation fails until a
     * code is supplied again.
     */
    public void bindBleService(BleMcfManager.BleStateListener bleStateListener) {
        String tag = "NU.EsimTransferBleScanHelper";
        LogUtils.logInfo(tag, "bindBleService()");
        this.mLastFourDigit = null;
        BleMcfManager.getInstance().registerBleStateListener(bleStateListener);
    }

    /**
     * Removes the listener before unbinding the shared manager, so the listener gets no further
     * callbacks once the manager's binding is released.
     */
    public void unbindBleService(BleMcfManager.BleStateListener bleStateListener) {
        String tag = "NU.EsimTransferBleScanHelper";
        LogUtils.logInfo(tag, "unbindBleService()");
        BleMcfManager.getInstance().unregisterBleStateListener(bleStateListener);
        BleMcfManager.getInstance().unbind();
    }

    /**
     * Same as bindBleService, except that it stores the code so only an advertiser reporting this
     * exact string passes the lock-screen and cancel checks.
     */
    public void bindBleServiceWithLastFourDigit(BleMcfManager.BleStateListener bleStateListener, String lastFourDigit) {
        String tag = "NU.EsimTransferBleScanHelper";
        LogUtils.logInfo(tag, "bindBleService() with lastFourDigit(%s). attempt to connect only this device", lastFourDigit);
        this.mLastFourDigit = lastFourDigit;
        BleMcfManager.getInstance().registerBleStateListener(bleStateListener);
    }

    /**
     * Adds 1 to the RSSI only when the product name starts with the prefix checked here. For
     * example, a reading of -70 becomes -69 on such a product and stays -70 on any other.
     */
    public final int getCalibratedRssi(ScanResult scanResult) {
        int calibration;
        String tag = "NU.EsimTransferBleScanHelper";
        if (SystemPropertyUtil.getProductName().startsWith("a35")) {
            LogUtils.logInfo(tag, "getCalibratedRssi() model is A35 as bad reception sensitivity. add %s", 1);
            calibration = 1;
        } else {
            calibration = 0;
        }
        return scanResult.getRssi() + calibration;
    }

    /**
     * Chooses whether an initial advertisement may open the transfer screen. With a launcher value
     * of 0 every device is accepted. Otherwise the quick-setup code from the advertisement is
     * compared with the local code from EsimUtils.
     */
    public final void handleScanResult(ScanResult scanResult, ScannedData scannedData) {
        String tag = "NU.EsimTransferBleScanHelper";
        LogUtils.logInfo(tag, "handleScanResult()");
        // Expects both codes to be non-null, because isEmpty is called on them.
        if (scannedData.getLauncher() == 0) {
            LogUtils.logInfo(tag, "handleScanResult() New device is at Sim Manager. Accept all.");
            launchD2dTransferActivity(scanResult, scannedData);
            return;
        }
        LogUtils.logInfo(tag, "handleScanResult() New device is at SUW. Checking lastFourDigit code.");
        String lastFourDigitFromQuickSetup = scannedData.getLastFourDigitFromQuickSetup();
        String lastFourDigitString = EsimUtils.getLastFourDigitString();
        LogUtils.logInfo(tag, "handleScanResult() Code From New(%s), Old(%s)", lastFourDigitFromQuickSetup, lastFourDigitString);
        // When either code is empty, both inner branches launch and differ only in their log text.
        // For example, ("", "1234") and ("1234", "") both open the screen.
        if (lastFourDigitFromQuickSetup.isEmpty() || lastFourDigitString.isEmpty()) {
            if (!lastFourDigitFromQuickSetup.isEmpty() || lastFourDigitString.isEmpty()) {
                LogUtils.logInfo(tag, "handleScanResult() Accept all");
                launchD2dTransferActivity(scanResult, scannedData);
                return;
            }
            LogUtils.logInfo(tag, "handleScanResult() New device doesn't have lastFourDigit code from blockstore - Accept all");
            launchD2dTransferActivity(scanResult, scannedData);
        } else {
            // Only reached when both codes are non-empty. "1234" against "1234" launches, while
            // "1234" against "5678" returns without doing anything.
            LogUtils.logInfo(tag, "handleScanResult() New device has lastFourDigit from blockStore Accept if identical");
            if (lastFourDigitFromQuickSetup.equals(lastFourDigitString)) {
                LogUtils.logInfo(tag, "handleScanResult() lastFourDigit Codes are same. launch eSIM transfer");
                launchD2dTransferActivity(scanResult, scannedData);
                return;
            }
            LogUtils.logInfo(tag, "handleScanResult() New device has different lastFourDigit. Ignore this request.");
        }
    }

    /**
     * A device type of 0 matches any device. Otherwise the advertised type must equal this
     * device's own type, which is 2 on a tablet and 1 on anything else. For example, type 2 seen
     * on a phone is rejected.
     */
    public final boolean isAcceptableDeviceType(int deviceType) {
        int ownDeviceType;
        if (deviceType == 0) {
            return true;
        }
        if (PackageUtil.isTablet(AppContext.getContext())) {
            ownDeviceType = 2;
        } else {
            ownDeviceType = 1;
        }
        if (deviceType == ownDeviceType) {
            return true;
        }
        return false;
    }

    /**
     * Needs a code stored through bindBleServiceWithLastFourDigit. Because equals is called on the
     * stored value, a null code from the advertisement simply gives false.
     */
    public final boolean isConfirmedDeviceAtLockScreen(ScannedData scannedData) {
        String lastFourDigit = this.mLastFourDigit;
        String tag = "NU.EsimTransferBleScanHelper";
        if (lastFourDigit == null) {
            LogUtils.logError(tag, "isConfirmedDeviceAtLockScreen() mLastFourDigitOfNewDevice is null");
            return false;
        }
        boolean confirmed = lastFourDigit.equals(scannedData.getLastFourDigitOfNewDevice());
        LogUtils.logInfo(tag, "isConfirmedDeviceAtLockScreen() %s (confirmed: %s, found: %s)", Boolean.valueOf(confirmed), this.mLastFourDigit, scannedData.getLastFourDigitOfNewDevice());
        return confirmed;
    }

    /**
     * Reads the two static flags of OdaD2dTransferActivity, so the answer is true only while that
     * activity is alive and marked as shown on the lock screen.
     */
    public final boolean isD2dPopupAlreadyLaunchedFromLockScreen() {
        boolean launched;
        if (OdaD2dTransferActivity.isActivityAlive && OdaD2dTransferActivity.isDisplayedOnLockScreen) {
            launched = true;
        } else {
            launched = false;
        }
        LogUtils.logInfo("NU.EsimTransferBleScanHelper", "isD2dPopupAlreadyLaunchedFromLockScreen() %s", Boolean.valueOf(launched));
        return launched;
    }

    public boolean isScanning() {
        return BleMcfManager.getInstance().isScanning();
    }

    /**
     * Opens the transfer screen at most once. It gives up if the activity is already alive or if
     * the shared state says a launch is in progress.
     */
    public final void launchD2dTransferActivity(ScanResult scanResult, ScannedData scannedData) {
        String tag = "NU.EsimTransferBleScanHelper";
        // Runs before the duplicate checks, so the broadcast receiver's listener is removed even
        // when this result is then discarded.
        BleMcfManager.getInstance().unregisterBleStateListener(OdaBroadcastReceiver.sBleStateListener);
        if (OdaD2dTransferActivity.isActivityAlive) {
            LogUtils.logInfo(tag, "D2d transfer screen is already started. Scanned advertising discarded.");
            return;
        }
        D2dTransferState.Status status = D2dTransferState.state;
        if (status.isLaunching()) {
            LogUtils.logInfo(tag, "D2d transfer screen is on launching. Scanned advertising discarded.");
            return;
        }
        Intent intent = new Intent(AppContext.getContext(), OdaD2dTransferActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity. CLEAR_TASK replaces whatever that task already holds.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.samsung.android.app.telephonyui.extra.BLE_ADDRESS", scanResult.getDevice().getAddress());
        intent.putExtra("com.samsung.android.app.telephonyui.extra.BLE_PSM", scannedData.getPsm());
        intent.putExtra("com.samsung.android.app.telephonyui.extra.BLE_ADVERTISER_LAST_FOUR_DIGIT", scannedData.getLastFourDigitOfNewDevice());
        // Restricts the intent to this app's own package.
        intent.setPackage(AppContext.getContext().getPackageName());
        try {
            // The flag is raised before startActivity so that results arriving during the start
            // are dropped by the isLaunching check above. If the activity cannot be found, the
            // flag is reset in the catch block so a later result can try again.
            status.setLaunching(true);
            AppContext.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            D2dTransferState.state.setLaunching(false);
            LogUtils.logError(tag, e.toString());
        }
    }

    /**
     * Starts the adapter and then a scan. If the adapter fails to start, the method returns
     * without notifying scanListener at all.
     */
    public void startScan(int timeout, BleMcfManager.ScanListener scanListener) {
        String tag = "NU.EsimTransferBleScanHelper";
        LogUtils.logInfo(tag, "startScan() with Timeout: %s", Integer.valueOf(timeout));
        if (!BleMcfManager.getInstance().startBleAdapter()) {
            LogUtils.logError(tag, "startScan() BleAdapter is failed to start.");
            return;
        }
        // The filter bytes come from buildDefaultData in the base class. The anonymous listener
        // below runs once per scan result and passes results on to scanListener.
        BleMcfManager.getInstance().startBleScan(buildDefaultData().toByteArray(), new BleMcfManager.ScanListener() {

            @Override
            public void onScanFailed(int errorCode) {
                LogUtils.logInfo(tag, "onScanFailed() errorCode: %s", errorCode);
                // scanListener may be null, so every forward is guarded.
                if (scanListener != null) {
                    scanListener.onScanFailed(errorCode);
                }
            }

            @Override
            public void onScanResult(ScanResult scanResult) {
                LogUtils.logInfo(tag, "onScanResult()");
                ScannedData scannedData = new ScannedData(scanResult);
                LogUtils.logInfo(tag, "onScanResult() %s", scannedData.toString());
                // Results that fail the device-type check or the signal threshold are dropped
                // without telling scanListener.
                if (!isAcceptableDeviceType(scannedData.getDeviceType())) {
                    LogUtils.logInfo(tag, "onScanResult() device type is not acceptable. ignore this scanned device.");
                    return;
                }
                LogUtils.logInfo(tag, "onScanResult() TxPower(Rssi): %s,(calibrated: %s) tx threshold: %s", scanResult.getRssi(), getCalibratedRssi(scanResult), scannedData.getTxOffset());
                // A txOffset of 0 turns the threshold off. For example, with an offset of -60 a
                // raw reading of -70, calibrated to -69 or left at -70, is below -60 and is
                // ignored.
                if (scannedData.getTxOffset() != 0 && getCalibratedRssi(scanResult) < scannedData.getTxOffset()) {
                    LogUtils.logInfo(tag, "onScanResult() TxPower(Rssi) is too low. ignore this scanned device.");
                    return;
                }
                // Launcher value 127 marks a request to cancel the popup
                if (scannedData.mLauncherOfEsimTransfer == 127) {
                    LogUtils.logInfo(tag, "onScanResult() Cancel popup ");
                    // A cancel packet is forwarded only when its code matches mLastFourDigit. Any
                    // other cancel packet is swallowed, and neither kind reaches the connection
                    // logic.
                    if (scannedData.getLastFourDigitOfNewDevice() != null && scannedData.getLastFourDigitOfNewDevice().equals(mLastFourDigit)) {
                        LogUtils.logInfo(tag, "onScanResult() Cancel popup launched by (%s)", scannedData.getLastFourDigitOfNewDevice());
                        if (scanListener != null) {
                            scanListener.onScanResult(scanResult);
                        }
                    }
                    return;
                }
                // An address equal to the last one recorded counts as a repeat and is only
                // forwarded. The repeat check is skipped while the popup is on the lock screen, so
                // packets from an address already seen can still reach the connection logic there.
                if (!isD2dPopupAlreadyLaunchedFromLockScreen() && BleMcfManager.getInstance().getLastScannedAddress().equals(scanResult.getDevice().getAddress())) {
                    LogUtils.logInfo(tag, "onScanResult() Duplicated scan result(bleAddress: %s)", LogUtils.maskMacAddress(scanResult.getDevice().getAddress()));
                    if (scanListener != null) {
                        scanListener.onScanResult(scanResult);
                    }
                    return;
                }
                // Recording the address here makes the next packet from the same device a repeat,
                // unless the lock-screen popup is showing.
                BleMcfManager.getInstance().setLastScannedAddress(scanResult.getDevice().getAddress());
                // A positive pass code marks a reconnect packet. A value of zero, or a negative
                // value read from the signed short, falls to the initial-advertisement branch.
                if (scannedData.getReconnectPassCode() > 0) {
                    LogUtils.logInfo(tag, "onScanResult() packet for Ble tracking(%s)", scannedData.toString());
                    // Reconnects only when the shared state wants a client reconnect, the pass
                    // code matches our sequence number, and the client manager allows reconnecting
                    // and is not already connecting. On the lock screen the advertiser's code must
                    // also match.
                    if (D2dTransferState.state.isClientReconnectRequired() && scannedData.isMyReconnectPassCode() && BleClientManager.getInstance().isReconnectEnabled() && !BleClientManager.getInstance().isConnecting()) {
                        if (isD2dPopupAlreadyLaunchedFromLockScreen()) {
                            if (isConfirmedDeviceAtLockScreen(scannedData)) {
                                BleClientManager.getInstance().connect(scanResult.getDevice().getAddress(), scannedData.getPsm());
                            }
                        } else {
                            BleClientManager.getInstance().connect(scanResult.getDevice().getAddress(), scannedData.getPsm());
                        }
                    }
                } else {
                    LogUtils.logInfo(tag, "onScanResult() initial advertise packet");
                    // While the lock-screen popup is showing, a confirmed device is connected to
                    // directly instead of opening the screen again.
                    if (isD2dPopupAlreadyLaunchedFromLockScreen() && isConfirmedDeviceAtLockScreen(scannedData)) {
                        BleClientManager.getInstance().connect(scanResult.getDevice().getAddress(), scannedData.getPsm());
                    } else {
                        D2dTransferState.Status status = D2dTransferState.state;
                        LogUtils.logInfo(tag, "onScanResult() isClientReconnectRequired: %s", status.isClientReconnectRequired());
                        // An initial packet can launch the screen only when no client reconnect is
                        // pending, and never when the current country is China.
                        if (!status.isClientReconnectRequired()) {
                            LogUtils.logInfo(tag, "onScanResult() try initial connection");
                            if (!SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
                                handleScanResult(scanResult, scannedData);
                            }
                        }
                    }
                }
                // Reached after every branch that does not return early, so scanListener sees the
                // result whether or not a connection or launch happened.
                if (scanListener != null) {
                    scanListener.onScanResult(scanResult);
                }
            }
        }, timeout);
        LogUtils.logInfo(tag, "startScan() started.");
    }

    public void startScanWithDefaultTimeout(BleMcfManager.ScanListener scanListener) {
        // Passes 30000 as the timeout to startScan.
        startScan(30000, scanListener);
    }

    public void stopScan() {
        LogUtils.logInfo("NU.EsimTransferBleScanHelper", "stopScan()");
        BleMcfManager.getInstance().stopBleScan();
    }

    /**
     * Fields parsed from one advertisement. If the constructor returns early, the strings stay
     * null and the numeric fields stay 0.
     */
    public static class ScannedData {
        public byte deviceType = 0;
        public byte mLauncherOfEsimTransfer;
        public String mLastFourDigitFromQuickSetup;
        public String mLastFourDigitOfNewDevice;
        public short mPsm;
        public short mReconnectPassCode;
        public byte mTxOffset;

        /**
         * Reads manufacturer data under ID 117 and needs at least 30 bytes. Bytes 30 to 33 and
         * byte 34 are optional, and the fields filled from them stay at their defaults when the
         * data is shorter.
         */
        public ScannedData(ScanResult scanResult) {
            String tag = "NU.EsimTransferBleScanHelper";
            if (scanResult.getScanRecord() == null) {
                LogUtils.logError(tag, "ScannedData() ScanRecord is null");
                return;
            }
            byte[] manufacturerSpecificData = scanResult.getScanRecord().getManufacturerSpecificData(117);
            if (manufacturerSpecificData == null) {
                LogUtils.logError(tag, "ScannedData() manufacturerData is null");
                return;
            }
            if (manufacturerSpecificData.length < 30) {
                LogUtils.logError(tag, "ScannedData() manufacturerData is too short: %s", manufacturerSpecificData.length);
                return;
            }
            LogUtils.logInfo(tag, "ScannedData() Found bleAddress: %s manufacturerData: %s", LogUtils.maskMacAddress(scanResult.getDevice().getAddress()), Arrays.toString(manufacturerSpecificData));
            LogUtils.logInfo(tag, "ScannedData() Found bleAddress: %s rawData: %s", LogUtils.maskMacAddress(scanResult.getDevice().getAddress()), Arrays.toString(scanResult.getScanRecord().getBytes()));
            // ByteBuffer is big-endian by default, so bytes 0x01 and 0x02 at indexes 21 and 22
            // give a pass code of 258. The absolute gets used here do not move the position, which
            // is why it is set explicitly afterwards.
            ByteBuffer buffer = ByteBuffer.wrap(manufacturerSpecificData);
            setTxOffset(buffer.get(20));
            setPsm(buffer.getShort(24));
            setReconnectPassCode(buffer.getShort(21));
            setLauncher(buffer.get(23));
            ((Buffer) buffer).position(26);
            byte[] quickSetupDigits = {0, 0, 0, 0};
            buffer.get(quickSetupDigits, 0, 4);
            LogUtils.logInfo(tag, "ScannedData() lastFourDigitOfPairedByQuickSetupByteArray: %s", Arrays.toString(quickSetupDigits));
            String lastFourDigitFromQuickSetup = "";
            // Four zero bytes mean no code was sent and leave an empty string. Any other bytes are
            // decoded as UTF-8.
            if (!Arrays.equals(quickSetupDigits, new byte[]{0, 0, 0, 0})) {
                String decodedDigits = new String(quickSetupDigits, StandardCharsets.UTF_8);
                LogUtils.logInfo(tag, "ScannedData() lastFourDigitOfPairedByQuickSetupString: %s", decodedDigits);
                lastFourDigitFromQuickSetup = decodedDigits;
            }
            setLastFourDigitFromQuickSetup(lastFourDigitFromQuickSetup);
            // The advertiser's own code is set only when there are 34 or more bytes, so shorter
            // data leaves it null.
            if (manufacturerSpecificData.length >= 34) {
                ((Buffer) buffer).position(30);
                byte[] newDeviceDigits = new byte[4];
                buffer.get(newDeviceDigits, 0, 4);
                LogUtils.logInfo(tag, "ScannedData() mLastFourDigitOfNewDevice: %s", new String(newDeviceDigits, StandardCharsets.UTF_8));
                setLastFourDigitOfNewDevice(new String(newDeviceDigits, StandardCharsets.UTF_8));
            }
            if (manufacturerSpecificData.length >= 35) {
                // Byte 34 is read only when there are 35 or more bytes. Otherwise the type stays
                // 0, which isAcceptableDeviceType accepts on any device.
                setDeviceType(buffer.get(34));
                LogUtils.logInfo(tag, "ScannedData() deviceType: %s", getDeviceType());
            }
        }

        public byte getDeviceType() {
            return this.deviceType;
        }

        public String getLastFourDigitOfNewDevice() {
            return this.mLastFourDigitOfNewDevice;
        }

        public String getLastFourDigitFromQuickSetup() {
            return this.mLastFourDigitFromQuickSetup;
        }

        public byte getLauncher() {
            return this.mLauncherOfEsimTransfer;
        }

        /**
         * Widens the signed short, so a stored 0xFFFF is returned as -1, not 65535.
         */
        public int getPsm() {
            return this.mPsm;
        }

        public short getReconnectPassCode() {
            return this.mReconnectPassCode;
        }

        public byte getTxOffset() {
            return this.mTxOffset;
        }

        /**
         * Compares the received pass code with the client manager's current sequence number and
         * returns a boxed Boolean, which the && chain in the scan callback unboxes.
         */
        public Boolean isMyReconnectPassCode() {
            Boolean isMine = Boolean.valueOf(this.mReconnectPassCode == BleClientManager.getInstance().getSequenceNumber());
            LogUtils.logInfo("NU.EsimTransferBleScanHelper", "isMyReconnectPassCode() %s (Received: %s, Stored: %s)", isMine, this.mReconnectPassCode, BleClientManager.getInstance().getSequenceNumber());
            return isMine;
        }

        public void setDeviceType(byte deviceType) {
            this.deviceType = deviceType;
        }

        public void setLastFourDigitOfNewDevice(String lastFourDigit) {
            this.mLastFourDigitOfNewDevice = lastFourDigit;
        }

        public void setLastFourDigitFromQuickSetup(String lastFourDigit) {
            this.mLastFourDigitFromQuickSetup = lastFourDigit;
        }

        public void setLauncher(byte launcher) {
            this.mLauncherOfEsimTransfer = launcher;
        }

        public void setPsm(short psm) {
            this.mPsm = psm;
        }

        public void setReconnectPassCode(short passCode) {
            this.mReconnectPassCode = passCode;
        }

        public void setTxOffset(byte txOffset) {
            this.mTxOffset = txOffset;
        }

        /**
         * Prints every numeric field as a signed int and quotes both codes, which appear as null
         * when they were not parsed.
         */
        @Override
        public String toString() {
            return "ScannedData{mPsm=" + ((int) this.mPsm) + ", mTxOffset=" + ((int) this.mTxOffset) + ", mReconnectPassCode=" + ((int) this.mReconnectPassCode) + ", mLauncherOfEsimTransfer=" + ((int) this.mLauncherOfEsimTransfer) + ", mLastFourDigitFromQuickSetup='" + this.mLastFourDigitFromQuickSetup + "', mLastFourDigitOfNewDevice='" + this.mLastFourDigitOfNewDevice + "', deviceType='" + ((int) this.deviceType) + "'}";
        }
    }
}
