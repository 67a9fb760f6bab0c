/*
 * Measures how many UTF-16 units the last grapheme-like cluster before an index takes up, by
 * walking the text backwards one code point at a time. lastGraphemeLengthBefore drives a Cursor2
 * through a small state machine. processForward handles states 0, 1 and 10–12, and processBackward
 * handles states 2–9, stepping the position back. The handle* helpers move between states, add to
 * resultLength, or park a length in pendingLength until the next code point confirms it. State 13
 * ends the walk. The remaining static predicates classify code points by fixed ranges, a sorted
 * table, or ICU binary properties.
 */
package calls.settings;

import android.icu.lang.UCharacter;
import android.text.TextUtils;

import java.util.Arrays;

public class EmojiGraphemes {
    /**
     * isInEmojiList looks values up here with Arrays.binarySearch, so the entries must stay in
     * ascending order or lookups will silently miss.
     */
    public static final int[] emojiCodePoints = new int[]{
    0x261D, 0x26F9, 0x270A, 0x270B, 0x270C, 0x270D, 0x1F385, 0x1F3C2,
    0x1F3C3, 0x1F3C4, 0x1F3C7, 0x1F3CA, 0x1F3CB, 0x1F3CC, 0x1F442, 0x1F443,
    0x1F446, 0x1F447, 0x1F448, 0x1F449, 0x1F44A, 0x1F44B, 0x1F44C, 0x1F44D,
    0x1F44E, 0x1F44F, 0x1F450, 0x1F466, 0x1F467, 0x1F468, 0x1F469, 0x1F46A,
    0x1F46B, 0x1F46C, 0x1F46D, 0x1F46E, 0x1F46F, 0x1F470, 0x1F471, 0x1F472,
    0x1F473, 0x1F474, 0x1F475, 0x1F476, 0x1F477, 0x1F478, 0x1F47C, 0x1F481,
    0x1F482, 0x1F483, 0x1F485, 0x1F486, 0x1F487, 0x1F4AA, 0x1F574, 0x1F575,
    0x1F57A, 0x1F58E, 0x1F590, 0x1F591, 0x1F592, 0x1F593, 0x1F595, 0x1F596,
    0x1F645, 0x1F646, 0x1F647, 0x1F64B, 0x1F64C, 0x1F64D, 0x1F64E, 0x1F64F,
    0x1F6A3, 0x1F6B4, 0x1F6B5, 0x1F6B6, 0x1F6C0, 0x1F6CC, 0x1F90F, 0x1F918,
    0x1F919, 0x1F91A, 0x1F91B, 0x1F91C, 0x1F91D, 0x1F91E, 0x1F91F, 0x1F926,
    0x1F930, 0x1F931, 0x1F932, 0x1F933, 0x1F934, 0x1F935, 0x1F936, 0x1F937,
    0x1F938, 0x1F939, 0x1F93B, 0x1F93C, 0x1F93D, 0x1F93E, 0x1F9B5, 0x1F9B6,
    0x1F9B8, 0x1F9B9, 0x1F9BB, 0x1F9CD, 0x1F9CE, 0x1F9CF, 0x1F9D1, 0x1F9D2,
    0x1F9D3, 0x1F9D4, 0x1F9D5, 0x1F9D6, 0x1F9D7, 0x1F9D8, 0x1F9D9, 0x1F9DA,
    0x1F9DB, 0x1F9DC, 0x1F9DD,
    };

    /**
     * Only isEmojiLike calls this, and only within 0x1F6D5..0x1FAD6, so the open-ended first
     * clause in practice covers just 0x1F6D5..0x1F6D7.
     */
    public static boolean isPictographicRange(int codePoint) {
        return codePoint <= 0x1F6D7
                || (0x1F6FB <= codePoint && codePoint <= 0x1F6FC)
                || (0x1F7E0 <= codePoint && codePoint <= 0x1F7EB)
                || (0x1F90D <= codePoint && codePoint <= 0x1F90F)
                || (0x1F977 <= codePoint && codePoint <= 0x1F978)
                || (0x1F9A3 <= codePoint && codePoint <= 0x1F9AF)
                || (0x1F9BA <= codePoint && codePoint <= 0x1F9BF)
                || (0x1F9C3 <= codePoint && codePoint <= 0x1F9CA)
                || (0x1F9CD <= codePoint && codePoint <= 0x1F9CF);
    }

