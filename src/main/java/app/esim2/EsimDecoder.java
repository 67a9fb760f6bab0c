/*
 * Makes each decode attempt in a barcode scanning session binarize the frame a different way,
 * rotating through hybrid and global-histogram binarizers on the normal and the inverted
 * luminance. The counter is kept per decoder instance, so successive calls on one instance walk
 * the cycle in turn.
 */
package app.esim2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.Decoder;

public class EsimDecoder extends Decoder {
    public static final int[] rotationOrder = new int[] { 0, 1, 2, 3 };
    public int counter = 0;

    public EsimDecoder(Reader reader) {
        super(reader);
    }

    @Override
    public BinaryBitmap toBitmap(LuminanceSource source) {
        BinaryBitmap binaryBitmap;

        // Resetting before the increment keeps counter from overflowing to a negative value, which
        // would give a negative array index.
        if (counter == Integer.MAX_VALUE) {
            counter = 0;
        }

        // The increment runs first, so the cycle starts at index 1: calls one to four pick 1, 2, 3
        // and 0, that is global histogram, inverted hybrid, inverted global histogram, then
        // hybrid.
        int r = rotationOrder[++counter % rotationOrder.length];
        switch (r) {
            case 0:
                binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                break;

            case 1:
                binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                break;

            case 2:
                binaryBitmap = new BinaryBitmap(new HybridBinarizer(source.invert()));
                break;

            case 3:
                binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source.invert()));
                break;

            default:
                binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                break;
        }

        return binaryBitmap;
    }
}
