package app.belralia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.belralia.ui.esim.LockMobilePlanActivity;

import app.log.LogUtils;
import app.sim.SimPreferenceUtils;
import app.simcard.StringRes;

/**
 * The screen of the SIMCARD_ESIM_LOCK_MOBILE_PLAN_SETTINGS row: one switch for the lock on adding
 * mobile plans ("lock_add_profile", which the QR transfer checks while the screen is locked).
 * Turning the lock off asks the user to confirm who they are first (LockMobilePlanActivity).
 */
public class EsimLockMobilePlanModeFragment extends androidx.preference.PreferenceFragmentCompat {
    public static final String TAG = EsimLockMobilePlanModeFragment.class.getName();
    public static final String KEY_LOCK_ADD_PROFILE = "lock_add_profile";
    private static final String LOG_TAG = "NU.EsimLockMobilePlanModeFragment";

    private SwitchPreferenceCompat lockSwitch;
    private final ActivityResultLauncher<Intent> confirmLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onConfirmResult);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = getPreferenceManager().getContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        lockSwitch = new SwitchPreferenceCompat(context);
        lockSwitch.setKey(KEY_LOCK_ADD_PROFILE);
        lockSwitch.setPersistent(false);
        lockSwitch.setTitle(StringRes.esim_lock_add_mobile_plan_title);
        lockSwitch.setSummary(StringRes.esim_lock_add_mobile_plan_summary);
        lockSwitch.setChecked(SimPreferenceUtils.getFlag(context, KEY_LOCK_ADD_PROFILE));
        lockSwitch.setOnPreferenceChangeListener(this::onLockChanged);
        screen.addPreference(lockSwitch);
        setPreferenceScreen(screen);
    }

    private boolean onLockChanged(Preference preference, Object newValue) {
        boolean lock = (Boolean) newValue;
        LogUtils.logInfo(LOG_TAG, "onLockChanged : %s", lock);
        if (lock) {
            SimPreferenceUtils.putBooleanPreference(requireContext(), KEY_LOCK_ADD_PROFILE, true);
            return true;
        }
        Intent intent = new Intent(requireContext(), LockMobilePlanActivity.class);
        intent.putExtra("request", 1014);
        confirmLauncher.launch(intent);
        return false;
    }

    private void onConfirmResult(ActivityResult result) {
        LogUtils.logInfo(LOG_TAG, "onConfirmResult : %s", result.getResultCode());
        if (result.getResultCode() == Activity.RESULT_OK) {
            SimPreferenceUtils.putBooleanPreference(requireContext(), KEY_LOCK_ADD_PROFILE, false);
            lockSwitch.setChecked(false);
        }
    }
}
