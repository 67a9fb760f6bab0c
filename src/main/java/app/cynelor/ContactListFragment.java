package app.cynelor;

/**
 * The call background list opened for a contact: the base list marks its backgrounds as the
 * contact's (isContact) and shows every list.
 */
public class ContactListFragment extends CallBackgroundListFragment {
    @Override
    public String getCallerTag() {
        return "call_bg_contact_list";
    }
}
