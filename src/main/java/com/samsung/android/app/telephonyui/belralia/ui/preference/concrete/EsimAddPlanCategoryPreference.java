/*
 * Groups the eSIM-add child rows and decides whether the category and each child is visible.
 * Visibility is recomputed in finish() and on every progress-state change. A search-again click in
 * the shared view model forces the category visible. Otherwise the carrier region chooses which
 * children show (only for lock-restricted VZW/USC) and which progress states allow the category to
 * show at all. The constructor takes the view model from the activity, so the context must wrap an
 * AppCompatActivity.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.callback.Finishable;
import app.callback.LifecycleNotifier;

import app.carrier2.EsimUtilFeature;

import app.log.LogUtils;

import app.sim.dialog.EsimProgressPolicy;

import app.sim2.EsimAddProgressState;

import app.simcard.LayoutIds;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;


import java.util.EnumSet;

public class EsimAddPlanCategoryPreference extends PreferenceCategory implements Finishable, LifecycleNotifier {
    private static final String TAG = "NU.EsimAddPlanCategoryPreference";

    public EsimAddViewModel viewModel;

    public EsimAddPlanCategoryPreference(Context context) {
        super(context);
        setLayoutResource(LayoutIds.ESIM_ADD_CATEGORY_LAYOUT);
        initViewModel();
    }

    private void onEsimStateChanged(EsimAddProgressState state) {
        updatePreference();
    }

    public static boolean matchesKey(Preference preference, BelraLiaKey key) {
        return key.name().equals(preference.getKey());
    }

    public final void configureVisibleChildren(EsimProgressPolicy.CarrierRegion carrier) {
        switch (carrier) {
            case VZW:
            case USC: {
                // Any other region, or a VZW/USC region that is not lock-restricted, leaves each
                // child's visibility as it is.
                if (!carrier.isLockRestricted()) {
                    return;
                }
                // The set starts empty. If neither feature applies, every child is hidden, and
                // updatePreference then hides the whole category.
                EnumSet<BelraLiaKey> allowed = EnumSet.noneOf(BelraLiaKey.class);
                if (EsimUtilFeature.isEidSearchSupported()) {
                    allowed.add(BelraLiaKey.SIMCARD_SEARCH_FOR_ESIM_AGAIN_MENU);
                }
                if (isOdaD2dOldPlanEnabled()) {
                    allowed.add(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN);
                }
                setVisibleChildren(allowed);
                LogUtils.logInfo(TAG, "configureVisibleChild, %s", allowed);
                break;
            }
        }
    }

    public final AppCompatActivity getActivity() {
        // Casts the context's base context straight to AppCompatActivity; any other kind of
        // context throws ClassCastException.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    public final boolean hasVisibleChild() {
        for (int index = 0; index < getPreferenceCount(); index++) {
            if (getPreference(index).isVisible()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isOdaD2dOldPlanEnabled() {
        return BelraLiaKey.SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.isEnabled();
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(getActivity()).get(EsimAddViewModel.class);
    }

    public final void setVisibleChildren(EnumSet<BelraLiaKey> visibleKeys) {
        for (int i = 0; i < getPreferenceCount(); i++) {
            Preference child = getPreference(i);
            // A child stays visible only if its key equals the name of one of the allowed keys.
            child.setVisible(visibleKeys.stream().anyMatch(key -> matchesKey(child, key)));
        }
    }

    public final void updatePreference() {
        // This return skips the child and state checks, so the category shows even with every
        // child hidden.
        if (viewModel.isSearchAgainClicked()) {
            LogUtils.logInfo(TAG, "updatePreference, SearchForEsimAgainMenu is Displayed");
            setVisible(true);
            return;
        }
        EsimProgressPolicy.CarrierRegion carrier = EsimProgressPolicy.INSTANCE.getRegion();
        configureVisibleChildren(carrier);
        // The category shows only when the current progress state is one of the region's states
        // and at least one child is visible.
        boolean inVisibleState = carrier.getStates().contains(EsimAddProgressState.getCurrent());
        setVisible((inVisibleState && hasVisibleChild()));
        LogUtils.logInfo(TAG, "updatePreference, carrier : %s, isVisibleState : %s", carrier, inVisibleState);
    }

    @Override
    public void finish() {
        updatePreference();
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider provider) {
        EsimAddProgressState.observeState().observe(provider.getLifecycleOwner(), state -> onEsimStateChanged(state));
    }
}
