package hu;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import app.log.LogUtils;
import app.network2.BandSelectionController;
import app.network2.NetworkModeItem;
import app.telephony.TelephonyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hidden network setting: the network modes of BandSelectionController as a single-choice list for
 * the controller's slot. The row whose value is the slot's preferred network mode is checked; a tap
 * stores that mode through TelephonyUtils.putPreferredNetworkMode.
 */
public class NetworkModeFragment extends ListFragment {

    private static final String TAG = "HU.NetworkModeFragment";

    public List<NetworkModeItem> networkModes = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        networkModes = BandSelectionController.getInstance().getNetworkModes();
        List<String> names = new ArrayList<>();
        for (NetworkModeItem item : networkModes) {
            names.add(item.getName());
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int current = getCurrentNetworkMode();
        for (int i = 0; i < networkModes.size(); i++) {
            if (networkModes.get(i).getValue() == current) {
                getListView().setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        int slotId = BandSelectionController.getInstance().getSlotId();
        int mode = networkModes.get(position).getValue();
        LogUtils.logInfo(TAG, "onListItemClick slotId(%s) networkMode(%s)", slotId, mode);
        TelephonyUtils.putPreferredNetworkMode(requireContext().getContentResolver(), slotId, mode);
    }

    /** The slot's stored preferred network mode, or -1 when none is stored. */
    public int getCurrentNetworkMode() {
        ContentResolver cr = requireContext().getContentResolver();
        int subId = TelephonyUtils.getSubId(BandSelectionController.getInstance().getSlotId());
        return Settings.Global.getInt(cr, "preferred_network_mode" + subId, -1);
    }
}
