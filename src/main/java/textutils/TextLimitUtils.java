package textutils;

/** Text helpers for views whose text a screen reader should read in a given way. */
public final class TextLimitUtils {
    private TextLimitUtils() {
    }

    /**
     * The text with a space between characters, so that a code such as a PIN is read digit by
     * digit. Null gives an empty string.
     */
    public static String toContentDescription(CharSequence text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }
}
