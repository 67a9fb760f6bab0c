package app.cynelor;

import android.content.Intent;

import app.log.LogUtils;

/**
 * Where a contact's call background sits on the cover screen. A contact's background is kept by
 * the contacts app, so the ratios the preview saves here go back to it with the preview's result.
 */
public class ContactData {
    private static final String TAG = "CU.ContactData";
    private static float[] coverAreaInfo;

    public static synchronized void saveCoverAreaInfo(float widthRatio, float heightRatio, float pivotX, float pivotY, float startY) {
        LogUtils.logInfo(TAG, "saveCoverAreaInfo() / w=%s h=%s pX=%s pY=%s startY=%s", widthRatio, heightRatio, pivotX, pivotY, startY);
        coverAreaInfo = new float[]{widthRatio, heightRatio, pivotX, pivotY, startY};
    }

    /** Puts the saved ratios, if any, into the preview's result, once. */
    public static synchronized void putCoverAreaInfo(Intent result) {
        if (coverAreaInfo != null) {
            result.putExtra("cover_area_info", coverAreaInfo);
            coverAreaInfo = null;
        }
    }
}
