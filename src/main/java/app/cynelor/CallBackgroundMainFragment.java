package app.cynelor;

/**
 * The call background screen opened for a contact (CALL_BACKGROUND_CONTACT): the main screen of a
 * SIM's background, reported as the contact's; its list is the contact's (ContactListFragment).
 */
public class CallBackgroundMainFragment extends CallBackgroundSimMainFragment {
    public static final String TAG = CallBackgroundMainFragment.class.getName();

    public CallBackgroundMainFragment() {
        isContact = true;
    }

    @Override
    public String getCallBackgroundType() {
        return "call_bg_contact_main";
    }

    @Override
    public void onMainTabSelected() {
        navigateToFragment(ContactListFragment.class.getName());
    }
}
