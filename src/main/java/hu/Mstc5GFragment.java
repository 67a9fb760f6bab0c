/*
 * Binds one switch to a boolean in the private "Mstc5GFragment" preferences file, reading it when
 * the view is created and writing it on every toggle. Which key is used depends on the
 * controller's slot, so each key keeps its own value.
 */
package hu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.network2.BandSelectionController;
import com.samsung.android.app.telephonyui.R;

/**
 * Hidden network setting: one MSTC 5G switch for the controller's slot, kept in this screen's
 * preferences (slot 0 under "isMstc5gEnabled", other slots under "isMstc5gEnabledSlot2").
 */
public class Mstc5GFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hidden_mstc5g, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences prefs = requireContext().getSharedPreferences("Mstc5GFragment", Context.MODE_PRIVATE);
        // The slot is read once here, so the switch keeps using this key for as long as this view
        // exists.
        String key = BandSelectionController.getInstance().getSlotId() == 0 ? "isMstc5gEnabled" : "isMstc5gEnabledSlot2";
        SwitchCompat mstcSwitch = view.findViewById(R.id.mstc5g_switch);
        // A key that was never written reads as off.
        mstcSwitch.setChecked(prefs.getBoolean(key, false));
        // apply() updates the in-memory value at once and writes to disk in the background, so the
        // toggle does not block the UI thread.
        mstcSwitch.setOnCheckedChangeListener((button, isChecked) -> prefs.edit().putBoolean(key, isChecked).apply());
    }
}
