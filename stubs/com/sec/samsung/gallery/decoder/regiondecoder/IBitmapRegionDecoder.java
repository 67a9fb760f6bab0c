// Stand-in for the gallery app's region decoder library (com.sec.samsung.gallery.decoder): decodes
// a part of a large picture. Called members only; the stand-ins decode with the platform's
// BitmapRegionDecoder.
package com.sec.samsung.gallery.decoder.regiondecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public interface IBitmapRegionDecoder {
    int getWidth();

    int getHeight();

    Bitmap decodeRegion(Rect rect, BitmapFactory.Options options);
}
