package app.res;

import android.content.Context;
import android.os.Bundle;

import java.util.stream.Stream;

public class TestMatcher {
    public static final String[] TEST_TAGS = new String[]{"test"};

    public static boolean matchesTestTag(String method) {
        // A null method never matches, since the test is tag.equals(method).
        return Stream.of(TEST_TAGS).anyMatch(tag -> equalsTag(method, tag));
    }

    public static boolean equalsTag(String method, String tag) {
        return tag.equals(method);
    }

    // Recognises the "test" command but produces no result for any input
    public static Bundle handleTestBundle(Context context, String method, String request, Bundle args) {
        Object obj;
        // method must not be null. The hash comparison is only a shortcut, and method.equals makes the
        // decision.
        int hashCode = method.hashCode();
        if (hashCode == 3556498 && method.equals("test")) {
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
