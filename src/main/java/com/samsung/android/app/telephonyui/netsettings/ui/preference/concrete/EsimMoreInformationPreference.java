/*
 * Opens the eSIM detail screen for one profile when tapped, and closes the hosting activity once
 * that screen returns success. The profile's ICCID is read from the shared settings store under
 * this preference's own key. The launch goes through the PreferenceCallbacks host supplied by
 * setCallback, with the key passed as the last argument. The preference also enables or disables
 * itself to follow any changed preference whose key contains MASTER_SWITCH.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaManager;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaStore;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.ESimMoreInformationActivity;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.FragmentPauseListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.PreferenceCallbacks;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.SubPreferenceHost;
import com.samsung.android.app.telephonyui.utils.d.Logger;
import com.samsung.android.app.telephonyui.utils.g.MetricsLogger;

/**
 * EsimMoreInformationPreference element
 */
public class EsimMoreInformationPreference extends Preference implements PreferenceCallbacks.ProgressCallbacks, FragmentPauseListener, SubPreferenceHost {
    private static final String TAG = "NU.EsimMoreInformationPreference";

    /**
     * Shared store taken from the BelraLiaManager singleton, read here for the ICCID stored under
     * this preference's key.
     */
    protected final BelraLiaStore prefStore;
    /**
     * Assigned only by setCallback and must be set before a click; otherwise the
     * NullPointerException lands in the generic catch and nothing starts.
     */
    private PreferenceCallbacks mHost;

    public EsimMoreInformationPreference(Context cxt) {
        super(cxt);
        setOnPreferenceClickListener(this::handleClick);
        prefStore = BelraLiaManager.getInstance().getStore();
    }

    private boolean handleClick(Preference preference) {
        Logger.d(TAG, "onPreferenceClick");
        MetricsLogger.log("CONN310", "CONN3103");
        try {
            // Falls back to an empty string when the key has no stored value, so the activity
            // still starts, with an empty ICCID extra.
            String iccid = prefStore.getString(getKey(), "");
            Intent intent = new Intent(getContext(), ESimMoreInformationActivity.class);
            intent.putExtra("ICCID", iccid);
            // Request code 0 is the same value onActivityResult checks before finishing the
            // activity.
            mHost.startActivityForResult(intent,  0, null, getKey());
        } catch (ActivityNotFoundException anfe) {
            Logger.e(TAG, anfe, "Activity for adding calls isn't found.");
        } catch (Exception e) {
            Logger.e(TAG, "ESimMoreInformationActivity - Failed to startActivity", e);
        }
        // Returns true in every case, including failed launches, so the click is always treated as
        // handled.
        return true;
    }

    private AppCompatActivity getActivity() {
        // Assumes the context is a ContextWrapper whose base context is an AppCompatActivity; any
        // other context type makes these casts throw ClassCastException.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    @Override
    public void setCallback(PreferenceCallbacks host) {
        mHost = host;
    }

    @Override
    public void setListener(Listener listener) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult() Request: %s Result: %s", requestCode, resultCode);
        // Only a successful return for request code 0 finishes the host; cancelled results and
        // other codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // Skips finish when the activity is already finishing, so finish is not requested
            // twice.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onFragmentPause() {
        Logger.d(TAG, "onFragmentPause");

    }

    @Override
    public void onPreferenceChange(Preference preference, Object newValue) {
        // Matching uses contains, so any key that includes MASTER_SWITCH counts; newValue must be
        // a Boolean or the cast throws.
        if (preference.getKey().contains("MASTER_SWITCH")) {
            setEnabled((boolean) newValue);
        }
    }
}
