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

public class EsimTransferBleScanHelper extends BleFormatHelperBase {
    public String mLastFourDigit = null;

    public void bindBleService(BleMcfManager.BleStateListener bleStateListener) {
        String str = "NU.EsimTransferBleScanHelper";
        LogUtils.logInfo(str, "bindBleService()");
        this.mLastFourDigit = null;
        BleMcfManager.getInstance().registerBleStateListener2(bleStateListener);
    }

    public void unbindBleService(BleMcfManager.BleStateListener bleStateListener) {
        String str = "NU.EsimTransferBleScanHelper";
        LogUtils.logInfo(str, "unbindBleService()");
        BleMcfManager.getInstance().unregisterBleStateListener2(bleStateListener);
        BleMcfManager.getInstance().unbind2();
    }

    public void bindBleServiceWithLastFourDigit(BleMcfManager.BleStateListener bleStateListener, String str) {
        String str2 = "NU.EsimTransferBleScanHelper";
        LogUtils.logInfo(str2, "bindBleService() with lastFourDigit(%s). attempt to connect only this device", str);
        this.mLastFourDigit = str;
        BleMcfManager.getInstance().registerBleStateListener2(bleStateListener);
    }

    public final int getCalibratedRssi(ScanResult scanResult) {
        int i;
        String str = "NU.EsimTransferBleScanHelper";
        if (SystemPropertyUtil.getProductName().startsWith("a35")) {
            LogUtils.logInfo(str, "getCalibratedRssi() model is A35 as bad reception sensitivity. add %s", 1);
            i = 1;
        } else {
            i = 0;
        }
        return scanResult.getRssi() + i;
    }

    public final void handleScanResult(ScanResult scanResult, ScannedData scannedData) {
        String str = "NU.EsimTransferBleScanHelper";
        LogUtils.logInfo(str, "handleScanResult()");
        if (scannedData.getLauncher() == 0) {
            LogUtils.logInfo(str, "handleScanResult() New device is at Sim Manager. Accept all.");
            launchD2dTransferActivity(scanResult, scannedData);
            return;
        }
        LogUtils.logInfo(str, "handleScanResult() New device is at SUW. Checking lastFourDigit code.");
        String lastFourDigitFromQuickSetup = scannedData.getLastFourDigitFromQuickSetup();
        String lastFourDigitString = EsimUtils.getLastFourDigitString();
        LogUtils.logInfo(str, "handleScanResult() Code From New(%s), Old(%s)", lastFourDigitFromQuickSetup, lastFourDigitString);
        if (lastFourDigitFromQuickSetup.isEmpty() || lastFourDigitString.isEmpty()) {
            if (!lastFourDigitFromQuickSetup.isEmpty() || lastFourDigitString.isEmpty()) {
                LogUtils.logInfo(str, "handleScanResult() Accept all");
                launchD2dTransferActivity(scanResult, scannedData);
                return;
            }
            LogUtils.logInfo(str, "handleScanResult() New device doesn't have lastFourDigit code from blockstore - Accept all");
            launchD2dTransferActivity(scanResult, scannedData);
        } else {
            LogUtils.logInfo(str, "handleScanResult() New device has lastFourDigit from blockStore Accept if identical");
            if (lastFourDigitFromQuickSetup.equals(lastFourDigitString)) {
                LogUtils.logInfo(str, "handleScanResult() lastFourDigit Codes are same. launch eSIM transfer");
                launchD2dTransferActivity(scanResult, scannedData);
                return;
            }
            LogUtils.logInfo(str, "handleScanResult() New device has different lastFourDigit. Ignore this request.");
        }
    }

    public final boolean isAcceptableDeviceType(int i) {
        int i2;
        if (i == 0) {
            return true;
        }
        if (PackageUtil.isTablet(AppContext.getContext())) {
            i2 = 2;
        } else {
            i2 = 1;
        }
        if (i == i2) {
            return true;
        }
        return false;
    }

    public final boolean isConfirmedDeviceAtLockScreen(ScannedData scannedData) {
        String str = this.mLastFourDigit;
        String str2 = "NU.EsimTransferBleScanHelper";
        if (str == null) {
            LogUtils.logError(str2, "isConfirmedDeviceAtLockScreen() mLastFourDigitOfNewDevice is null");
            return false;
        }
        boolean equals = str.equals(scannedData.getLastFourDigitOfNewDevice());
        LogUtils.logInfo(str2, "isConfirmedDeviceAtLockScreen() %s (confirmed: %s, found: %s)", Boolean.valueOf(equals), this.mLastFourDigit, scannedData.getLastFourDigitOfNewDevice());
        return equals;
    }

    public final boolean isD2dPopupAlreadyLaunchedFromLockScreen() {
        boolean z;
        if (OdaD2dTransferActivity.isActivityAlive && OdaD2dTransferActivity.isDisplayedOnLockScreen) {
            z = true;
        } else {
            z = false;
        }
        LogUtils.logInfo("NU.EsimTransferBleScanHelper", "isD2dPopupAlreadyLaunchedFromLockScreen() %s", Boolean.valueOf(z));
        return z;
    }

