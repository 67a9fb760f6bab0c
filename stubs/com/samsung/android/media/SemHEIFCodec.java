/*
 * Stand-in for the vendor framework's HEIF image codec. The stock decoder reads HEIF pictures
 * (API 28 and later), so both calls go to BitmapFactory.
 */
package com.samsung.android.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class SemHEIFCodec {
    private SemHEIFCodec() {
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeStream(InputStream stream, BitmapFactory.Options options) {
        return BitmapFactory.decodeStream(stream, null, options);
    }
}
