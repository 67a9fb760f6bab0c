package hu;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import app.log.LogUtils;
import app.network2.BandSelectionController;
import app.network2.NetworkModeItem;
import app.zentevex.NetworkModeController;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Hidden network setting: the network modes of BandSelectionController as a single-choice list for
 * the controller's slot. The row of the mode the phone reports for the slot is checked; a tap sets that
 * mode in the phone through NetworkModeController, and the row of the mode the phone then holds is checked.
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
        NetworkModeController.getInstance().loadPreferredNetworkType(requireContext(), this::showSavedMode,
                BandSelectionController.getInstance().getSlotId());
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        int slotId = BandSelectionController.getInstance().getSlotId();
        int mode = networkModes.get(position).getValue();
        LogUtils.logInfo(TAG, "onListItemClick slotId(%s) networkMode(%s)", slotId, mode);
        NetworkModeController controller = NetworkModeController.getInstance();
        controller.setRequestedNetworkType(mode);
        controller.setPreferredNetworkType(new SemTelephoneSDK(requireContext()), this::showSavedMode, slotId);
    }

    /** Checks the row of the mode the phone holds for the slot. */
    public void showSavedMode() {
        int saved = NetworkModeController.getInstance().getSavedNetworkType();
        for (int i = 0; i < networkModes.size(); i++) {
            if (networkModes.get(i).getValue() == saved) {
                getListView().setItemChecked(i, true);
            }
        }
    }
}
