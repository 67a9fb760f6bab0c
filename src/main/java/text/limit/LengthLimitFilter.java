/*
 * Input filter that caps text at maxLength chars by truncating or rejecting inserted text, and
 * shows a throttled toast whenever input is cut. If the cut would fall in text that holds a
 * surrogate or one of the listed icon chars, the whole insertion is dropped instead of truncated.
 */
package text.limit;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import app.init.StringResourceIds;
import app.log.LogUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LengthLimitFilter implements InputFilter {

    public final int maxLength;
    public Context context;

    /**
     * Char values treated as icons; together with the 0x2600 to 0x26ff range checked in filter,
     * any of them blocks truncation.
     */
    public static final Integer[] specialIconCodes = {
            0x2049, 0x2139, 0x2194, 0x2195, 0x2196, 0x2197, 0x2198, 0x2199, 0x21a9, 0x21aa,
            0x231b, 0x23e9, 0x23ea, 0x23eb, 0x23ec, 0x23f0, 0x23f3, 0x24c2, 0x25ab, 0x25b6,
            0x25c0, 0x25fb, 0x25fc, 0x25fd, 0x25fe, 0x2600, 0x2601, 0x2611, 0x2614, 0x2615,
            0x261d, 0x263a, 0x2648, 0x2649, 0x264a, 0x264b, 0x264c, 0x264d, 0x264e, 0x264f,
            0x2650, 0x2651, 0x2652, 0x2653, 0x2660, 0x2663, 0x2665, 0x2666, 0x2668, 0x267b,
            0x267f, 0x26a0, 0x26a1, 0x26aa, 0x26ab, 0x26bd, 0x26be, 0x26c4, 0x26c5, 0x26ce,
            0x26d4, 0x26f3, 0x26f5, 0x26fa, 0x26fd, 0x2702, 0x2705, 0x2708, 0x270a, 0x2714,
            0x2716, 0x270b, 0x270c, 0x2712, 0x2728, 0x2733, 0x2734, 0x2744, 0x2747, 0x274c,
            0x274e, 0x2753, 0x2754, 0x2755, 0x2757, 0x2764, 0x2795, 0x2796, 0x2797, 0x27a1,
            0x27b0, 0x27bf, 0x2934, 0x2935, 0x2b05, 0x2b06, 0x2b07, 0x2b1b, 0x2b1c, 0x2b50,
            0x2b55, 0x3030, 0x303d, 0x3297, 0x3299
    };

    /**
     * Starts at 0, so the first toast always shows.
     */
    public long lastToastTime = 0;
    public Toast toast;


    public static final Set<Integer> specialIconSet = new HashSet<>(
            Arrays.asList(specialIconCodes));

    public LengthLimitFilter(Context context, int length) {
        this.context = context;
        this.maxLength = length;
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start, int end,
                               Spanned dest,
                               int dstart, int dend) {
        // keep is the room left after removing the replaced range. For example, maxLength 10, dest
        // length 8 and an insertion at the end (dend equal to dstart) give keep 2: typing "xyz"
        // keeps "xy", while typing "x" is accepted as it is.
        int keep = maxLength - (dest.length() - (dend - dstart));

        if (keep <= 0) {
            showToastThrottled();
            return "";
        } else if (keep >= end - start) {
            // Returning null tells InputFilter to accept the source unchanged.
            return null;
        } else {
            int sourceLen = source.length();

            // The scan covers the whole source, not just start to end. Any high surrogate or icon
            // char drops the whole insertion, so a truncation never splits a surrogate pair.
            for (int i = 0; i < sourceLen; i++) {
                if ((Character.isHighSurrogate(source.charAt(i))
                        || specialIconSet.contains((int) source.charAt(i))
                        || (source.charAt(i) >= 0x2600 && source.charAt(i) <= 0x26ff))
                        && keep < sourceLen) {
                    LogUtils.logInfo("UT.LengthFilter", "String is too long and contains special icons");
                    showToastThrottled();
                    return "";
                }
            }
            showToastThrottled();
            return source.subSequence(start, start + keep);
        }
    }

    public final void showToastThrottled() {
        final long currentTime = System.currentTimeMillis();

        // Shows at most one toast per 2000 ms and cancels the previous toast first; calls inside
        // that window show nothing.
        if (lastToastTime + 2000 < currentTime) {
            lastToastTime = currentTime;
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context, context.getResources().getString(StringResourceIds.summaryResId), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
