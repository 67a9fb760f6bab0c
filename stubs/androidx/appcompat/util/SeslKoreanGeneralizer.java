// Stand-in for the vendor's SESL Korean text generalizer: in a Korean message where a name is
// followed by a particle written in both forms ("을(를)", "이(가)", "(으)로" ...), it keeps the form
// that fits the name's last syllable (with or without a final consonant).
package androidx.appcompat.util;

public class SeslKoreanGeneralizer {
    /** Pairs of particle forms: after a final consonant, after a vowel. */
    private static final String[][] PAIRS = {
            {"을", "를"}, {"이", "가"}, {"은", "는"}, {"과", "와"}, {"아", "야"}, {"이었", "였"}, {"으로", "로"}
    };

    public String naturalizeText(String text) {
        if (text == null) {
            return null;
        }
        String result = text;
        for (String[] pair : PAIRS) {
            result = choose(result, pair[0] + "(" + pair[1] + ")", pair);
            result = choose(result, pair[1] + "(" + pair[0] + ")", pair);
            if (pair[0].startsWith("으")) {
                result = choose(result, "(으)" + pair[1], pair);
            }
        }
        return result;
    }

    private static String choose(String text, String written, String[] pair) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        int at;
        while ((at = text.indexOf(written, from)) > 0) {
            char last = text.charAt(at - 1);
            out.append(text, from, at).append(hasFinalConsonant(last, pair) ? pair[0] : pair[1]);
            from = at + written.length();
        }
        return out.append(text.substring(from)).toString();
    }

    /** A Hangul syllable's final consonant; "(으)로" takes "로" after ㄹ as after a vowel. */
    private static boolean hasFinalConsonant(char c, String[] pair) {
        if (c < 0xAC00 || c > 0xD7A3) {
            return false;
        }
        int finalConsonant = (c - 0xAC00) % 28;
        if (pair[1].equals("로") && finalConsonant == 8) {
            return false;
        }
        return finalConsonant != 0;
    }
}
