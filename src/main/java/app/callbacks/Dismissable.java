package app.callbacks;

/**
 * Implements a {@code dismiss} interface for popups or dialogs of some kind.
 */
public interface Dismissable {
    /**
     * Dismisses/Closes a popup or dialog of this interface.
     */
    void dismiss();
}
