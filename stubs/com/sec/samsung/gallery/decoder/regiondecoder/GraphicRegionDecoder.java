// Stand-in for the gallery app's region decoder library (com.sec.samsung.gallery.decoder): the
// decoder that reads a picture from a stream, here the platform's BitmapRegionDecoder.
package com.sec.samsung.gallery.decoder.regiondecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class GraphicRegionDecoder implements IBitmapRegionDecoder {
    private final BitmapRegionDecoder decoder;

    GraphicRegionDecoder(BitmapRegionDecoder decoder) {
        this.decoder = decoder;
    }

    public static GraphicRegionDecoder newInstance(InputStream in, boolean isShareable) throws IOException {
        return new GraphicRegionDecoder(BitmapRegionDecoder.newInstance(in));
    }

    @Override
    public int getWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getHeight() {
        return decoder.getHeight();
    }

    @Override
    public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        return decoder.decodeRegion(rect, options);
    }
}
