/*
 * A preference that restarts the eSIM EID search when tapped, and shows a spinner while that
 * search runs. Its enabled state is recomputed from network connectivity or bootstrap support
 * whenever the observed network or slot state changes. Its progress flag is set on tap and cleared
 * by any observed search state other than EID_SEARCHING. attachNotifier must run before a tap or a
 * resume, because it creates esimAddViewModel, which startEidSearch and updateProgressState use
 * without a null check. The search request goes through the StatusView given to bind.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.analytics.SamsungAnalyticsLog;
import callback.AttachListener;
import app.callback.LifecycleNotifier;
import callback.ResumeListener;
import app.callback.StatusView;
import app.sim2.EsimAddProgressState;
import app.carrier2.SalesCodeFeature;
import app.carrier2.EsimUtilFeature;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import app.esim.option.EsimAddIntentBuilder;
import app.log.LogUtils;
import app.simcard.ColorResources;
import app.sim4.SimCardManagerUtils2;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.ProgressPreference;

public class SearchForEsimAgainMenuPreference
        extends ProgressPreference
        implements AttachListener, ResumeListener, StatusView.ViewBinder, LifecycleNotifier {

    public final Context context;
    /**
     * Activity-scoped view model, assigned in attachNotifier; null until then.
     */
    public EsimAddViewModel esimAddViewModel;
    /**
     * Receiver of the searchForEid request; while it is null a tap sets progress but sends
     * nothing.
     */
    public StatusView searchPresenter;

    public SearchForEsimAgainMenuPreference(Context context) {
        super(context, null);
        this.context = context;
        setOnPreferenceClickListener(this::onPreferenceTapped);
    }

    /**
     * The emitted state is ignored; enablement is recomputed from current connectivity instead.
     */
    private void onEnablementChanged(EsimAddViewModel.NetworkState state) {
        boolean enable = isEnablePreference();
        setEnabled(enable);
    }

    /**
     * Order matters: the not-found check needs isInProgress() still true, and updateProgressState
     * clears it for every state except EID_SEARCHING, including NOT_FOUND.
     */
    private void onSearchStateChanged(EsimAddProgressState state) {
        showChooseServiceProviderIfNotFound(state);
        updateProgressState(state);
    }

    private void onSlotChanged(Integer integer) {
        boolean enable = isEnablePreference();
        setEnabled(enable);
    }

    /**
     * Nothing in this class sets the preference visible again once the Wi-Fi dialog is dismissed
     * with Not now.
     */
    private void onNotNowClicked(Boolean aBoolean) {
        LogUtils.logInfo("NU.SearchForEsimAgainMenuPreference", "NotNow Clicked For WifiDialog");
        setVisible(false);
    }

    @Override
    public void bind(StatusView presenter) {
        this.searchPresenter = presenter;
    }

    /**
     * Returning true marks the click as handled.
     */
    private boolean onPreferenceTapped(Preference preference) {
        startEidSearch();
        return true;
    }

    /**
     * True only when the current country is the USA, EID search is supported and the device is
     * unlocked; any other combination returns false.
     */
    public final boolean isChooseServiceProviderSupported() {
        if (SalesCodeFeature.CountryCode.USA.isCurrentCountry() && EsimUtilFeature.isEidSearchSupported()) {
            boolean isUnlocked = TuiFunctionFeature.isUnlockedDevice();
            LogUtils.logInfo("NU.SearchForEsimAgainMenuPreference",
                    "isChooseServiceProviderSupported = %s (isUnlocked = %s)", isUnlocked, isUnlocked);
            return isUnlocked;
        }
        return false;
    }

    /**
     * Bootstrap support on a bootstrap network enables the entry even without a regular
     * connection.
     */
    public final boolean isEnablePreference() {
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
            LogUtils.logInfo("NU.SearchForEsimAgainMenuPreference",
                    "isEnablePreference : enabled because of enabled bootstrap");
            return true;
        }

        return TuiUtilFeature.isNetworkConnected(context);
    }

    /**
     * Resyncs enablement and progress from EsimAddProgressState.getCurrent(), since observed
     * changes may have been missed while paused.
     */
    @Override
    public void onFragmentResume() {
        LogUtils.logInfo("NU.SearchForEsimAgainMenuPreference",
                "onFragmentResume, isProgressing : %s", isInProgress());
        boolean enable = isEnablePreference();
        setEnabled(enable);
        updateProgressState(EsimAddProgressState.getCurrent());
    }

    public final void startEidSearch() {
        LogUtils.logInfo("NU.SearchForEsimAgainMenuPreference", "onPreferenceClick : isProgressing() = %s",
                isInProgress());
        // Guards against a second tap starting another search while one is running.
        if (!isInProgress()) {
            SamsungAnalyticsLog.logEvent(SimCardManagerUtils2.getEsimStatusCode(), "8201");
            esimAddViewModel.setSearchForEsimAgainClicked(Boolean.TRUE);
            setInProgress(true);
            sendSearchForEidRequest();
        }
    }

    public final void sendSearchForEidRequest() {
        if (searchPresenter != null) {
            LogUtils.logInfo("NU.SearchForEsimAgainMenuPreference", "send searchForEid request");
            searchPresenter.searchForEid();
        }
    }

    public final void showChooseServiceProviderIfNotFound(EsimAddProgressState state) {
        LogUtils.logInfo("NU.SearchForEsimAgainMenuPreference", "isProgressing : %s, state : %s",
                isInProgress(), state);
        if (isInProgress() && (state == EsimAddProgressState.NOT_FOUND) && isChooseServiceProviderSupported()) {
            // The key must be the exact name of a BelraLiaKey constant, or valueOf throws
            // IllegalArgumentException.
            BelraLiaKey key = BelraLiaKey.valueOf(getKey());
            LogUtils.logInfo("NU.SearchForEsimAgainMenuPreference", "showChooseServiceProviderIfNotFound, key : %s",
                    key);
            new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY,
                    EsimAddIntentBuilder.StartPoint.SIM_MANAGER)
                    .putRootKey(key)
                    .start(getContext());
        }
    }

    /**
     * Example: EID_SEARCHING leaves progress untouched, while NOT_FOUND or any other state stops
     * the spinner and resets the clicked flag in the view model.
     */
    public final void updateProgressState(EsimAddProgressState state) {
        if (state != EsimAddProgressState.EID_SEARCHING) {
            setInProgress(false);
            esimAddViewModel.setSearchForEsimAgainClicked(Boolean.FALSE);
        }
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider provider) {
        // When EID search is unsupported the entry is hidden, but the observers below are still
        // registered.
        if (!EsimUtilFeature.isEidSearchSupported()) {
            LogUtils.logInfo("NU.SearchForEsimAgainMenuPreference", "injectLifecycle setVisible(false)");
            setVisible(false);
        }
        LifecycleOwner ownerLifecycle = provider.getLifecycleOwner();
        // Scoped to the activity, so other components of the same activity share this instance and
        // its LiveData.
        esimAddViewModel = new ViewModelProvider(getActivity()).get(EsimAddViewModel.class);
        esimAddViewModel.getNetworkStateLiveData().observe(ownerLifecycle, this::onEnablementChanged);
        esimAddViewModel.getEsimState().observe(ownerLifecycle, this::onSearchStateChanged);
        esimAddViewModel.getSim2State().observe(ownerLifecycle, this::onSlotChanged);
        esimAddViewModel.getNotNowWifiLiveData().observe(ownerLifecycle, this::onNotNowClicked);
    }

    @Override
    public void onAttachedToParent(Bundle savedInstanceState) {
        LogUtils.logInfo("NU.SearchForEsimAgainMenuPreference", "onAttachedToParent");
        setInProgress(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        TextView titleView =  holder.itemView.findViewById(android.R.id.title);
        titleView.setTextColor(context.getColor(ColorResources.titleColor));
        // The title is dimmed to 40% opacity whenever isEnablePreference() is false, independent
        // of the enabled flag set elsewhere.
        holder.itemView.findViewById(android.R.id.title).setAlpha(isEnablePreference() ? 1 : 0.4f);
        super.onBindViewHolder(holder);
    }
}
