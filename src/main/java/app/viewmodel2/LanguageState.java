package app.viewmodel2;

/**
 * One side of a call's translation as the language picker holds it: the language's code, its
 * display name and, for the other side, the contact the languages are chosen for.
 */
public class LanguageState {
    private String code = "";
    private String name = "";
    private String contact = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
