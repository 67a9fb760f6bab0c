package app.viewmodel;

/** One option of a radio list: its title, its summary and whether it is the one chosen. */
public class OptionItem {
    public String title;
    public String summary;
    public boolean checked;
}
