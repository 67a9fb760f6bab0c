/*
 * Shows the preferred-networks screen, with its action bar title set at onCreate from
 * PreferenceFactory's PREFERRED_NETWORKS entry. When MultiSimUtils reports multiple SIMs without
 * grouped subscriptions, it keeps the SIM tabs and ViewPager from the layout and selects the first
 * tab. Otherwise it hides both and puts a single PreferredNetworkListFragment for the default
 * subscription's phone into the fragment container.
 */
package app.belralia.ui;

import android.os.Bundle;
import sem.SemView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.carrier2.MultiSimUtils;
import app.esim.BelraLiaUtils;
import app.log.LogUtils;
import app.simcard.ColorResources;
import app.simcard.LayoutIds;
import app.simcard.ViewIds;
import app.telephony.TelephonyUtils;

import java.util.Optional;

public class PreferredNetworkFragment extends MultiTabFragmentBase {

    // Fragment class name registered for the preferred networks preference.
    public static final String FRAGMENT_NAME;

    static {
        FRAGMENT_NAME = PreferredNetworkFragment.class.getName();
    }

    private static final String TAG = "PreferredNetworkFragment";

    /**
     * Selecting the tab and setting slot 0 together keep BelraLiaUtils' current slot in line with
     * the visible tab.
     */
    public static void selectFirstSimTab(TabLayout.Tab tab) {
        tab.select();
        BelraLiaUtils.setCurrentSlotId(0);
    }

    public final void updateTitle() {
        // Requires the host activity to be an AppCompatActivity; any other host fails the cast.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(PreferenceFactory.getInstance().getTitleResource(BelraLiaKey.PREFERRED_NETWORKS));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.logInfo(TAG, "onCreate");
        updateTitle();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LogUtils.logInfo(TAG, "onCreateView");
        View root = layoutInflater.inflate(LayoutIds.preferred_network_fragment, viewGroup, false);
        if (MultiSimUtils.isMultiSimNoGroupedSubs()) {
            setupMultiTabLayout(root, BelraLiaKey.PREFERRED_NETWORKS.name());
            initMultiSimView(root);
        } else {
            initSingleSimView(root);
            addSimFragment();
        }
        return root;
    }

    public final void initMultiSimView(View view) {
        LogUtils.logInfo(TAG, "initMultiSimView");
        ViewPager viewPager = (ViewPager) view.findViewById(ViewIds.pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(ViewIds.sim_tabs);
        SemView.semSetRoundedCorners(viewPager, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(viewPager, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorResources.rounded_corner_color));
        // getTabAt returns null when there is no tab at index 0, and in that case the first-tab
        // selection is skipped.
        Optional.ofNullable(tabLayout.getTabAt(0)).ifPresent(tab -> selectFirstSimTab(tab));
    }

    public final void initSingleSimView(View view) {
        LogUtils.logInfo(TAG, "initSingleSimView");
        View viewPager = (ViewPager) view.findViewById(ViewIds.pager);
        View tabLayout = (TabLayout) view.findViewById(ViewIds.sim_tabs);
        FrameLayout simFragment = (FrameLayout) view.findViewById(ViewIds.fragment_container);
        // Hides the tab UI and shows the container that addSimFragment fills.
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        simFragment.setVisibility(View.VISIBLE);
    }

    public final void addSimFragment() {
        Bundle args = new Bundle(2);
        args.putString("rootKey", BelraLiaKey.PREFERRED_NETWORKS.name());
        // The list fragment shows the phone slot of the default subscription, since no tab exists
        // to choose one.
        args.putInt("sim_id", TelephonyUtils.getDefaultSubscriptionPhoneId());
        PreferredNetworkListFragment fragment = (PreferredNetworkListFragment) Fragment.instantiate(getContext(), PreferredNetworkListFragment.TAG, args);
        // commitAllowingStateLoss avoids an exception if state was already saved, at the cost of
        // the transaction being lost on restore.
        getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_container, fragment).commitAllowingStateLoss();
    }

}
