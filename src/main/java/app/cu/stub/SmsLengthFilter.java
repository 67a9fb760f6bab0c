/*
 * Limits an EditText to what fits in one SMS and shows an error under the field when input would
 * spill into a second message. On each edit it builds the would-be text and asks
 * SmsLengthCalculator for the message count, length and encoding. It derives the one-message limit
 * from the carrier's bytes per message and trims the inserted part to fit, without splitting
 * surrogate pairs or flag emoji. The error TextView is found lazily through ActivityViewFinder,
 * and the optional ScrollView is scrolled to the bottom after the error appears.
 */
package app.cu.stub;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsMessage;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.feature.SemCscFeature;

import app.log.LogUtils;
import app.res.ColorRes;
import app.res.PluralsRes;

public class SmsLengthFilter extends InputFilter.LengthFilter {
    private static final int DEFAULT_MAX_STD_SMS_LENGTH = 160;

    public Activity activity;
    public Context appContext;
    public EditText editText;
    public TextView errorText;
    public ScrollView scrollView;
    /**
     * Character limit for the encoding of the text filtered last; it is also the number shown in
     * the error message.
     */
    public int maxLength;
    public int maxBytesPerMessage;

    public SmsLengthFilter(Activity activity, EditText editText) {
        // filter is overridden without calling super, so the superclass limit of 160 is not what
        // gets enforced.
        super(DEFAULT_MAX_STD_SMS_LENGTH);
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.editText = editText;
        this.maxBytesPerMessage = readMaxByteFeature();
    }

    public SmsLengthFilter(Activity activity, EditText editText, ScrollView scrollView) {
        this(activity, editText);
        this.scrollView = scrollView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty replacement of an empty range changes nothing, so returning null keeps the
        // input as is.
        boolean isInputGarbageString = TextUtils.isEmpty(source) && start == end && dstart == dend;
        LogUtils.logInfo("CU.SmsMaxLengthFilter", "isInputGarbageString %s", isInputGarbageString);
        if (isInputGarbageString) {
            return null;
        }
        String result = "";
        // destRear ends up as the whole text after the edit: the part before the range, the new
        // characters, then the part after the range.
        String destFront = "" + dest.subSequence(0, dstart);
        String newText = destFront + source.subSequence(start, end);
        String destRear = newText + dest.subSequence(dend, dest.length());
        // countInfo: [0] message count, [1] text length, [3] encoding type
        int[] countInfo = new SmsLengthCalculator().calculateSmsLength(appContext, destRear);
        this.maxLength = getMaxLengthFor(countInfo[3]);
        if (countInfo[0] > 1) {
            int sourceLength = end - start;
            // Example with 7-bit encoding and 140 bytes, which gives a limit of 160: if the result
            // would be 170 characters and 15 were typed, keep = 15 - (170 - 160) = 5. When keep is
            // 0 or less, result stays empty and the whole insertion is rejected.
            int keep = sourceLength - (countInfo[1] - getMaxLengthFor(countInfo[3]));
            LogUtils.logInfo("CU.SmsMaxLengthFilter", "filter - keep : " + keep);
            if (keep > 0) {
                // When keep is at least the inserted length, the overflow does not come from this
                // insertion; the edit passes untouched and the error view is left alone.
                if (keep >= sourceLength) {
                    return null;
                } else {
                    result = truncateSequence(source, start, keep);
                }
            }
            showErrorText(true);
            return result;
        } else {
            showErrorText(false);
            return null;
        }
    }

    public final int getMaxLengthFor(int encodingType) {
        int result;
        switch (encodingType) {
            case SmsMessage.ENCODING_7BIT:
                // With 140 bytes this gives 140 * 8 / 7 = 160 seven-bit characters, 140 for 8-bit
                // and 140 / 2 = 70 for 16-bit.
                result = maxBytesPerMessage * Byte.SIZE / 7;
                break;
            case SmsMessage.ENCODING_8BIT:
                result = maxBytesPerMessage;
                break;
            case SmsMessage.ENCODING_16BIT:
                result = maxBytesPerMessage / 2;
                break;
            case SmsMessage.ENCODING_UNKNOWN:
            case SmsMessage.ENCODING_KSC5601:
            default:
                result = DEFAULT_MAX_STD_SMS_LENGTH;
                break;
        }
        LogUtils.logInfo("CU.SmsMaxLengthFilter", "getMaxLengthFor1Message encodingType : %s, result : %s", encodingType, result);
        return result;
    }

    public final int readMaxByteFeature() {
        int result = SemCscFeature.getInstance().getInt("CscFeature_Message_SmsMaxByte", 0);
        // A feature value that is absent, zero or negative falls back to 140 bytes.
        if (result < 1) {
            result = 140;
        }
        return result;
    }

    public TextView getErrorText() {
        if (this.errorText == null) {
            // The lookup is cached only once it succeeds; a null result means the next call tries
            // again.
            this.errorText = ActivityViewFinder.INSTANCE.findCallTextView(activity);
        }
        return this.errorText;
    }

