package app.resources;

/**
 * Compile-time constants, so callers get these values inlined at build time.
 */
public final class TextIds {

    public static final int textFirst = 2131953342;
    public static final int textSecond = 2131953343;
}
