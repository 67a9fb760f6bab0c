package k4;

import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dTransferInfo;

/**
 * The error the old phone reports to the new one when its side of a D2D transfer fails, as JSON
 * (Gson): what failed, the ODA result code and the entitlement server's API and error codes. The
 * new phone shows the two entitlement codes on its couldn't-transfer screen.
 */
public class D2dErrorInfo extends D2dTransferInfo {
    private String mCause;
    private int mResultCode = -1;
    private int mEsApiCode = -1;
    private int mEsErrorCode = -1;

    public D2dErrorInfo(int transferType) {
        super(transferType);
    }

    public void setCause(String cause) {
        mCause = cause;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public int getEsApiCode() {
        return mEsApiCode;
    }

    public void setEsApiCode(int esApiCode) {
        mEsApiCode = esApiCode;
    }

    public int getEsErrorCode() {
        return mEsErrorCode;
    }

    public void setEsErrorCode(int esErrorCode) {
        mEsErrorCode = esErrorCode;
    }

    @Override
    public String toString() {
        return "D2dErrorInfo[cause=" + mCause + ", result=" + mResultCode + ", es=" + mEsApiCode + ":" + mEsErrorCode + "]";
    }
}
