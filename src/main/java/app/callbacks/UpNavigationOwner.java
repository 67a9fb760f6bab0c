package app.callbacks;

/**
 * A fragment that handles the up (home) button itself: CallSettingsActivity then leaves the menu
 * event to the fragment instead of going one level up in the settings hierarchy.
 */
public interface UpNavigationOwner {
}
