package app.callsettings2;

/**
 * Build-time switches of the call-settings screens. {@code portraitMode} (also read as
 * {@code enabled}) keeps the call-background screens in portrait: they open under the
 * {@code _PORT} action and their previews are drawn as portrait. Off on this build.
 */
public final class FeatureFlags {
    public static final boolean portraitMode = false;
    public static final boolean enabled = portraitMode;

    private FeatureFlags() {
    }
}
