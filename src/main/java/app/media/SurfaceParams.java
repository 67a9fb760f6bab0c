/*
 * Mutable holder that bundles a SurfaceHolder with a width and height.
 */
package app.media;

import android.view.SurfaceHolder;

public class SurfaceParams {
    public SurfaceHolder holder;
    public int width;
    public int height;

    public SurfaceParams(SurfaceHolder holder, int width, int height) {
        this.holder = holder;
        this.width = width;
        this.height = height;
    }
}
