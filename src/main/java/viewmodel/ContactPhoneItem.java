package viewmodel;

/**
 * A contact's phone row, as ContactPhoneDataRepository reads it from the contacts provider.
 */
public class ContactPhoneItem {
    public long id;
    public String number;
    public String displayName;
    public int photoId;
    public String phoneNumber;

    public ContactPhoneItem(long id, String number, String displayName, int photoId, String phoneNumber) {
        this.id = id;
        this.number = number;
        this.displayName = displayName;
        this.photoId = photoId;
        this.phoneNumber = phoneNumber;
    }
}
