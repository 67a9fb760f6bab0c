/*
 * A preference that starts an ODA change-subscription flow for the pSIM in physical slot 1.
 * onAttached initializes the ODA service, takes its enabled state from the matching master switch,
 * and builds pSIM info. It hides the preference when that SIM is not ready, and otherwise
 * registers the OdaView callback. A click sets the subscription type and auth flag, binds the
 * service, and posts the resulting binder to the ODA handler as message 6072. The callback's
 * address selection starts the profile download and the eSIM add flow. onDetached releases the ODA
 * service. notifyChange re-evaluates the enabled state when a master switch preference changes.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.OdaCountryData;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;

import app.callback.ActivityLauncher;
import app.callback.Finishable;
import app.callback.PreferenceChangeController;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.esim.option.EsimAddIntentBuilder;
import app.oda.event2.OdaEventHandler;
import app.oda.event2.OdaPrefUtil;
import app.oda.event2.OdaServiceManager;

import app.sim.transfer.OdaView;

import app.simcard2.OperatorInfoHolder;

import app.carrier2.SlotUtils;

import app.sim4.SimCardManagerUtils2;

import app.log.LogUtils;

import app.analytics.SamsungAnalyticsLog;

import java.util.List;

public class OdaChangePlanPreference extends Preference implements PreferenceChangeController, ActivityLauncher.ActivityResultListener, Finishable {
    public Context mContext;
    /**
     * Stays null until onAttached or notifyChange builds it; isEnablePreference treats null as not
     * enabled.
     */
    public OperatorInfoHolder mPsimInfo;
    /**
     * Must be set through setLauncher before the ODA callback asks to start an activity for a
     * result.
     */
    public ActivityLauncher mLauncher;
    public final BelraLiaDataStore prefs;

    public OdaChangePlanPreference(Context context) {
        super(context);
        mContext = context;
        prefs = BelraLiaApi.getInstance().getDataStore();
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener changeListener) {
    }

    @Override
    public void finish() {
    }

    @Override
    public void setLauncher(ActivityLauncher launcher) {
        mLauncher = launcher;
    }

    public AppCompatActivity getHostActivity() {
        // Assumes the preference context is a ContextWrapper whose base context is an
        // AppCompatActivity; any other context makes the cast throw ClassCastException.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    public final OdaEventHandler getOdaManager() {
        return getOdaInstance().getHandler();
    }

    public OdaServiceManager getOdaInstance() {
        return OdaServiceManager.getInstance();
    }

    public final void initListener() {
        LogUtils.logInfo("ODA.OdaChangePlanPreference", "initListener");
        getOdaManager().setOdaView(mCallbackListener);
    }

    private void sendBinderMessage(IBinder binder) {
        // Progress is raised under the same code before the message carrying the binder is sent.
        getOdaInstance().getServiceHelper().increaseProgress(6072);
        getOdaManager().obtainMessage(6072, binder).sendToTarget();
    }

    public final boolean isEnablePreference() {
        if (mPsimInfo == null) {
            LogUtils.logInfo("ODA.OdaChangePlanPreference", "isEnablePreference() mPsimInfo : null");
            return false;
        }

        LogUtils.logInfo("ODA.OdaChangePlanPreference", "isEnablePreference() mPsimInfo.isSupportChangeSubscription() : %s", mPsimInfo.isSimReady());
        return mPsimInfo.isSimReady();
    }

    public final void finishActivity() {
        LogUtils.logInfo("ODA.OdaChangePlanPreference", "finishActivity");
        // Presses back only while the host activity is still open, so repeated finish requests do
        // nothing once it is finishing.
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            getHostActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo("ODA.OdaChangePlanPreference", "onActivityResult");
    }

    public final void releaseOda() {
        getOdaInstance().release();
    }

    public final void startChangeSubscription() {
        // The type and auth flag are set before binding, so they are already in place when the
        // binder message is posted.
        getOdaManager().setSubscriptionType(SubscriptionType.CHANGE_SUBSCRIPTION);
        getOdaManager().setAuthInProgress(true);
        getOdaInstance().bindService(this::sendBinderMessage);
    }

    public final OdaView mCallbackListener = new OdaView() {
        @Override
        public void onEventCode(int event) {
        }

        @Override
        public void onOperatorsLoaded(List<OdaOperatorInfo> operatorInfoList, String defaultPlmn, boolean isSingleCategory) {
        }

        @Override
        public void onCountriesLoaded(List<OdaCountryData> countryList) {
        }

        @Override
        public void onAddressSelected(String defaultAddress) {
            // the new plan's code starts the add-plan flow, as the operator list does with its own
            OdaPrefUtil.getInstance(getContext()).startProfileDownload(defaultAddress);
            // Starts the eSIM add flow with the selected address as the activation code and clears
            // the back stack. The ODA dialog is dismissed afterwards.
            new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.ODA_LEGACY_TRANSFER)
                    .withActivationCode(defaultAddress, 10).clearBackStack(true).start(mContext);
            getOdaInstance().getServiceHelper().forceDismissDialog();
        }

        @Override
        public void onDownloadInfo(DownloadInfo downloadInfo) {
        }

        @Override
        public void onOtherTransferRequested(BelraLiaKey key) {
            LogUtils.logInfo("ODA.OdaChangePlanPreference", "onStartOtherTransferFragment : BelraLiaKey = %s", key.name());
        }

        @Override
        public void onFinishRequested() {
            finishActivity();
        }

        @Override
        public void startForResult(Intent intent, Bundle result, int requestCode) {
            try {
                // The service is prepared before launch. Only ActivityNotFoundException is caught
                // and logged; any other exception propagates.
                OdaServiceManager.getInstance().getServiceHelper().prepareService();
                mLauncher.startActivityForResult(intent, requestCode, result, getKey());
            } catch (ActivityNotFoundException e) {
                LogUtils.logErrorWithThrowable("ODA.OdaChangePlanPreference", e, "picker is not found %s", intent);
            }
        }

        @Override
        public Activity getActivity() {
            return getHostActivity();
        }
    };

    @Override
    public void onAttached() {
        LogUtils.logInfo("ODA.OdaChangePlanPreference", "onAttached");
        super.onAttached();
        // ODA is initialized before any handler access in this method.
        getOdaInstance().init(mContext);

        String switchKey = SimCardManagerUtils2.toMasterSwitchKey(getKey());
        // The enabled state comes from the master-switch key derived from this preference's key,
        // defaulting to false.
        setEnabled(prefs.getBoolean(switchKey, false));

        mPsimInfo = getOdaManager().buildPsimInfo(mContext, SlotUtils.getLogicalSlotOfPhysical(mContext, 1), SubscriptionType.CHANGE_SUBSCRIPTION);
        // A SIM that is not ready hides the preference, and the callback listener is never
        // registered.
        if (!mPsimInfo.isSimReady()) {
            setVisible(false);
            return;
        }

        initListener();
    }

    @Override
    public void onDetached() {
        LogUtils.logInfo("ODA.OdaChangePlanPreference", "onDetached");
        super.onDetached();
        releaseOda();
    }

    public final boolean onPreferenceClick(Preference preference) {
        LogUtils.logInfo("ODA.OdaChangePlanPreference", "onPreferenceClick");
        SamsungAnalyticsLog.logEvent("812", "1128");
        startChangeSubscription();
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void notifyChange(Preference preference, Object value) {
        // Only keys containing "MASTER_SWITCH" affect the enabled state. A false value always
        // disables the preference. A true value re-reads the stored switch and also requires a
        // ready pSIM. For example, stored true with ready pSIM info enables it, while null info
        // disables it.
        if (preference.getKey().contains("MASTER_SWITCH")) {
            if (!(boolean) value) {
                setEnabled((boolean) value && isEnablePreference());
            } else {
                setEnabled(prefs.getBoolean(preference.getKey(), false) && isEnablePreference());
            }
        }

        // Builds the pSIM info only when the preference is enabled and has none yet.
        if (isEnabled() && mPsimInfo == null) {
            mPsimInfo = getOdaManager().buildPsimInfo(mContext, SlotUtils.getLogicalSlotOfPhysical(mContext, 1), SubscriptionType.CHANGE_SUBSCRIPTION);
        }
    }
}
