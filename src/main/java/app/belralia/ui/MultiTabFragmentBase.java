package app.belralia.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.PreferenceKeys;

import app.awaiter.BelraLiaUiUtils;
import app.carrier2.TuiUtilFeature;
import app.esim.BelraLiaUtils;
import app.log.LogUtils;
import app.simcard.ViewIds;

/**
 * A network settings screen that shows one tab per SIM slot (the pager and tab row of its layout,
 * ViewIds.pager and ViewIds.sim_tabs). The selected tab is the slot that BelraLiaUtils holds as
 * the current one, which the pages read.
 */
public class MultiTabFragmentBase extends Fragment {
    private static final String TAG = "NU.MultiTabFragmentBase";

    /**
     * Fills the pager of the view with one page per slot, each the screen of rootKey for that
     * slot ("rootKey" and "sim_id" arguments), titled with the SIM's name.
     */
    public void setupMultiTabLayout(View view, String rootKey) {
        ViewPager pager = view.findViewById(ViewIds.pager);
        TabLayout tabs = view.findViewById(ViewIds.sim_tabs);
        int slots = Math.max(1, TuiUtilFeature.INSTANCE.getPhoneCount());
        LogUtils.logInfo(TAG, "setupMultiTabLayout rootKey : %s, slots : %s", rootKey, slots);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return createTabFragment(position, rootKey);
            }

            @Override
            public int getCount() {
                return slots;
            }

            /** Each change (a tab picked, an entry saved) builds the pages again, for the slot then current. */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return BelraLiaUiUtils.getSimName(requireContext(), position);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BelraLiaUtils.setCurrentSlotId(position);
                pager.getAdapter().notifyDataSetChanged();
            }
        });
        tabs.setupWithViewPager(pager);
    }

    /** The page of a slot: the preferred network list for PREFERRED_NETWORKS, else the key's rows. */
    public Fragment createTabFragment(int slotId, String rootKey) {
        Bundle args = new Bundle(2);
        args.putString("rootKey", rootKey);
        args.putInt("sim_id", slotId);
        String name = BelraLiaKey.PREFERRED_NETWORKS.name().equals(rootKey)
                ? PreferredNetworkListFragment.class.getName() : PreferenceKeys.DEFAULT_FRAGMENT;
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.getFragmentFactory().instantiate(requireContext().getClassLoader(), name);
        fragment.setArguments(args);
        return fragment;
    }
}