    public boolean isScanning() {
        return BleMcfManager.getInstance().isScanning2();
    }

    public final void launchD2dTransferActivity(ScanResult scanResult, ScannedData scannedData) {
        String str = "NU.EsimTransferBleScanHelper";
        BleMcfManager.getInstance().unregisterBleStateListener2(OdaBroadcastReceiver.sBleStateListener);
        if (OdaD2dTransferActivity.isActivityAlive) {
            LogUtils.logInfo(str, "D2d transfer screen is already started. Scanned advertising discarded.");
            return;
        }
        D2dTransferState.Status status = D2dTransferState.state;
        if (status.isLaunching()) {
            LogUtils.logInfo(str, "D2d transfer screen is on launching. Scanned advertising discarded.");
            return;
        }
        Intent intent = new Intent(AppContext.getContext(), OdaD2dTransferActivity.class);
        intent.setFlags(32768 | 268435456);
        intent.putExtra("com.samsung.android.app.telephonyui.extra.BLE_ADDRESS", scanResult.getDevice().getAddress());
        intent.putExtra("com.samsung.android.app.telephonyui.extra.BLE_PSM", scannedData.getPsm());
        intent.putExtra("com.samsung.android.app.telephonyui.extra.BLE_ADVERTISER_LAST_FOUR_DIGIT", scannedData.getLastFourDigitOfNewDevice());
        intent.setPackage(AppContext.getContext().getPackageName());
        try {
            status.setLaunching(true);
            AppContext.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            D2dTransferState.state.setLaunching(false);
            LogUtils.logError(str, e.toString());
        }
    }

    public void startScan(int i, BleMcfManager.ScanListener scanListener) {
        String str = "NU.EsimTransferBleScanHelper";
        LogUtils.logInfo(str, "startScan() with Timeout: %s", Integer.valueOf(i));
        if (!BleMcfManager.getInstance().startBleAdapter2()) {
            LogUtils.logError(str, "startScan() BleAdapter is failed to start.");
            return;
        }
        BleMcfManager.getInstance().startBleScan2(buildDefaultData().toByteArray(), new BleMcfManager.ScanListener() {

            @Override
            public void onScanFailed(int errorCode) {
                LogUtils.logInfo(str, "onScanFailed() errorCode: %s", errorCode);
                if (scanListener != null) {
                    scanListener.onScanFailed(errorCode);
                }
            }

            @Override
            public void onScanResult(ScanResult scanResult) {
                LogUtils.logInfo(str, "onScanResult()");
                ScannedData scannedData = new ScannedData(scanResult);
                LogUtils.logInfo(str, "onScanResult() %s", scannedData.toString());
                if (!isAcceptableDeviceType(scannedData.getDeviceType())) {
                    LogUtils.logInfo(str, "onScanResult() device type is not acceptable. ignore this scanned device.");
                    return;
                }
                LogUtils.logInfo(str, "onScanResult() TxPower(Rssi): %s,(calibrated: %s) tx threshold: %s", scanResult.getRssi(), getCalibratedRssi(scanResult), scannedData.getTxOffset());
                if (scannedData.getTxOffset() != 0 && getCalibratedRssi(scanResult) < scannedData.getTxOffset()) {
                    LogUtils.logInfo(str, "onScanResult() TxPower(Rssi) is too low. ignore this scanned device.");
                    return;
                }
                // Launcher value 127 marks a request to cancel the popup
                if (scannedData.mLauncherOfEsimTransfer == 127) {
                    LogUtils.logInfo(str, "onScanResult() Cancel popup ");
                    if (scannedData.getLastFourDigitOfNewDevice() != null && scannedData.getLastFourDigitOfNewDevice().equals(mLastFourDigit)) {
                        LogUtils.logInfo(str, "onScanResult() Cancel popup launched by (%s)", scannedData.getLastFourDigitOfNewDevice());
                        if (scanListener != null) {
                            scanListener.onScanResult(scanResult);
                        }
                    }
                    return;
                }
                if (!isD2dPopupAlreadyLaunchedFromLockScreen() && BleMcfManager.getInstance().getLastScannedAddress().equals(scanResult.getDevice().getAddress())) {
                    LogUtils.logInfo(str, "onScanResult() Duplicated scan result(bleAddress: %s)", LogUtils.maskMacAddress(scanResult.getDevice().getAddress()));
                    if (scanListener != null) {
                        scanListener.onScanResult(scanResult);
                    }
                    return;
                }
                BleMcfManager.getInstance().setLastScannedAddress(scanResult.getDevice().getAddress());
                if (scannedData.getReconnectPassCode() > 0) {
                    LogUtils.logInfo(str, "onScanResult() packet for Ble tracking(%s)", scannedData.toString());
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
                    LogUtils.logInfo(str, "onScanResult() initial advertise packet");
                    if (isD2dPopupAlreadyLaunchedFromLockScreen() && isConfirmedDeviceAtLockScreen(scannedData)) {
                        BleClientManager.getInstance().connect(scanResult.getDevice().getAddress(), scannedData.getPsm());
                    } else {
                        D2dTransferState.Status status = D2dTransferState.state;
                        LogUtils.logInfo(str, "onScanResult() isClientReconnectRequired: %s", status.isClientReconnectRequired());
                        if (!status.isClientReconnectRequired()) {
                            LogUtils.logInfo(str, "onScanResult() try initial connection");
                            if (!SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
                                handleScanResult(scanResult, scannedData);
                            }
                        }
                    }
                }
                if (scanListener != null) {
                    scanListener.onScanResult(scanResult);
                }
            }
        }, i);
        LogUtils.logInfo(str, "startScan() started.");
    }

