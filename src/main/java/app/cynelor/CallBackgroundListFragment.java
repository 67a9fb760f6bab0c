/*
 * Drives the call background list screen. Its header has three rows, which open the featured list,
 * open the custom list fragment, or launch the picker. It also shows the user and preloaded
 * background lists from the base fragment, and its footer has a spinner for the gradation display
 * mode. Header clicks open another fragment in the container and pass it the SIM index and contact
 * flag, or they launch the picker. Each onResume reattaches the activity-scoped BackNavViewModel,
 * honours the static finish flag, and rebuilds the lists when hasContentFile or the item counts
 * call for it.
 */
package app.cynelor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.SamsungAnalyticsLog;
import app.log.LogUtils;
import app.res.R;
import app.util2.PackageUtil;
import app.viewmodel2.BackNavViewModel;

public class CallBackgroundListFragment extends CallBackgroundBaseListFragment {
    public static final String CLASS_NAME = CallBackgroundListFragment.class.getName();
    /**
     * Static, so every instance shares it: calling setFinishFlag on any instance, even a throwaway
     * one, changes what the next onResume of any instance sees.
     */
    public static boolean sNeedFinish = false;

    public BackNavViewModel viewModel;

    public LinearLayout addLayout;
    public LinearLayout defaultLayout;
    public LinearLayout customLayout;

    public TextView displayModeText;
    public String[] displayModeNames;

    /**
     * Holds the spinner position, which is also the stored mode value; logDisplayMode maps 1 to
     * Dark, 2 to Light and anything else to match phone setting.
     */
    public int gradationDisplayMode;

    public static CallBackgroundListFragment newInstance() {
        LogUtils.logInfo("CU.CallBackgroundListFragment", "CallBackgroundListFragment()");
        Bundle bundle = new Bundle();

        CallBackgroundListFragment callBackgroundListFragment = new CallBackgroundListFragment();
        callBackgroundListFragment.setArguments(bundle);
        return callBackgroundListFragment;
    }

    @Override
    public void setUpOptionalViews(View view) {
        // Do nothing.
    }

