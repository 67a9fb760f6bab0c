package app.res;

import android.content.Context;
import android.os.Bundle;

import java.util.stream.Stream;

public class TestMatcher {
    public static final String[] TEST_TAGS = new String[]{"test"};

    public static boolean matchesTestTag(String str) {
        // A null str never matches, since the test is tag.equals(str).
        return Stream.of(TEST_TAGS).anyMatch(tag -> equalsTag(str, tag));
    }

    public static boolean equalsTag(String str, String str2) {
        return str2.equals(str);
    }

    // Recognises the "test" command but produces no result for any input
    public static Bundle handleTestBundle(Context context, String str, String str2, Bundle bundle) {
        Object obj;
        // str must not be null. The hash comparison is only a shortcut, and str.equals makes the
        // decision.
        int hashCode = str.hashCode();
        if (hashCode == 3556498 && str.equals("test")) {
            obj = null;
        } else {
            obj = -1;
        }
        if (obj != null) {
            return null;
        }
        return null;
    }
}
