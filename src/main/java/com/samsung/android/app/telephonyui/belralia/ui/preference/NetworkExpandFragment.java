package com.samsung.android.app.telephonyui.belralia.ui.preference;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;

import app.simcard.ViewIds;

/**
 * The screen of the NETWORK_EXPAND row (the network expansion settings, such as the femtocell
 * search). While a search runs, its rows ask for the app bar to stay expanded, so the search
 * state above the list stays in sight.
 */
public class NetworkExpandFragment extends PreferenceKeys {

    public void setExpanded(boolean expanded) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View appBar = activity.findViewById(ViewIds.app_bar);
        if (appBar instanceof AppBarLayout) {
            ((AppBarLayout) appBar).setExpanded(expanded);
        }
    }
}