    public int getErrorVisibility() {
        return getErrorText().getVisibility();
    }

	public void showErrorText(boolean isVisible) {
        // A repeated show while the error is already visible returns early, so the text, tint and
        // scroll stay as they are.
        if (isVisible && getErrorText().getVisibility() == View.VISIBLE) {
            return;
        }
        LogUtils.logInfo("CU.SmsMaxLengthFilter", "showErrorText : %s", isVisible);
        if (isVisible) {
            // The plural form and the number both come from maxLength, so the message shows the
            // limit for the current encoding.
            String format = appContext.getResources().getQuantityString(PluralsRes.SMS_MAX_LENGTH_ERROR, this.maxLength);
            String message = String.format(format, this.maxLength);
            getErrorText().setText(message);
            editText.getBackground().setTintList(ContextCompat.getColorStateList(this.appContext, ColorRes.COLOR_ERROR));
            getErrorText().setVisibility(View.VISIBLE);
            if (this.scrollView != null) {
                this.scrollView.post(this::scrollToBottom);
            }
        } else {
            editText.getBackground().setTintList(ContextCompat.getColorStateList(this.appContext, ColorRes.COLOR_NORMAL));
            // Hiding touches the error view only if it was looked up earlier, so input that never
            // overflowed triggers no lookup.
            if (this.errorText != null) {
                getErrorText().setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断是否为emoji的高位代理字符0xd83c
     */
    public final boolean isEmojiHighSurrogate(char ch) {
        return ch == 0xd83c;
    }

    /**
     * 判断是否为国家标识emoji(区域指示emoji)
     */
    public final boolean isRegionalIndicator(char ch) {
        //国家标识emoji的低位代理字符范围是0xDDE6~0xDDFF
        return ch >= 0xdde6 && ch <= 0xddff;
    }

    /**
     * Counts 0xd83c units from startPos to the end of text, stepping over regional-indicator low
     * units, and stops at the first char that is neither.
     */
    public final int countEmojiUnits(CharSequence text, int startPos) {
        int length = text.length();
        int emojiHighSurrogateCount = 0;
        for (int i = startPos; i < length; i++) {
            char ch = text.charAt(i);
            if (isEmojiHighSurrogate(ch)) {
                emojiHighSurrogateCount++;
            } else if (!isRegionalIndicator(ch)) {
                return emojiHighSurrogateCount;
            }
        }
        return emojiHighSurrogateCount;
    }

    /**
     * The result is 0 or 1 for a 0xd83c unit or a regional-indicator unit followed by an odd
     * number of 0xd83c units, 2 or 3 when that number is even, and -1 for any other char. The
     * count runs past position to the end of text.
     */
    public final int getSurrogateType(CharSequence text, int position) {
        if (isEmojiHighSurrogate(text.charAt(position)) || isRegionalIndicator(text.charAt(position))) {
            boolean evenCount = countEmojiUnits(text, position + 1) % 2 == 0;
            if (evenCount) {
                if (isEmojiHighSurrogate(text.charAt(position))) {
                    return 2;
                }
                if (isRegionalIndicator(text.charAt(position))) {
                    return 3;
                }
            } else {
                if (isEmojiHighSurrogate(text.charAt(position))) {
                    return 0;
                }
                if (isRegionalIndicator(text.charAt(position))) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Types 0 to 3 become 1 to 4 code units to drop from the cut; anything else becomes -1.
     */
    public final int toSegmentIndex(int surrogateType) {
        if (surrogateType < 0) {
            return -1;
        }
        if (surrogateType >= 0) {
            if (surrogateType == 0) {
                return 1;
            }
            if (surrogateType == 1) {
                return 2;
            }
            if (surrogateType == 2) {
                return 3;
            }
            if (surrogateType == 3) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * Reached through ScrollView.post from showErrorText, so it runs on a later pass of the UI
     * thread rather than inside filter.
     */
    private void scrollToBottom() {
        this.scrollView.fullScroll(130);
    }

    public final String truncateSequence(CharSequence source, int start, int length) {
        int keep = length + start;
        try {
            // Example: source is a flag (high, low, high, low) followed by x, start is 0 and
            // length is 4. keep - 1 is the last low, followed by no 0xd83c unit (an even count),
            // so the type is 3 and 4 units are dropped. keep then equals start, and the empty
            // string is returned.
            int segmentSize = toSegmentIndex(getSurrogateType(source, keep - 1));
            if (segmentSize >= 0) {
                keep -= segmentSize;
                if (keep == start) {
                    return "";
                }
            } else if (Character.isHighSurrogate(source.charAt(keep - 1)) && --keep == start) {
                return "";
            }
            if (keep < 0) {
                LogUtils.logError("CU.SmsMaxLengthFilter", "keep is negative");
                keep = 0;
            }
            return source.subSequence(start, keep).toString();
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
