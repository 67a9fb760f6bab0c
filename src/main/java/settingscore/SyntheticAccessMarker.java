package settingscore;

/**
 * Parameter type that marks a constructor as the one the enclosing class calls; no instance is
 * made, callers pass null.
 */
public final class SyntheticAccessMarker {
    private SyntheticAccessMarker() {
    }
}
