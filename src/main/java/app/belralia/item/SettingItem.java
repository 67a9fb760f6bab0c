/*
 * Base for setting entries, holding a title and summary computed once at construction.
 */
package app.belralia.item;

public abstract class SettingItem {
    public final String title;
    public final String summary;

    /**
     * The getters run before the subclass constructor body, so overrides may use only the slot and
     * static state.
     */
    public SettingItem(int slot) {
        this.title = getTitle(slot);
        this.summary = getSummary(slot);
    }

    public abstract String getTitle(int slot);

    public abstract String getSummary(int slot);
}
