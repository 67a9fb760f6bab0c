package com.samsung.android.app.telephonyui.belralia.ui.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.belralia.ui.PreferenceFactory;
import app.callback.ActivityLauncher;
import app.callback.PreferenceGroupCallbacks;
import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.PreferenceChangeController;
import app.callback.Refreshable;
import app.callback.Resettable;
import app.callback.StateSaver;
import app.esim.BelraLiaUtils;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import callback.AttachListener;
import callback.PauseListener;
import callback.ResumeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The network settings screen of one BelraLiaKey (the "rootKey" argument, ROOT when none): its
 * rows are the keys that BelraLiaApi lists under it, each built by PreferenceFactory, and a row
 * that is a group holds the keys listed under its own key; the rows keep their values in the
 * network settings store. The screen hands its lifecycle to the rows that ask for it: once the
 * rows are added, AttachListener (with the saved state) and StateSaver (with the slot) and LifecycleNotifier
 * (this screen as the owner); Finishable/ResumeListener when it resumes, Resettable/PauseListener
 * when it pauses, Refreshable when it is destroyed; and a row's change (PreferenceChangeController)
 * is told to every other row. Rows that start a screen for a result (ActivityResultListener) get
 * this screen as their launcher, and the result goes back to the row that asked for it.
 */
public class PreferenceKeys extends PreferenceFragmentCompat implements LifecycleNotifier.NotifierOwnerProvider, ActivityLauncher {
    public static final String DEFAULT_FRAGMENT = PreferenceKeys.class.getName();
    public static final String SUMMARY = DEFAULT_FRAGMENT;
    private static final String TAG = "NU.PreferenceKeys";

    private final List<Preference> rows = new ArrayList<>();
    /** The key of the row that started each pending request, by request code. */
    private final Map<Integer, String> requesters = new HashMap<>();

    public BelraLiaKey getRootKey() {
        Bundle args = getArguments();
        String name = args == null ? null : args.getString("rootKey");
        return name == null ? BelraLiaKey.ROOT : BelraLiaKey.valueOf(name);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setPreferenceDataStore(BelraLiaApi.getInstance().getDataStore());
        // The rows get the styled context that wraps the host activity, as their getBaseContext() casts expect.
        Context context = new androidx.appcompat.view.ContextThemeWrapper(getPreferenceManager().getContext(), getPreferenceManager().getContext().getTheme());
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        screen.setKey(getRootKey().name());
        setPreferenceScreen(screen);
        rows.clear();
        addChildren(context, screen, getRootKey());
        for (Preference row : new ArrayList<>(rows)) {
            join(row, savedInstanceState);
        }
        LogUtils.logInfo(TAG, "onCreatePreferences %s : %s rows", getRootKey(), rows.size());
    }

    /** Hands a row what the screen gives its rows. */
    private void join(Preference row, Bundle savedInstanceState) {
        if (row instanceof PreferenceChangeController) {
            ((PreferenceChangeController) row).setChangeListener(this::onRowChanged);
        }
        if (row instanceof PreferenceGroupCallbacks) {
            ((PreferenceGroupCallbacks) row).setListener(groupListener);
        }
        if (row instanceof AttachListener) {
            ((AttachListener) row).onAttachedToParent(savedInstanceState);
        }
        if (row instanceof StateSaver) {
            ((StateSaver) row).saveState(slotState());
        }
        if (row instanceof LifecycleNotifier) {
            ((LifecycleNotifier) row).attachNotifier(this);
        }
        if (row instanceof ActivityLauncher.ActivityResultListener) {
            ((ActivityLauncher.ActivityResultListener) row).setLauncher(this);
        }
    }

    /** The SIM the rows show ("sim_id"): a tab's own slot, else the current slot (the screen's "slot_id"). */
    private Bundle slotState() {
        Bundle args = getArguments();
        Bundle state = new Bundle(1);
        state.putInt("sim_id", args == null ? BelraLiaUtils.getCurrentSlotId() : args.getInt("sim_id", BelraLiaUtils.getCurrentSlotId()));
        return state;
    }

    /**
     * A group that grows with the data (one eSIM row a profile) asks for a row of a key, which is
     * added to it and joined like the others, and hands back a row it drops (its removePreferences).
     */
    private final PreferenceGroupCallbacks.PreferenceListener groupListener = new PreferenceGroupCallbacks.PreferenceListener() {
        @Override
        public void onSettingAdded(PreferenceGroup group, BelraLiaKey key) {
            Preference pref = PreferenceFactory.getInstance().createPreference(group.getContext(), key);
            if (pref.getKey() == null) {
                pref.setKey(key.name());
            }
            group.addPreference(pref);
            rows.add(pref);
            join(pref, null);
        }

        @Override
        public void onPreferenceAdded(PreferenceGroup group, Preference preference) {
            group.removePreference(preference);
            rows.remove(preference);
        }
    };

    private void addChildren(Context context, PreferenceGroup group, BelraLiaKey key) {
        List<BelraLiaKey> keys = BelraLiaApi.getInstance().getKeys(key);
        if (keys == null) {
            return;
        }
        for (BelraLiaKey child : keys) {
            Preference pref = PreferenceFactory.getInstance().createPreference(context, child);
            if (pref.getKey() == null) {
                pref.setKey(child.name());
            }
            group.addPreference(pref);
            rows.add(pref);
            if (pref instanceof PreferenceGroup && !(pref instanceof PreferenceScreen)) {
                addChildren(context, (PreferenceGroup) pref, child);
            }
        }
    }

    /** Every other row hears of a row's new value. */
    public void onRowChanged(Preference source, Object value) {
        for (Preference row : rows) {
            if (row != source && row instanceof PreferenceChangeController) {
                ((PreferenceChangeController) row).notifyChange(source, value);
            }
        }
    }

    /** The rows of this screen, in the order they were added. */
    public List<Preference> getRows() {
        return rows;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The screen, not its view: a row joined while the view is up (a group's added row) is joined
        // once, and keeps hearing its observers after the view is rebuilt on the way back to the screen.
        return this;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options, String moduleName) {
        requesters.put(requestCode, moduleName);
        startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String moduleName = requesters.remove(requestCode);
        for (Preference row : rows) {
            if (row instanceof ActivityLauncher.ActivityResultListener && row.getKey().equals(moduleName)) {
                ((ActivityLauncher.ActivityResultListener) row).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Preference row : rows) {
            if (row instanceof Finishable) {
                ((Finishable) row).finish();
            }
            if (row instanceof ResumeListener) {
                ((ResumeListener) row).onFragmentResume();
            }
        }
    }

    @Override
    public void onPause() {
        for (Preference row : rows) {
            if (row instanceof Resettable) {
                ((Resettable) row).reset();
            }
            if (row instanceof PauseListener) {
                ((PauseListener) row).onFragmentPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        for (Preference row : rows) {
            if (row instanceof Refreshable) {
                ((Refreshable) row).refresh();
            }
        }
        super.onDestroy();
    }

    /**
     * An edit-text row (CustomEditTextPreference) gets its own dialog fragment, which hands the
     * row its dialog view and builder (its title, filters and buttons); other rows get the stock dialogs.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof CustomEditTextPreference) {
            CustomEditTextPreference.CustomEditTextDialogFragment fragment =
                    CustomEditTextPreference.CustomEditTextDialogFragment.newInstance(preference.getKey());
            fragment.setTargetFragment(this, 0);
            fragment.show(getParentFragmentManager(), "androidx.preference.PreferenceFragmentCompat.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
