package app.viewmodel;

/**
 * A stored roaming country code: its row id, name, number and whether it is the one in use.
 */
public class RoamingCountryCode {
    public long id;
    public String name;
    public String number;
    public boolean checked;

    public RoamingCountryCode(long id, String name, String number, boolean checked) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.checked = checked;
    }
}