    public void startScanWithDefaultTimeout(BleMcfManager.ScanListener scanListener) {
        startScan(30000, scanListener);
    }

    public void stopScan() {
        LogUtils.logInfo("NU.EsimTransferBleScanHelper", "stopScan()");
        BleMcfManager.getInstance().stopBleScan2();
    }

    public static class ScannedData {
        public byte deviceType = 0;
        public byte mLauncherOfEsimTransfer;
        public String mLastFourDigitFromQuickSetup;
        public String mLastFourDigitOfNewDevice;
        public short mPsm;
        public short mReconnectPassCode;
        public byte mTxOffset;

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
            ByteBuffer wrap = ByteBuffer.wrap(manufacturerSpecificData);
            setTxOffset(wrap.get(20));
            setPsm(wrap.getShort(24));
            setReconnectPassCode(wrap.getShort(21));
            setLauncher(wrap.get(23));
            ((Buffer) wrap).position(26);
            byte[] bArr = {0, 0, 0, 0};
            wrap.get(bArr, 0, 4);
            LogUtils.logInfo(tag, "ScannedData() lastFourDigitOfPairedByQuickSetupByteArray: %s", Arrays.toString(bArr));
            String str = "";
            if (!Arrays.equals(bArr, new byte[]{0, 0, 0, 0})) {
                String str2 = new String(bArr, StandardCharsets.UTF_8);
                LogUtils.logInfo(tag, "ScannedData() lastFourDigitOfPairedByQuickSetupString: %s", str2);
                str = str2;
            }
            setLastFourDigitFromQuickSetup(str);
            if (manufacturerSpecificData.length >= 34) {
                ((Buffer) wrap).position(30);
                byte[] bArr2 = new byte[4];
                wrap.get(bArr2, 0, 4);
                LogUtils.logInfo(tag, "ScannedData() mLastFourDigitOfNewDevice: %s", new String(bArr2, StandardCharsets.UTF_8));
                setLastFourDigitOfNewDevice(new String(bArr2, StandardCharsets.UTF_8));
            }
            if (manufacturerSpecificData.length >= 35) {
                setDeviceType(wrap.get(34));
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

        public int getPsm() {
            return this.mPsm;
        }

        public short getReconnectPassCode() {
            return this.mReconnectPassCode;
        }

        public byte getTxOffset() {
            return this.mTxOffset;
        }

        public Boolean isMyReconnectPassCode() {
            Boolean valueOf = Boolean.valueOf(this.mReconnectPassCode == BleClientManager.getInstance().getSequenceNumber());
            LogUtils.logInfo("NU.EsimTransferBleScanHelper", "isMyReconnectPassCode() %s (Received: %s, Stored: %s)", valueOf, this.mReconnectPassCode, BleClientManager.getInstance().getSequenceNumber());
            return valueOf;
        }

        public void setDeviceType(byte b) {
            this.deviceType = b;
        }

        public void setLastFourDigitOfNewDevice(String str) {
            this.mLastFourDigitOfNewDevice = str;
        }

        public void setLastFourDigitFromQuickSetup(String str) {
            this.mLastFourDigitFromQuickSetup = str;
        }

        public void setLauncher(byte b) {
            this.mLauncherOfEsimTransfer = b;
        }

        public void setPsm(short s) {
            this.mPsm = s;
        }

        public void setReconnectPassCode(short s) {
            this.mReconnectPassCode = s;
        }

        public void setTxOffset(byte b) {
            this.mTxOffset = b;
        }

        @Override
        public String toString() {
            return "ScannedData{mPsm=" + ((int) this.mPsm) + ", mTxOffset=" + ((int) this.mTxOffset) + ", mReconnectPassCode=" + ((int) this.mReconnectPassCode) + ", mLauncherOfEsimTransfer=" + ((int) this.mLauncherOfEsimTransfer) + ", mLastFourDigitFromQuickSetup='" + this.mLastFourDigitFromQuickSetup + "', mLastFourDigitOfNewDevice='" + this.mLastFourDigitOfNewDevice + "', deviceType='" + ((int) this.deviceType) + "'}";
        }
    }
}
