/*
 * Builds barcode decoders by merging the decode hints into one map, configuring a
 * MultiFormatReader with them and wrapping it in an EsimDecoder.
 */
package app.esim2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.DecoderFactory;

import app.log.LogUtils;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class EsimDecoderFactory implements DecoderFactory {

    public final Collection<BarcodeFormat> formats;
    public final Map<DecodeHintType, ?> hints;

    public EsimDecoderFactory(Collection<BarcodeFormat> formats, Map<DecodeHintType, ?> hints) {
        LogUtils.logInfo("NU.EsimDecoderFactory", "EsimDecoderFactory");
        this.formats = formats;
        this.hints = hints;
    }

    @Override
    public Decoder createDecoder(Map<DecodeHintType, ?> baseHints) {
        LogUtils.logInfo("NU.EsimDecoderFactory", "createDecoder");
        // The puts go in order, so a later source overrides an earlier one: the factory's own
        // hints beat baseHints, and its format list replaces any POSSIBLE_FORMATS entry from
        // either map.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }

        if (this.hints != null) {
            hints.putAll(this.hints);
        }

        if (this.formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, this.formats);
        }

        // Each call builds a new reader and a new EsimDecoder, so each decoder's rotation counter
        // starts at 0.
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        return new EsimDecoder(reader);
    }
}
