package app.log;

import android.os.SemSystemProperties;

public final class Preconditions {
    public static final boolean DEBUGGABLE = SemSystemProperties.getInt("ro.debuggable", 0) == 1;

    public static <T> T requireNonNull(T object) throws NullPointerException {
        // Calling getClass throws a NullPointerException with no message when object is null.
        object.getClass();
        return object;
    }

    public static boolean isDebuggable() {
        return DEBUGGABLE;
    }

    public static <T> T requireNonNullWithMessage(T object, Object message) throws NullPointerException {
        if (object == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return object;
    }

    /**
     * The reverse check: a non-null object throws IllegalStateException carrying the message text,
     * and null is returned.
     */
    public static <T> T requireNullWithMessage(T object, Object message) throws IllegalStateException {
        if (object != null) {
            throw new IllegalStateException(String.valueOf(message));
        }
        return null;
    }
}
