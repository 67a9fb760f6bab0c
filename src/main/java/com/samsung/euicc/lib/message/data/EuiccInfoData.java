/*
 * Shares part of the eUICC information across processes as a Parcel: the GSMA phase version, the
 * supported eUICC version string, and free non-volatile and volatile resource figures. The
 * resource figures are stored as strings and converted to int only when asked. The phase version
 * travels as its enum constant name and is looked up again with valueOf on the receiving side.
 */
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * EuiccInfo가 포함되어 있는 일부 정보 공유를 위해 사용.
 */
public class EuiccInfoData implements Parcelable {

    private GsmaPhaseVersion mGsmaPhaseVersion;
    private String mEuiccVerSupport;
    private String mExCardFreeNvmResourceInfo;
    private String mExCardFreeVmResourceInfo;

    public EuiccInfoData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GsmaPhaseVersion getGsmaPhaseVersion() {
        return mGsmaPhaseVersion;
    }

    public String getEuiccVerSupport() {
        return mEuiccVerSupport;
    }

    public String getExCardFreeNvmResourceInfo() {
        return mExCardFreeNvmResourceInfo;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the stored string is null or not a
     * decimal integer; for example "1024" gives 1024 but "1 KB" throws.
     */
    public int getExCardFreeNvmResourceInfoAsInt() {
        return Integer.parseInt(mExCardFreeNvmResourceInfo);
    }

    public String getExCardFreeVmResourceInfo() {
        return mExCardFreeVmResourceInfo;
    }

    /**
     * Parses the same way as the NVM getter, but the int is boxed into an Integer.
     */
    public Integer getExCardFreeVmResourceInfoAsInt() {
        return Integer.parseInt(mExCardFreeVmResourceInfo);
    }

    public void setGsmaPhaseVersion(GsmaPhaseVersion gsmaPhaseVersion) {
        this.mGsmaPhaseVersion = gsmaPhaseVersion;
    }

    public void setEuiccVerSupport(String euiccVerSupport) {
        this.mEuiccVerSupport = euiccVerSupport;
    }

    public void setExCardFreeNvmResourceInfo(String exCardFreeNvmResourceInfo) {
        this.mExCardFreeNvmResourceInfo = exCardFreeNvmResourceInfo;
    }

    public void setExCardFreeVmResourceInfo(String exCardFreeVmResourceInfo) {
        this.mExCardFreeVmResourceInfo = exCardFreeVmResourceInfo;
    }

    public static final Creator<EuiccInfoData> CREATOR = new Creator<EuiccInfoData>() {
        @Override
        public EuiccInfoData createFromParcel(Parcel in) {
            return new EuiccInfoData(in);
        }

        @Override
        public EuiccInfoData[] newArray(int size) {
            return new EuiccInfoData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mGsmaPhaseVersion must be set before writing, since name() is called on it here.
        dest.writeString(mGsmaPhaseVersion.name());
        dest.writeString(mEuiccVerSupport);
        dest.writeString(mExCardFreeNvmResourceInfo);
        dest.writeString(mExCardFreeVmResourceInfo);
    }

    public EuiccInfoData(Parcel in) {
        // valueOf throws IllegalArgumentException if the name read matches no GsmaPhaseVersion
        // constant.
        this.mGsmaPhaseVersion = GsmaPhaseVersion.valueOf(in.readString());
        this.mEuiccVerSupport = in.readString();
        this.mExCardFreeNvmResourceInfo = in.readString();
        this.mExCardFreeVmResourceInfo = in.readString();
    }
}
