/*
 * Shows the shared BandSelectionController's network modes as a single-choice list under a switch,
 * and writes every change straight back to the controller. The view is inflated first;
 * onViewCreated then finds both widgets, fills the list, restores the saved choice and switch
 * state, and only after that installs the listeners.
 */
package hu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.network2.BandSelectionController;
import app.network2.NetworkModeItem;
import com.samsung.android.app.telephonyui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hidden network setting: the band selection mode switch and the network mode it keeps, both per
 * slot in BandSelectionController. The list is enabled only while band selection mode is on.
 */
public class BandSelectionFragment extends Fragment {

    /**
     * Null until onViewCreated assigns it from the inflated layout.
     */
    public SwitchCompat modeSwitch;
    public ListView modeList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hidden_band_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BandSelectionController controller = BandSelectionController.getInstance();
        modeSwitch = view.findViewById(R.id.band_selection_switch);
        modeList = view.findViewById(R.id.band_selection_list);
        // Names are added in getNetworkModes order, so a row position is the same index that
        // setSavedNetworkModeIndex stores and getSavedNetworkModeIndex returns.
        List<String> names = new ArrayList<>();
        for (NetworkModeItem item : controller.getNetworkModes()) {
            names.add(item.getName());
        }
        modeList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        modeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        modeList.setItemChecked(controller.getSavedNetworkModeIndex(), true);
        modeList.setOnItemClickListener((parent, v, position, id) -> controller.setSavedNetworkModeIndex(position));
        // The switch state is set before its listener is installed, so restoring it does not call
        // setBandSelectionMode again.
        modeSwitch.setChecked(controller.isBandSelectionMode());
        // Matches the list's enabled state to the restored switch, because the listener below only
        // reacts to later toggles.
        modeList.setEnabled(modeSwitch.isChecked());
        // Each toggle stores the mode in the controller and enables or disables the list together,
        // so list taps are possible only while the switch is on.
        modeSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            controller.setBandSelectionMode(isChecked);
            modeList.setEnabled(isChecked);
        });
    }
}
