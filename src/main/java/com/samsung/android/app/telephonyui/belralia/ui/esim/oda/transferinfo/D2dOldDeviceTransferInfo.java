/*
 * Holds what the old-device side of a device-to-device eSIM transfer supplies: a result code,
 * authentication data, old-device info, web view data, download info and a subscription type. Like
 * its sibling for the new device, it is a mutable bag filled through setters and read through
 * getters, with the transfer type fixed in the parent's constructor. The version stays at 1.0
 * because nothing sets it. toString is not overridden here or in the parent, so printing an
 * instance gives the default object form.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo;

import com.samsung.oda.lib.message.data.AuthenticationData;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;
import com.samsung.oda.lib.message.data.WebViewData;

public class D2dOldDeviceTransferInfo extends D2dTransferInfo {


    /************************** Private member variables **************************************/
    private double mVersion = 1.0;

    private SubscriptionType mSubscriptionType = null;

    /**
     * Reads -1 until setResultCode is called.
     */
    private int mResultCode = -1;

    /**
     * Holds the AuthenticationData passed to setAutoData. Both accessors use this name.
     */
    private AuthenticationData mAutoData = null;

    private String mOldDeviceInfo = null;

    private WebViewData mWebViewData = null;
    private DownloadInfo mDownloadInfo = null;
    /*****************************************************************************************/


    /**************************** Constructor for D2dOldDeviceTransferInfo ********************************/
    public D2dOldDeviceTransferInfo(int transferType) {
        super(transferType);
    }
    /*****************************************************************************************/


    /**************************** Getter for D2dOldDeviceTransferInfo ********************************/
    public AuthenticationData getAutoData() {
        return mAutoData;
    }

    public DownloadInfo getDownloadInfo() { return mDownloadInfo;}

    public String getOldDeviceInfo() {
        return mOldDeviceInfo;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public SubscriptionType getSubscriptionType() {
        return mSubscriptionType;
    }

    public double getVersion() {
        return mVersion;
    }

    public WebViewData getWebViewData() {
        return mWebViewData;
    }
    /*****************************************************************************************/


    /**************************** Setter for D2dOldDeviceTransferInfo ********************************/
    public void setAutoData(AuthenticationData autoData) {
        this.mAutoData = autoData;
    }

    /**
     * The parameter shares the field's name, so the this. qualifier is what makes the assignment
     * reach the field instead of reassigning the parameter.
     */
    public void setDownloadInfo(DownloadInfo mDownloadInfo) {
        this.mDownloadInfo = mDownloadInfo;
    }

    public void setOldDeviceInfo(String oldDeviceInfo) {
        this.mOldDeviceInfo = oldDeviceInfo;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public void setSubscriptionType(SubscriptionType subscriptionType) {
        this.mSubscriptionType = subscriptionType;
    }

    public void setWebViewData(WebViewData webViewData) {
        this.mWebViewData = webViewData;
    }
    /*****************************************************************************************/


}
