package app.viewmodel;

/**
 * A contact matched by phone number, as ContactLookupRepository reads it from the contacts provider.
 */
public class ContactItem {
    public long id;
    public String number;
    public String displayName;
    public String photoUri;
    public String lookup;

    public ContactItem(long id, String number, String displayName, String photoUri, String lookup) {
        this.id = id;
        this.number = number;
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.lookup = lookup;
    }
}