    /**
     * Under the same caller bound, the open-ended last clause covers only 0x1FAD0..0x1FAD6.
     */
    public static boolean isNewPictographic(int codePoint) {
        return (0x1FA70 <= codePoint && codePoint <= 0x1FA73)
                || (0x1FA78 <= codePoint && codePoint <= 0x1FA7A)
                || (0x1FA80 <= codePoint && codePoint <= 0x1FA86)
                || (0x1FA90 <= codePoint && codePoint <= 0x1FAA8)
                || (0x1FAB0 <= codePoint && codePoint <= 0x1FAB6)
                || (0x1FAC0 <= codePoint && codePoint <= 0x1FAC2)
                || (0x1FAD0 <= codePoint);
    }

    /**
     * Lists single code points that isEmojiLike accepts even when they fall outside the two range
     * predicates.
     */
    public static boolean isEmojiException(int codePoint) {
        return codePoint == 0x1F6FA
                || codePoint == 0x1F93F
                || codePoint == 0x1F971
                || codePoint == 0x1F97B
                || codePoint == 0x1F91D
                || codePoint == 0x1F90C
                || codePoint == 0x1F972
                || codePoint == 0x1F9CB
                || codePoint == 0x1FA74;
    }

    /**
     * Updates the cursor state from the code point before the cursor position
     * without moving the cursor.
     */
    public static void processForward(CharSequence text, Cursor2 cursor) {
        int cp = Character.codePointBefore(text, cursor.position);
        // States 2–9 fall through here untouched and are handled by processBackward in the same
        // iteration.
        switch (cursor.state) {
            case 0 ->
                    EmojiGraphemes.startState(cursor, cp);
            case 1 -> {
                // State 1 is entered only after a start on 0x000A. A 0x000D just before it joins
                // the cluster, for a length of 2. Anything else ends the walk with length 1.
                if (cp == 0x000D)
                    cursor.resultLength++;
                cursor.state = 13;
            }
            case 10 -> {
                // Pairs are counted. With two code points in 0x1F1E6..0x1F1FF, the start sets 2
                // and state 10, then the second adds 2 to reach 4 and state 11. A third in the
                // same range subtracts 2 and returns to state 10, so an odd one left over is not
                // counted.
                if (isRegionalIndicator(cp)) {
                    cursor.resultLength += 2;
                    cursor.state = 11;
                } else
                    cursor.state = 13;
            }
            case 11 -> {
                if (isRegionalIndicator(cp)) {
                    cursor.resultLength -= 2;
                    cursor.state = 10;
                } else
                    cursor.state = 13;
            }
            // State 12 follows a start on 0xE007F. Each code point in 0xE0020..0xE007E adds 2. A
            // grapheme-extend code point adds its own size and ends the walk. Anything else resets
            // the total to 2 and ends it.
            case 12 -> {
                if (isTagCharacter(cp)) {
                    cursor.resultLength += 2;
                } else if (isGraphemeExtend(cp)) {
                    cursor.resultLength += Character.charCount(cp);
                    cursor.state = 13;
                } else {
                    cursor.resultLength = 2;
                    cursor.state = 13;
                }
            }
        }
    }