    @Override
    public String getCallerTag() {
        return "call_bg_list";
    }

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.call_background_list, container, false);
    }

    @Override
    public void setUpHeaderViews(View view) {
        // In right-to-left layouts each icon gets a different rotation resource. Each row and its
        // icon share the same listener, so a tap on either goes to onBackgroundClick.
        boolean isRtl = appContext.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
        addLayout = view.findViewById(R.id.layout_add);
        addLayout.setOnClickListener(clickListener);
        ImageView addIcon = view.findViewById(R.id.icon_add);
        rotateIcon(addIcon, isRtl);
        addIcon.setOnClickListener(clickListener);

        defaultLayout = view.findViewById(R.id.layout_default);
        defaultLayout.setOnClickListener(clickListener);
        defaultLayout.setVisibility(View.VISIBLE);
        ImageView defaultIcon = view.findViewById(R.id.icon_default);
        rotateIcon(defaultIcon, isRtl);
        defaultIcon.setOnClickListener(clickListener);

        customLayout = view.findViewById(R.id.layout_custom);
        customLayout.setOnClickListener(clickListener);
        customLayout.setVisibility(View.VISIBLE);
        ImageView customIcon = view.findViewById(R.id.icon_custom);
        rotateIcon(customIcon, isRtl);
        customIcon.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all six header views, and onBackgroundClick tells them apart by view id.
     */
    public final View.OnClickListener clickListener = view -> onBackgroundClick(view);

    /**
     * The default row or icon opens the featured list, and the add row or icon opens
     * CallBackgroundCustomListFragment. Any other id launches the picker, which is subject to the
     * count limit.
     */
    private void onBackgroundClick(View view) {
        if (view.getId() != R.id.layout_default && view.getId() != R.id.icon_default) {
            if (view.getId() != R.id.layout_add && view.getId() != R.id.icon_add) {
                // At most 30 backgrounds can be stored
                if (CyneLorProviderUtils.getItemCount(appContext) + 1 > 30) {
                    String message = String.format(
                            getResources().getQuantityString(R.plurals.call_background_max_count, 30), 30);
                    ImagePathUtils.showToast(appContext, message);
                } else {
                    launchPicker(0);
                }
            } else {
                openFragment(CallBackgroundCustomListFragment.CLASS_NAME);
            }
        } else {
            openFragment(CallBackgroundFeaturedListFragment.class.getName());
        }
    }

    /**
     * Returns true when there is no user adapter and false when it has no items; otherwise it
     * returns whatever removeMissingFiles reports. onResume treats true as a reason to refresh.
     */
    public final boolean hasContentFile() {
        LogUtils.logInfo("CU.CallBackgroundListFragment", "checkContentFileExist() / userAdapter cnt=%s",
                userAdapter == null ? "null" : userAdapter.getItemCount());
        boolean ret = true;
        if (userAdapter != null) {
            ret = (userAdapter.getItemCount() == 0) ? false : userAdapter.removeMissingFiles();
        }
        LogUtils.logInfo("CU.CallBackgroundListFragment", "checkContentFileExist() / ret=%s", ret);
        return ret;
    }

    public void openFragment(String name) {
        Bundle args;
        Fragment fragment;
        FragmentManager fragmentManager;
        // Increments the depth in the activity-scoped view model before the new screen is pushed.
        viewModel.pushDepth();

        args = new Bundle(1);
        args.putInt("call_background_sim_index", simIndex);
        args.putBoolean("call_background_is_contact", isContact);
        // The container background is recolored before the swap, so the next fragment is drawn on
        // the app background color.
        getActivity().findViewById(R.id.fragment_container).setBackgroundColor(
                getResources().getColor(R.color.background_color, null));
        // Fragment.instantiate creates the class reflectively, so name must be a Fragment subclass
        // with a public no-argument constructor.
        fragment = Fragment.instantiate(getContext(), name, args);
        fragmentManager = requireActivity().getSupportFragmentManager();
        // This fragment is detached and the target replaces the container contents; addToBackStack
        // lets back navigation undo both. commitAllowingStateLoss lets the commit run after the
        // activity saved its state, but then the transaction is not kept if that state is
        // restored.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .detach(this);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void setUpFooterViews(View view) {
        setupDisplayModeSpinner(view);
    }

    public final void setupDisplayModeSpinner(View view) {
        Spinner displayModeSpinner = view.findViewById(R.id.gradation_option_spinner);
        displayModeText = view.findViewById(R.id.text_gradation_option);
        gradationDisplayMode = CyneLorDisplayMode.getDisplayMode(appContext, simIndex);

        if (PackageUtil.isTablet(appContext)) {
            displayModeNames = appContext.getResources().getStringArray(
                    R.array.call_background_gradation_display_mode_for_tablet);
        } else {
            displayModeNames = appContext.getResources().getStringArray(
                    R.array.call_background_gradation_display_mode);
        }

        // Array order matters: the selected index is saved as the mode value, so entry i of both
        // the tablet and phone arrays must mean mode i.
        ArrayAdapter<String> displayModeAdapter = new ArrayAdapter<String>(appContext,
                android.R.layout.simple_spinner_dropdown_item,
                displayModeNames);
        // The spinner itself stays invisible, and tapping displayModeText opens its dropdown
        // through performClick with the click sound turned off.
        displayModeSpinner.setVisibility(View.INVISIBLE);
        displayModeSpinner.setAdapter(displayModeAdapter);
        displayModeSpinner.setSelection(gradationDisplayMode);
        displayModeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View selectedView, int position, long id) {
                        LogUtils.logInfo("CU.CallBackgroundListFragment",
                                "displayModeSpinner selected() / position=%s", position);
                        // Saves the new mode for this SIM, then refreshes the header items and
                        // logs the choice.
                        gradationDisplayMode = position;
                        CyneLorDisplayMode.setDisplayMode(appContext, simIndex,
                                gradationDisplayMode);
                        updateGradationItem();
                        logDisplayMode();
                    }

                });
        displayModeText.setOnClickListener(clickedView -> {
            displayModeSpinner.setSoundEffectsEnabled(false);
            displayModeSpinner.performClick();
        });
    }

    public final void logDisplayMode() {
        String log;
        if (gradationDisplayMode == 2) {
            log = "Light";
        } else if (gradationDisplayMode == 1) {
            log = "Dark";
        } else {
            // Match phone setting
            log = "Match phone setting";
        }
        SamsungAnalyticsLog.logEventWithDetail("402", "0415", log);
    }

    public void setFinishFlag(boolean flag) {
        LogUtils.logInfo("CU.CallBackgroundListFragment", "setFinishFlag() / val = %s", flag);
        sNeedFinish = flag;
    }

    /**
     * Takes the rotation angle from integer resources according to layout direction, so the same
     * icon can face the other way in RTL.
     */
    public final void rotateIcon(ImageView icon, boolean isRtl) {
        int value = isRtl ? appContext.getResources().getInteger(R.integer.revert_rotation_degree)
                : appContext.getResources().getInteger(R.integer.default_rotation_degree);
        icon.setRotation(value);
    }

    public void updateGradationItem() {
        LogUtils.logInfo("CU.CallBackgroundListFragment",
                "updateGradationItemAsDisplayModeSetting() / mGradationDisplayMode=%s",
                gradationDisplayMode);

        // This needs preloadAdapter, which onResume treats as possibly null.
        preloadAdapter.refreshHeaderItems();
    }

    @Override
    public void onResume() {
        // ViewModelProvider scoped to the activity returns the same BackNavViewModel to every
        // fragment in it, and openFragment needs this field set before it runs.
        viewModel = new ViewModelProvider(requireActivity()).get(BackNavViewModel.class);
        super.onResume();

        LogUtils.logInfo("CU.CallBackgroundListFragment", "onResume() / sNeedFinish=%s",
                sNeedFinish);
        // The flag is cleared before finishing so one setting causes one finish.
        if (sNeedFinish) {
            setFinishFlag(false);
            finishFragment();
        }
        setUpActionBar();
        if (userAdapter != null && preloadAdapter != null) {
            // When the provider's cached list is null, both lists are rebuilt and both adapters
            // are told to redraw.
            if (CyneLorProviderUtils.getCachedList() == null) {
                reloadItemLists();
                updateListAdapters();
                userAdapter.notifyDataSetChanged();
                preloadAdapter.notifyDataSetChanged();
            }
            // Clicks are re-enabled on every resume where both adapters exist.
            userAdapter.setIgnoreClicks(false);
            preloadAdapter.setIgnoreClicks(false);
        }
        if (keepOptionsMenu) {
            setUpBottomNavigation();
        }
        boolean checkfileExist = hasContentFile();
        int userCnt = userAdapter == null ? 0 : userAdapter.getItemCount();
        int preloadCnt = preloadAdapter == null ? 0 : preloadAdapter.getItemCount();
        int itmCnt = CyneLorProviderUtils.getItemCount(appContext);
        LogUtils.logInfo("CU.CallBackgroundListFragment",
                "onResume() / checkfileExist=%s userCnt=%s preloadCnt=%s db Cnt=%s",
                checkfileExist, userCnt, preloadCnt, itmCnt);
        // Refreshes when hasContentFile returns true or the adapter totals differ from the
        // provider count. For example, 3 user items plus 5 preloaded against 9 stored gives 8 !=
        // 9, which triggers it.
        if (checkfileExist || userCnt + preloadCnt != itmCnt) {
            LogUtils.logInfo("CU.CallBackgroundListFragment",
                    "onResume() / need update! (list change : file deleted or count different");
            // In mode 1 the selected URIs are saved before refreshItems rebuilds the lists and
            // restored afterwards, so the selection survives the rebuild.
            if (getMode() == 1) {
                pendingDeleteUris = getSelectedUris();
            }
            refreshItems();
            if (getMode() == 1) {
                userAdapter.restoreDeleteModeWithUri(pendingDeleteUris);
            }
        }
        refreshMenu();
    }
}
