/*
 * Shows the preferred network list of one SIM slot and opens an editor screen to change an entry
 * or add one. onCreate fixes tabId; onStart checks the slot's phone type and, for GSM, loads the
 * list from a BelraLiaApi repository, PreferredNetworkInfo for tab 0 and OperatorInfoLite for any
 * other tab. Each loaded list becomes "operator (network type)" labels in the shared static
 * adapter, and its size is kept per slot for the add menu item. A row click or the add item builds
 * an argument Bundle and replaces the container with PreferredNetworkEditorFragment, while load
 * failures and non-GSM slots show the empty view.
 */
package app.belralia.ui;

import android.os.Bundle;
import sesl.SeslFragmentTransaction;
import sem.SemView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;

import app.simcard.R;

import app.belralia.model.OperatorInfoLite;
import app.belralia.model.PreferredNetworkInfo;

import app.solrarex.BelraLiaApi;

import app.log.LogUtils;

import app.esim.BelraLiaUtils;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;

import app.context.AppContext;

import java.util.List;
import java.util.stream.Collectors;

public class PreferredNetworkListFragment
        extends MultiTabFragmentBase {
    public static final String TAG = PreferredNetworkListFragment.class.getName();
    /**
     * Static, so every instance shares one adapter; initViews replaces it on each view creation
     * and both load callbacks clear and refill it.
     */
    public static ArrayAdapter<String> adapter;
    public final String LOG_TAG = "PreferredNetworkListFragment";
    /**
     * Action codes sent to the editor as "type_action": row clicks send slotTwoType (2) and the
     * add menu item sends defaultType (1).
     */
    public final int slotOneType = 1;
    public final int slotTwoType = 2;
    public final int defaultType = 1;
    /**
     * Entry counts from the last successful load of each list; they start at 0 and a failed load
     * leaves them unchanged, so adding before any load gives the new entry index 0.
     */
    public int sim1ListSize;
    public int sim2ListSize;
    /**
     * Set in onCreate; onStart passes it to inflatePreferredNetworkList to choose which repository
     * is read.
     */
    public int tabId;
    public ListView listView;
    public LinearLayout container;
    /**
     * Read once per instance; it decides both how tabId is found and which FragmentManager shows
     * the editor.
     */
    public boolean isMultiSim = MultiSimUtils.isMultiSimNoGroupedSubs();
    public AppCompatTextView emptyView;

    private void onLoadSim1Failed(int tabId, BelraLiaCommandException e) {
        showLoadFailure(tabId, e);
    }

    /**
     * For operator "A" with gsmAct 1 the label is "A (" plus the string for that flag plus ")";
     * when no flag matches, the label ends in " ()".
     */
    private String getSim1ItemLabel(PreferredNetworkInfo val) {
        String networkType = getNetworkTypeName(val);
        return val.operator + " (" + networkType + ")";
    }

    private void onSim1ItemClicked(List<PreferredNetworkInfo> operatorList, AdapterView<?> parent, View view,
            int position, long id) {
        // position indexes the captured list directly, which matches the clicked row because the
        // labels were mapped from that list in the same order.
        PreferredNetworkInfo val = operatorList.get(position);
        // Opens an existing entry: type 2, its own index, isNewOperator false, and the slot id
        // from BelraLiaUtils rather than tabId.
        transitToEditorFragment(
                slotTwoType, val.index, val.operator, val.plmn,
                val.gsmAct, val.gsmCompactAct, val.utranAct, false, BelraLiaUtils.getCurrentSlotId());
    }

    private String getSim2ItemLabel(OperatorInfoLite val) {
        String networkType = getNetworkTypeName(val);
        return val.operator + " (" + networkType + ")";
    }

    private void onSim2ItemClicked(List<OperatorInfoLite> operatorList, AdapterView<?> parent, View view, int position,
            long id) {
        OperatorInfoLite val = operatorList.get(position);
        transitToEditorFragment(
                slotTwoType, val.index, val.operator, val.plmn,
                val.gsmAct, val.gsmCompactAct, val.utranAct, false, BelraLiaUtils.getCurrentSlotId());
    }

    public final void onLoadPreferredNetworkList(List<PreferredNetworkInfo> operatorList) {
        LogUtils.logInfo(
                LOG_TAG, "onLoadPreferredNetworkList : listsize : %s", operatorList.size());
        // Toggles the views before the adapter is filled, so an empty result keeps the list hidden
        // behind the empty view.
        setEmptyViewVisible(operatorList.isEmpty());
        List<String> networkList = operatorList.stream().map(val ->
                getSim1ItemLabel(val)).collect(Collectors.toList());
        sim1ListSize = networkList.size();
        LogUtils.logInfo(
                LOG_TAG, "onLoadPreferredNetworkList : mListSize1 (%s): %s", tabId, sim1ListSize);

        // Clearing first replaces the previous load's rows instead of appending to them, since the
        // adapter is shared and reused.
        adapter.clear();
        adapter.addAll(networkList);
        listView.setAdapter(adapter);
        // The listener captures this operatorList, so clicks always map into the most recent load;
        // it is replaced on every load.
        listView.setOnItemClickListener((parent, view, position, id) ->
                onSim1ItemClicked(operatorList, parent, view, position, id));
    }

    /**
     * Counterpart for tabs other than 0, storing its count in sim2ListSize.
     */
    public final void onLoadPreferredNetworkListSim2(List<OperatorInfoLite> operatorList) {
        LogUtils.logInfo(
                LOG_TAG, "onLoadPreferredNetworkListSim2 : listsize : %s", operatorList.size());
        setEmptyViewVisible(operatorList.isEmpty());
        List<String> networkList = operatorList.stream().map(val ->
                getSim2ItemLabel(val)).collect(Collectors.toList());
        sim2ListSize = networkList.size();
        LogUtils.logInfo(
                LOG_TAG, "onLoadPreferredNetworkListSim2 : mListSize2 (%s): %s", tabId, sim2ListSize);

        adapter.clear();
        adapter.addAll(networkList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                onSim2ItemClicked(operatorList, parent, view, position, id));
    }

    private void onLoadSim2Failed(int tabId, BelraLiaCommandException e) {
        showLoadFailure(tabId, e);
    }

    /**
     * Also unhides the container each time, so success and failure paths both leave the outer view
     * shown with exactly one of emptyView and listView visible.
     */
    public final void setEmptyViewVisible(boolean isEmpty) {
        container.setVisibility(View.VISIBLE);
        if (isEmpty) {
            LogUtils.logInfo(LOG_TAG, "setEmptyView (%s)", tabId);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the editor's arguments and swaps the editor in; the keys set are type_action, index,
     * name, id, act_gsm, act_gsm_compact, act_utran, new_item and, with multi-SIM enabled, sim_id.
     */
    public final void transitToEditorFragment(int type, int index, String name, String id, int actGsm,
            int actGsmCompact, int actUtran, boolean isNewOperator, int simId) {
        LogUtils.logInfo(LOG_TAG, "transitToEditorFragment (%s)", simId);

        Fragment preferredNetworkFrag = Fragment.instantiate(
                getContext(), PreferredNetworkEditorFragment.class.getName());

        Bundle b = new Bundle();
        b.putInt("type_action", type);
        b.putInt("index", index);
        b.putString("name", name);
        b.putString("id", id);
        b.putInt("act_gsm", actGsm);
        b.putInt("act_gsm_compact", actGsmCompact);
        b.putInt("act_utran", actUtran);
        b.putBoolean("new_item", isNewOperator);
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            b.putInt("sim_id", simId);
        }
        // Copied last, so any key already in this fragment's arguments, such as sim_id, overwrites
        // the value set just above.
        b.putAll(getArguments());

        preferredNetworkFrag.setArguments(b);
        // In multi-SIM mode the activity's manager resolves R.id.container in the activity;
        // otherwise the child manager resolves it inside this fragment's own layout, the
        // LinearLayout found in initViews.
        FragmentManager fm = isMultiSim ? getActivity().getSupportFragmentManager() : getChildFragmentManager();
        // addToBackStack lets Back return to the list; commitAllowingStateLoss does not throw
        // after the activity state is saved, but the transaction can then be lost on restore.
        SeslFragmentTransaction.setAnimations(fm.beginTransaction())
                .replace(R.id.container, preferredNetworkFrag)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside multi-SIM mode the fragment must have arguments holding "sim_id", since
        // getArguments() is dereferenced here.
        tabId = isMultiSim ? BelraLiaUtils.getCurrentSlotId() : getArguments().getInt("sim_id");
        LogUtils.logInfo(LOG_TAG, "onCreate : mTabId (%s)", tabId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops items already in the menu, leaving only the add item with id 1, the id
        // that onOptionsItemSelected and onPrepareOptionsMenu check.
        menu.clear();
        menu.add(0, 1, 0, getResources().getString(R.string.add));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfo(LOG_TAG, "onCreateView");

        View v = inflater.inflate(R.layout.fragment_preferred_network_list, container, false);

        initViews(v);

        // Without this call the fragment's options menu callbacks are not invoked.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Asks the activity to rebuild its options menu so it no longer includes the item this
        // fragment added.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Uses the current slot in multi-SIM mode and the default subscription's phone id
        // otherwise; 0 picks sim1ListSize and any other value sim2ListSize. With three entries on
        // slot 0 the new operator gets index 3, one past the last zero-based index.
        int listSize = isMultiSim ? BelraLiaUtils.getCurrentSlotId() == 0 ?
                sim1ListSize : sim2ListSize : TelephonyUtils.getDefaultSubscriptionPhoneId() == 0 ?
                sim1ListSize : sim2ListSize;
        if (id == 1) {
            LogUtils.logInfo(
                    LOG_TAG, "onOptionsItemSelected : listSize (%s)", listSize);
            // the list size is passed as the index of the new operator
            transitToEditorFragment(
                    defaultType, listSize, "", "", 0, 0, 0,
                    true, BelraLiaUtils.getCurrentSlotId());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Applies the same slot rule as the add handler; any phone type other than GSM disables
        // the add item, and the null check covers a menu without item 1.
        int phoneTypeSlot = isMultiSim ? NetworkProxy.getPhoneTypeForSlot(BelraLiaUtils.getCurrentSlotId())
                : NetworkProxy.getPhoneTypeForSlot(TelephonyUtils.getDefaultSubscriptionPhoneId());
        LogUtils.logInfo(LOG_TAG, "phoneTypeSlot : %s", phoneTypeSlot);
        if (phoneTypeSlot != TelephonyManager.PHONE_TYPE_GSM) {
            MenuItem menuItem = menu.findItem(1);
            if (menuItem != null) menuItem.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        int phoneTypeSlot = isMultiSim ? NetworkProxy.getPhoneTypeForSlot(BelraLiaUtils.getCurrentSlotId())
                : NetworkProxy.getPhoneTypeForSlot(TelephonyUtils.getDefaultSubscriptionPhoneId());
        LogUtils.logInfo(LOG_TAG, "onStart : phoneTypeSlot : %s", phoneTypeSlot);
        // Non-GSM slots skip the repository load entirely and only show the empty view.
        if (phoneTypeSlot != TelephonyManager.PHONE_TYPE_GSM) {
            setEmptyViewVisible(true);
        } else {
            inflatePreferredNetworkList(tabId);
        }
        super.onStart();
    }

    /**
     * Flags are tested in order and the first match wins, so gsmAct 1 with utranAct 2 yields the
     * first string, not the last; only the value 1 (or 2 for utranAct) counts, and no match
     * returns an empty string.
     */
    public final String getNetworkTypeName(PreferredNetworkInfo val) {
        if (val.gsmAct == 0x01) {
            return AppContext.get().getString(R.string.preferred_network_list_wcdma);
        } else if (val.gsmCompactAct == 0x01) {
            return AppContext.get().getString(R.string.preferred_network_list_compact);
        } else if (val.utranAct == 0x01) {
            return AppContext.get().getString(R.string.preferred_network_list_gsm);
        } else if (val.utranAct == 0x02) {
            return AppContext.get().getString(R.string.preferred_network_list_utran);
        } else {
            return "";
        }
    }

    public final void inflatePreferredNetworkList(int tab) {
        LogUtils.logInfo(LOG_TAG, "inflatePreferredNetworkList : tabId (%s)", tab);
        // Tab 0 reads PreferredNetworkInfo and every other value, not only 1, reads
        // OperatorInfoLite; the tab reaches the error handlers only for logging.
        if (tab == 0) {
            BelraLiaApi.getInstance()
                    .getRepository(PreferredNetworkInfo.class)
                    .getLiveAll()
                    .onSuccess(list -> onLoadPreferredNetworkList(list))
                    .onError(e -> onLoadSim1Failed(tab, e));
        } else {
            BelraLiaApi.getInstance()
                    .getRepository(OperatorInfoLite.class)
                    .getLiveAll()
                    .onSuccess(list -> onLoadPreferredNetworkListSim2(list))
                    .onError(e -> onLoadSim2Failed(tab, e));
        }
    }

    /**
     * Must run before any load callback, since those use container, listView, emptyView and
     * adapter; onCreateView calls it, and the lifecycle runs onCreateView before onStart starts
     * loading.
     */
    public final void initViews(View root) {
        container = (LinearLayout) root.findViewById(R.id.container);
        listView = (ListView) root.findViewById(R.id.list_view);
        emptyView = (AppCompatTextView) root.findViewById(R.id.empty_view);

        // 15: all four corners rounded
        SemView.semSetRoundedCorners(container, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(container, 
                SemView.SEM_ROUNDED_CORNERS_ALL,
                getContext().getColor(R.color.sec_widget_background_color));

        // The two-argument ArrayAdapter constructor needs the item layout's root to be a TextView;
        // a new adapter replaces the static one on every view creation.
        adapter = new ArrayAdapter<String>(getContext(),
                R.layout.preferred_network_list_item);
    }

    /**
     * Shared by both slots' failure paths; it only logs and shows the empty view, leaving adapter
     * contents and list sizes as they were.
     */
    public final void showLoadFailure(int tabId, BelraLiaCommandException e) {
        LogUtils.logError(LOG_TAG, "getPreferredNetworkInfoList SIM %s failed : %s", tabId, e);
        setEmptyViewVisible(true);
    }
}