    public static void processBackward(CharSequence text, Cursor2 cursor) {
        int cp = Character.codePointBefore(text, cursor.position);
        // This reads the same code point processForward just saw, then moves the position back
        // past it, so the next iteration sees the code point before it.
        cursor.position -= Character.charCount(cp);
        switch (cursor.state) {
            case 4 ->
                    handleModifierBackward(cursor, cp);
            case 8 ->
                    handleZwjBackward(cursor, cp);
            case 6 ->
                    handlePictographBackward(cursor, cp);
            case 9 ->
                    handleZwjPictographBackward(cursor, cp);
            case 7 -> {
                if (cp == 0x200D)
                    cursor.state = 8;
                else
                    cursor.state = 13;
            }

            case 2 ->
                    handleKeycapBackward(cursor, cp);
            case 3 -> {
                // Reached from handleKeycapBackward with the presentation code point's size parked
                // in pendingLength. That size is kept only if a keycap base comes before it, and
                // is otherwise dropped.
                if (isKeycapBase(cp))
                    cursor.resultLength += cursor.pendingLength + Character.charCount(cp);
                cursor.state = 13;
            }
            case 5 -> {
                // Works like state 3, but the parked size is kept only when the preceding code
                // point is in emojiCodePoints.
                if (isInEmojiList(cp))
                    cursor.resultLength += cursor.pendingLength + Character.charCount(cp);
                cursor.state = 13;
            }
        }
    }

    /**
     * For state 4, a presentation code point is held pending for one more step in state 5.
     * Otherwise a table member is counted directly, and the walk ends.
     */
    public static void handleModifierBackward(Cursor2 cursor, int cp) {
        if (hasEmojiPresentation(cp)) {
            cursor.pendingLength = Character.charCount(cp);
            cursor.state = 5;
        } else {
            if (isInEmojiList(cp)) {
                cursor.resultLength += Character.charCount(cp);
            }
            cursor.state = 13;
        }
    }

    public static void handleKeycapBackward(Cursor2 cursor, int cp) {
        if (hasEmojiPresentation(cp)) {
            cursor.pendingLength = Character.charCount(cp);
            cursor.state = 3;
        } else {
            if (isKeycapBase(cp)) {
                cursor.resultLength += Character.charCount(cp);
            }
            cursor.state = 13;
        }
    }

    public static void handlePictographBackward(Cursor2 cursor, int cp) {
        if (isGraphemeExtend(cp)) {
            cursor.resultLength += Character.charCount(cp);
            cursor.state = 7;
        } else {
            if (!hasEmojiPresentation(cp)
                    && (UCharacter.getCombiningClass(cp) == 0)) {
                cursor.resultLength += Character.charCount(cp);
            }
            cursor.state = 13;
        }
    }

    /**
     * The extra 1 counts the 0x200D that state 7 moved past without adding, which is a single
     * UTF-16 unit. pendingLength is cleared once it is added, so it is not counted again.
     */
    public static void handleZwjPictographBackward(Cursor2 cursor, int cp) {
        if (isGraphemeExtend(cp)) {
            cursor.resultLength += 1 + cursor.pendingLength + Character.charCount(cp);
            cursor.pendingLength = 0;
            cursor.state = 7;
        } else
            cursor.state = 13;
    }

    /**
     * Here too, 1 accounts for the uncounted 0x200D. If the joined code point is also in the
     * 0x1F3FB..0x1F3FF range, it goes to state 4 and is not treated as an ordinary extend in state
     * 7.
     */
    public static void handleZwjBackward(Cursor2 cursor, int cp) {
        if (isGraphemeExtend(cp)) {
            cursor.resultLength += 1 + Character.charCount(cp);
            cursor.state = isSkinToneModifier(cp) ? 4 : 7;
        } else if (hasEmojiPresentation(cp)) {
            cursor.pendingLength = Character.charCount(cp);
            cursor.state = 9;
        } else {
            cursor.state = 13;
        }
    }

    /**
     * The first test that matches wins. For example, a code point that has the presentation
     * property and also lies in 0x1F3FB..0x1F3FF goes to state 6, not state 4.
     */
    public static void startState(Cursor2 cursor, int cp) {
        cursor.resultLength = Character.charCount(cp);

        if (cp == 0x000A) {
            cursor.state = 1;
        } else if (hasEmojiPresentation(cp)) {
            cursor.state = 6;
        } else if (isRegionalIndicator(cp)) {
            cursor.state = 10;
        } else if (isSkinToneModifier(cp)) {
            cursor.state = 4;
        } else if (cp == 0x20E3) {
            cursor.state = 2;
        } else if (isGraphemeExtend(cp)) {
            cursor.state = 7;
        } else if (cp == 0xE007F) {
            cursor.state = 12;
        } else {
            cursor.state = 13;
        }

    }

