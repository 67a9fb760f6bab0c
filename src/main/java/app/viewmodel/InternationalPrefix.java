package app.viewmodel;

/**
 * A stored international call prefix: its row id, name, code and whether it is the one in use.
 */
public class InternationalPrefix {
    public long id;
    public String name;
    public String code;
    public boolean isChecked;

    public InternationalPrefix(long id, String name, String code, boolean isChecked) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.isChecked = isChecked;
    }
}
