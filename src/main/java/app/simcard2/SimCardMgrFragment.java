/*
 * A preference fragment for one SIM slot's settings that closes itself when the SIM it shows
 * disappears. onCreate takes the key from the "rootKey" argument, works out the slot from it and
 * registers a SimStateCallback with TelephonyManager, which onDestroy unregisters. onResume
 * registers simStateReceiver for SIM state and SIM tray popup broadcasts and onPause unregisters
 * it, so the receiver listens only while the fragment is resumed. Keys that SimSlotHelper reports
 * as eSIM general settings skip the auto-close checks.
 */
package app.simcard2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentManager;

import app.carrier2.SimUtils;
import app.esim.SimSlotHelper;
import app.log.LogUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.SimPreferenceKeys;

import java.util.Optional;

public class SimCardMgrFragment extends SimPreferenceKeys {
    public static final String TAG = "app.simcard2.SimCardMgrFragment";
    // Current key passed into the fragment arguments
    public BelraLiaKey simKey = BelraLiaKey.SIMCARD_GENERAL_SETTING_1;
    public int slot = 0;
    public TelephonyManager telephonyManager;
    public SimStateCallback telephonyCallback;

    /**
     * Closes the fragment on SIM_STATE_CHANGED when the default SIM is absent, or when this
     * fragment shows slot 0 and slot 0 is absent. It also closes on the tray protection popup
     * unless the popup's "dismiss" extra is true; a null action or an eSIM general-setting key
     * leaves the broadcast ignored.
     */
    public final BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && !SimSlotHelper.isEsimGeneralSetting(getSimKey(SimCardMgrFragment.this).name())) {
                if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                    if (SimUtils.isSimAbsentOnDefault() ||
                            (getSlot(SimCardMgrFragment.this) == 0 && SimUtils.isSimAbsentSlot(0))) {
                        closeFragment(SimCardMgrFragment.this);
                    }
                } else if (action.equals("com.samsung.systemui.popup.intent.SIM_CARD_TRAY_PROTECTION_POPUP") &&
                        !intent.getBooleanExtra("dismiss", false)) {
                    closeFragment(SimCardMgrFragment.this);
                }
            }
        }
    };

    /**
     * Static accessors take the fragment explicitly, and the receiver calls them with
     * SimCardMgrFragment.this.
     */
    public static BelraLiaKey getSimKey(SimCardMgrFragment fragment) {
        return fragment.simKey;
    }

    public static int getSlot(SimCardMgrFragment fragment) {
        return fragment.slot;
    }

    public static void closeFragment(SimCardMgrFragment fragment) {
        fragment.finishFragment();
    }

    /**
     * A bundle without "rootKey" gives null here, which Optional.map turns into the default key in
     * onCreate.
     */
    public static String getRootKey(Bundle bundle) {
        return bundle.getString("rootKey");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // DO nothing
    }

    /**
     * Finish this fragment gracefully.
     */
    public final void finishFragment() {
        LogUtils.logInfo("NU.SimCardMgrFragment", "finishFragment");
        // With no attached activity there is no fragment manager, so the call does nothing.
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().remove(this).commit();
            // Besides removing this fragment, it pops the top back stack entry; both the commit
            // and the pop run asynchronously.
            fragmentManager.popBackStack();
        }
    }

    /**
     * A missing bundle or rootKey falls back to SIMCARD_GENERAL_SETTING_1. A rootKey that is not a
     * BelraLiaKey name makes valueOf throw IllegalArgumentException. Any key whose name
     * contains SIMCARD_GENERAL_SETTING_1 maps to slot 0; every other key maps to slot 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Need to get string like "SIMCARD_GENERAL_SETTING_1"
        simKey = Optional.ofNullable(getArguments())
                .map(SimCardMgrFragment::getRootKey)
                .map(BelraLiaKey::valueOf)
                .orElse(BelraLiaKey.SIMCARD_GENERAL_SETTING_1);

        telephonyManager = getContext().getSystemService(TelephonyManager.class);
        // The null check registers the callback at most once per instance, matching the single
        // unregister in onDestroy.
        if (telephonyCallback == null) {
            telephonyCallback = new SimStateCallback();
            telephonyManager.registerTelephonyCallback(getContext().getMainExecutor(), telephonyCallback);
        }
        // slot 1 index 0, slot 2 index 1
        slot = simKey.name().contains("SIMCARD_GENERAL_SETTING_1") ? 0 : 1;
        LogUtils.logInfo("NU.SimCardMgrFragment", "onCreate(), mCurrentKey : %s, mSlot : %s", simKey, slot);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("NU.SimCardMgrFragment", "onDestroy()");
        // telephonyManager is set only in onCreate, so this guards a destroy that follows an
        // onCreate that did not finish.
        if (telephonyManager != null) {
            telephonyManager.unregisterTelephonyCallback(telephonyCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo("NU.SimCardMgrFragment", "onPause()");
        // Pairs with the registration in onResume, because Android throws IllegalArgumentException
        // when a receiver that is not registered is unregistered.
        getContext().unregisterReceiver(simStateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo("NU.SimCardMgrFragment", "onResume()");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("com.samsung.systemui.popup.intent.SIM_CARD_TRAY_PROTECTION_POPUP");
        // RECEIVER_EXPORTED lets broadcasts sent by other processes reach the receiver.
        getContext().registerReceiver(simStateReceiver, filter, Context.RECEIVER_EXPORTED);
        // Checked again on resume because a SIM removed while paused sends nothing to the
        // unregistered receiver.
        if (SimUtils.isSimAbsentOnDefault() && !SimSlotHelper.isEsimGeneralSetting(simKey.name())) {
            finishFragment();
        }
    }
}
