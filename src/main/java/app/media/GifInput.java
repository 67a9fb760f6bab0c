/*
 * Mutable holder of a GIF conversion's frame size, output file path, source path and optional Uri.
 */
package app.media;

import android.net.Uri;

public class GifInput {
    public Uri uri;
    public int width;
    public int height;
    public String filePath;
    public String sourcePath;

    public GifInput(int width, int height, String filePath, String sourcePath, Uri uri) {
        this.width = width;
        this.height = height;
        this.filePath = filePath;
        this.sourcePath = sourcePath;
        this.uri = uri;
    }
}
