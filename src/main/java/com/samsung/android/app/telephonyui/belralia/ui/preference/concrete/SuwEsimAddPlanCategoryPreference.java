/*
 * Category on the setup eSIM-add screen whose visibility follows a view model shared with the host
 * activity and the global add-progress state. updatePreference is the single decision point,
 * reached from finish, onUpdate and the observers registered in attachNotifier. With ODA support
 * the category stays hidden until ODA is done or in progress; a search-again click forces it
 * visible; otherwise the carrier region decides which children show, and the category appears only
 * when the current state is in the region's set and at least one child is visible.
 * onBindViewHolder adjusts the header text by country and ODA state.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.OnUpdateListener;
import app.carrier2.EsimUtilFeature;
import app.carrier2.SalesCodeFeature;
import app.dialogs.EsimUtils;
import app.esim.gmstransfer.GmsNumberTransfer;
import app.log.LogUtils;
import app.oda.event2.OdaUtils;
import app.sim.dialog.EsimProgressPolicy;
import app.sim.dialog.QuickSetupHelper;
import app.sim2.EsimAddProgressState;
import app.sim2.SuwEsimActivationType;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;

import java.util.EnumSet;

public class SuwEsimAddPlanCategoryPreference extends PreferenceCategory
        implements Finishable, OnUpdateListener, LifecycleNotifier {
    /**
     * Obtained from the host activity's ViewModelProvider, so every component asking the same
     * activity for this class gets the same instance.
     */
    public final EsimAddViewModel viewModel;

    public SuwEsimAddPlanCategoryPreference(Context context) {
        super(context);
        LogUtils.logInfo("NU.SuwEsimAddPlanCategoryPreference", "SuwEsimAddPlanCategoryPreference()");
        setLayoutResource(LayoutIds.layout_esim_add_progress);
        // Requires the context to be a ContextWrapper whose base is an AppCompatActivity;
        // otherwise the cast in getHostActivity throws here in the constructor.
        viewModel = new ViewModelProvider(getHostActivity()).get(EsimAddViewModel.class);
        if (OdaUtils.isOdaSupported()) {
            new QuickSetupHelper().updateOneUiVersion(this);
            GmsNumberTransfer.updateEsimTransferAvailable(getContext());
        }
    }

    private void onOdaCompleteChanged(Boolean is) {
        updatePreference();
    }

    private void onDeviceStateChanged(EsimAddProgressState state) {
        updatePreference();
    }

    public final boolean isOdaPlanVisible() {
        QuickSetupHelper quickSetupHelper = new QuickSetupHelper();
        QuickSetupHelper.PairedState deviceInfo = new QuickSetupHelper().getPairedState();
        LogUtils.logInfo("NU.SuwEsimAddPlanCategoryPreference", "QuickSetupHelper deviceInfo %s", deviceInfo);
        // The region check comes first: in that region only D2D receive support decides.
        // Elsewhere, a device paired under that older version shows the plan only when the source
        // is not the manufacturer vendor; every other pairing state falls back to D2D receive
        // support.
        if (SuwEsimActivationType.VZW.isCurrent()) {
            return OdaUtils.isD2dRecvSupported();
        }
        if (deviceInfo == QuickSetupHelper.PairedState.PAIRED_UNDER_ONEUI5_0) {
            return !quickSetupHelper.isSourceManufacturerVendor();
        }
        return OdaUtils.isD2dRecvSupported();
    }

    public final AppCompatActivity getHostActivity() {
        // The base context is the hosting activity
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    public final void updatePreference() {
        if (OdaUtils.isOdaSupported()) {
            boolean isOdaComplete = viewModel.isOdaDone();
            LogUtils.logInfo("NU.SuwEsimAddPlanCategoryPreference", "updatePreference() isOdaComplete = %s, curState = %s",
                    isOdaComplete, EsimAddProgressState.getCurrent());
            // With ODA supported but neither done nor in progress, the category is hidden and the
            // later checks never run.
            if (!isOdaComplete && !viewModel.isOdaProcessing()) {
                setVisible(false);
                return;
            }
        }
        // A search-again click overrides the region and state checks below.
        if (viewModel.isSearchAgainClicked()) {
            LogUtils.logInfo("NU.SuwEsimAddPlanCategoryPreference", "updatePreference, SuwSearchForEsimAgainMenu" +
                    " is Displayed");
            setVisible(true);
            return;
        }
        final EsimProgressPolicy.CarrierRegion carrier = EsimProgressPolicy.INSTANCE.getRegion();
        // Children are configured first because hasVisiblePreference reads their visibility on the
        // next lines.
        configureVisibleChildren(carrier);
        boolean isVisibleState = carrier.getStates().contains(EsimAddProgressState.getCurrent());
        setVisible(isVisibleState && hasVisiblePreference());
        LogUtils.logInfo("NU.SuwEsimAddPlanCategoryPreference", "updatePreference, carrier : %s, isVisibleState : %s",
                carrier, isVisibleState);
    }

    public final boolean hasVisiblePreference() {
        // Stops at the first visible child; an empty category returns false, which hides it.
        for (int i = 0, count = getPreferenceCount(); i < count; i++) {
            if (getPreference(i).isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {
        updatePreference();
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider ownerProvider) {
        // The observers are tied to the owner's lifecycle. Each emitted change reruns
        // updatePreference().
        LifecycleOwner owner = ownerProvider.getLifecycleOwner();
        if (OdaUtils.isOdaSupported()) {
            viewModel.getOdaCompleteLiveData().observe(owner, this::onOdaCompleteChanged);
        }
        EsimAddProgressState.observeState().observe(owner, this::onDeviceStateChanged);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The layout set in the constructor must hold a TextView with this id.
        TextView view = (TextView)holder.findViewById(ViewIds.category_text);
        if (SalesCodeFeature.CountryCode.CANADA.isCurrentCountry()
                && EsimUtils.isEsimFeatureEnabled()) {
            view.setText(StringRes.esim_add_plan_canada_summary);
        } else {
            // Outside the country branch the text is only cleared while ODA is in progress;
            // otherwise whatever the layout and binding put there stays.
            if (viewModel.isOdaProcessing()) {
                view.setText(null);
            }
        }
    }

    @Override
    public void onUpdate() {
        LogUtils.logInfo("NU.SuwEsimAddPlanCategoryPreference", "onUpdate()");
        updatePreference();
    }

    /**
     * Each child is shown only if its key equals the name of a key in the set; a child without a
     * key, or an empty set, ends up hidden.
     */
    public final void setChildrenVisibility(EnumSet<BelraLiaKey> visibleKeys) {
        final int count = getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preference = getPreference(i);
            boolean isVisible = visibleKeys.stream().anyMatch(key -> matchesKey(preference, key));
            preference.setVisible(isVisible);
        }
    }

    public static boolean matchesKey(Preference preference, BelraLiaKey key) {
        return key.name().equals(preference.getKey());
    }

    /**
     * Only the two grouped region cases, and only when lock-restricted, change children; every
     * other region leaves their visibility as it was. The set-up-later entry is always shown; for
     * example, with EID search unsupported and no ODA plan it is the only visible child.
     */
    public final void configureVisibleChildren(EsimProgressPolicy.CarrierRegion carrier) {
        EnumSet<BelraLiaKey> visibleKeys;
        switch (carrier) {
            case VZW:
            case USC:
                if (!carrier.isLockRestricted()) {
                    return;
                }
                visibleKeys = EnumSet.noneOf(BelraLiaKey.class);
                if (EsimUtilFeature.isEidSearchSupported()) {
                    visibleKeys.add(BelraLiaKey.SUW_SEARCH_FOR_ESIM_AGAIN_MENU);
                }
                if (isOdaPlanVisible()) {
                    visibleKeys.add(BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN);
                }
                visibleKeys.add(BelraLiaKey.SUW_SET_UP_LATER_IN_SETTINGS);
                LogUtils.logInfo("NU.SuwEsimAddPlanCategoryPreference", "configureVisibleChild, %s", visibleKeys);
                setChildrenVisibility(visibleKeys);
                break;
            default: break;
        }
    }
}
