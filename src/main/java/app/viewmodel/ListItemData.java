package app.viewmodel;

/**
 * One row of a settings list (the assisted dialing countries): its title and subtitle, and the
 * values that the row's screens edit. The repository says which value each field carries.
 */
public class ListItemData {
    public String title;
    public String subtitle;
    public CharSequence styledTitle;
    public String detail;
    public String extra;
    public String caption;
    public String footer;
    public String badge;
    public String tag;

    public ListItemData() {
    }

    public ListItemData(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
