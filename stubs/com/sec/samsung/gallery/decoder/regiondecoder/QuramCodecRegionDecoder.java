// Stand-in for the gallery app's region decoder library (com.sec.samsung.gallery.decoder): the
// decoder that opens a picture by its file path, here the platform's BitmapRegionDecoder.
package com.sec.samsung.gallery.decoder.regiondecoder;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public class QuramCodecRegionDecoder extends GraphicRegionDecoder {
    QuramCodecRegionDecoder(BitmapRegionDecoder decoder) {
        super(decoder);
    }

    public static QuramCodecRegionDecoder newInstance(String path) throws IOException {
        return new QuramCodecRegionDecoder(BitmapRegionDecoder.newInstance(path));
    }
}
