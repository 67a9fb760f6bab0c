package app.viewmodel;

/**
 * One editable string of a list (a start number of a prefix, an item of a removable list).
 */
public class StringHolder {
    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
