package app.callbacks;

/**
 * Marks a call-settings screen that fills one slot of its host with an embedded, searchable list
 * (the assisted-dialing country lists). It asks nothing of the screen.
 */
public interface EmbeddedSlotManager {
}
