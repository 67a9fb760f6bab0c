// Stand-in for the device's face detection engine (com.samsung.android.media.face): a device
// service that is not rebuilt. Called members only; init prepares nothing.
package com.samsung.android.media.face;

public class SemFaceDetection {
    public void init() {
    }
}
