package app.cynelor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.ResourceIds3;

/**
 * The screen that adds a call background: the user's backgrounds and the gallery to add one from
 * (the base list shows only those for this class).
 */
public class CallBackgroundCustomListFragment extends CallBackgroundBaseListFragment {
    public static final String CLASS_NAME = CallBackgroundCustomListFragment.class.getName();

    @Override
    public String getCallerTag() {
        return isContact ? "call_bg_contact_list_custom" : "call_bg_list_custom";
    }

    @Override
    public void setUpOptionalViews(View rootView) {
    }

    @Override
    public void setUpHeaderViews(View rootView) {
    }

    @Override
    public void setUpFooterViews(View rootView) {
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpActionBar();
    }

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(ResourceIds3.featuredListLayout, container, false);
    }
}
