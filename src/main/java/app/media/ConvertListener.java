/*
 * Callback through which a conversion reports status text, progress, completion and frame
 * placement.
 */
package app.media;

public interface ConvertListener {
    void onStatus(String status);

    void onFinished();

    void onProgress(int progress);

    void onFrameRect(float startX, float startY, float scale,
                     float gap, int videoWidth, int videoHeight);
}