    public static int lastGraphemeLength(CharSequence text) {
        return lastGraphemeLengthBefore(text, text.length());
    }

    /**
     * Determines length of the last grapheme cluster (e.g., an emoji sequence) before the specified index.
     *
     * @param text  The text to inspect.
     * @param index The index before which the cluster is measured; clamped to the text length.
     * @return The length in UTF-16 code units of the emoji going backwards.
     */
    public static int lastGraphemeLengthBefore(CharSequence text, int index) {
        // Returns 0 when there is nothing before the index. An index past the end is clamped, so
        // an over-long index measures the end of the text.
        if (index < 1 || TextUtils.isEmpty(text))
            return 0;

        final int length = text.length();
        if (index > length) {
            index = length;
        }

        // The cursor starts in state 0, so the first processForward call runs startState on the
        // code point just before index.
        final Cursor2 cursor = new Cursor2(0,0,0, index);

        // Example: text ending in 0x000D, 0x000A. The first pass starts state 1 with length 1 and
        // steps back one unit. The second pass sees 0x000D, raises the length to 2 and reaches
        // state 13, so the method returns 2. The walk also stops when the start of the text is
        // reached.
        do {
            processForward(text, cursor);
            processBackward(text, cursor);
        } while ((cursor.position > 0) && (cursor.state != 13));

        return cursor.resultLength;
    }

    /**
     * Mutable walk state shared by all the step methods. resultLength is the running answer,
     * pendingLength is a size held until confirmed, state is the machine's current state, and
     * position is the UTF-16 index the next code point is read before.
     */
    public static class Cursor2 {
        public int resultLength;
        public int pendingLength;
        public int state;
        public int position;

        public Cursor2(int resultLength, int pendingLength, int state, int position) {
            this.resultLength = resultLength;
            this.pendingLength = pendingLength;
            this.state = state;
            this.position = position;
        }
    }

    public static boolean isGraphemeExtend(int codePoint) {
        // Because && binds tighter than ||, the keycap-base exclusion applies only to the ICU
        // property branch, not to isEmojiLike.
        return isEmojiLike(codePoint) || UCharacter.hasBinaryProperty(codePoint, 57) && !isKeycapBase(codePoint);
    }

    public static boolean isSkinToneModifier(int codePoint) {
        return 0x1F3FB <= codePoint && codePoint <= 0x1F3FF;
    }

    public static boolean isInEmojiList(int value) {
        return Arrays.binarySearch(emojiCodePoints, value) >= 0;
    }

    public static boolean isEmojiLike(int codePoint) {
        if (codePoint == 0x26A7) {
            return true;
        }
        // 0x26A7 is the only code point accepted outside this range. Inside it, a code point must
        // match one of the three helpers.
        if (codePoint >= 0x1F6D5 && codePoint <= 0x1FAD6) {
            return isEmojiException(codePoint)
                    || isPictographicRange(codePoint)
                    || isNewPictographic(codePoint);
        }
        return false;
    }

    public static boolean isKeycapBase(int codePoint) {
        return (0x0030 <= codePoint && codePoint <= 0x0039)
                || (codePoint == 0x0023 || codePoint == 0x002A);
    }

    public static boolean isRegionalIndicator(int codePoint) {
        return 0x1F1E6 <= codePoint && codePoint <= 0x1F1FF;
    }

    public static boolean isTagCharacter(int codePoint) {
        return 0xE0020 <= codePoint && codePoint <= 0xE007E;
    }

    public static boolean hasEmojiPresentation(int c) {
        return UCharacter.hasBinaryProperty(c, 36);
    }
}
