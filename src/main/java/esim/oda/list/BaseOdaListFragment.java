/*
 * Base screen for the ODA list pages, which lists operators or plan types and hands the user's
 * choice on to the ODA presenter handler. onCreateView inflates the shared layout, initialises the
 * manager, registers this fragment as the handler's view and binds the service, forwarding the
 * binder to the handler. It then sets the header and lets the subclass fill the view. Results of
 * launched activities come back through onActivityResult and become handler messages, eSIM
 * download starts or fragment pops. In setup wizard mode the title moves from the header to the
 * host activity. Start and stop are relayed to a SetupCallback host.
 */
package esim.oda.list;

import sesl.SeslPreference;
import app.analytics.SamsungAnalyticsLog;
import app.dialogs.EsimUtils;
import app.esim.option.EsimAddIntentBuilder;
import app.log.LogUtils;
import app.belralia.ui.PreferenceFactory;
import app.oda.event2.OdaEventHandler;
import app.oda.event2.OdaInfoListener;
import app.oda.event2.OdaPrefUtil;
import app.oda.event2.OdaServiceManager;
import app.oda.event2.OdaUtils;
import app.simcard.DimenIds;
import app.simcard.DrawableRes;
import app.simcard.LayoutIds;
import app.simcard.StyleRes;
import app.simcard.ViewIds;
import app.simcard2.BackPressHandler;
import app.simcard2.SetupCallback;
import app.sim.transfer.OdaCallback;
import app.sim2.SuwEsimActivationType;
import ui.notify.NotificationContent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.oda.lib.message.data.OdaCountryData;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;

import java.util.List;

/**
 * Most callback methods have empty bodies here, so a subclass overrides only the events it reacts
 * to.
 */
public abstract class BaseOdaListFragment extends PreferenceFragmentCompat implements OdaCallback, OdaInfoListener, BackPressHandler {
    /**
     * Scoped to the host activity in onAttach, so it is shared with other fragments of that
     * activity and stays null until attach; onCreateView relies on it being set.
     */
    public EsimAddViewModel esimViewModel;

    /**
     * Used both as the analytics screen id and as the name posted to the view model in
     * onCreateView, so subclasses may compute it from their arguments.
     */
    public abstract String getLogId();

    /**
     * May return null; updateTitleViews turns null into an empty activity title in wizard mode but
     * passes it unchanged to the header TextView otherwise.
     */
    public abstract String getSubtitle();

    /**
     * Called from onCreateView after the header is set, with the freshly inflated view that is not
     * yet attached to the fragment.
     */
    public abstract void initView(View view);

    /**
     * Used for the cancel selection in activity results and for onFinishRequested; it leaves the
     * ODA screens by popping back to the eSIM add screen.
     */
    public final void finishCurrentFragment() {
        LogUtils.logInfo("ODA.OdaListFragment", "finishCurrentFragment");
        OdaFragmentUtils.popBackToEsimAdd(getParentFragmentManager());
    }

    public Preference createPreference(BelraLiaKey belraLiaKey) {
        return PreferenceFactory.getInstance().createPreference(new ContextThemeWrapper(getActivity(), StyleRes.preferenceTheme), belraLiaKey);
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Each call reads the singleton again, so callers get whatever handler the manager holds at
     * that moment; only registerPresenterListener checks it for null.
     */
    public OdaEventHandler getPresenter() {
        return OdaServiceManager.getInstance().getHandler();
    }

    @Override
    public void onOperatorInfo(OdaOperatorInfo odaOperatorInfo) {
    }

    @Override
    public void onOperatorListUpdated(List<OdaOperatorInfo> operatorList, String countryCode, boolean manual) {
    }

    @Override
    public void onStepChanged(int eventCode) {
    }

    public OdaServiceManager getEsimManager() {
        return OdaServiceManager.getInstance();
    }

    @Override
    public void startActivityWithExtras(Intent intent, Bundle bundle, int requestCode) {
        // The result comes back to onActivityResult under requestCode.
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    public void onActivationCode(String activationCode) {
        startEsimDownload(activationCode);
    }

    @Override
    public void onFinishRequested() {
        finishCurrentFragment();
    }

    /**
     * These three notifiers act only when the host implements SetupCallback and do nothing for any
     * other host; onStart and onStop call them in pairs.
     */
    public final void notifyActivityStarted() {
        if (getActivity() instanceof SetupCallback) {
            ((SetupCallback) getActivity()).onConfirm();
        }
    }

    public final void notifyActivityStopped() {
        if (getActivity() instanceof SetupCallback) {
            ((SetupCallback) getActivity()).onCancel();
        }
    }

    public final void notifyActivityVisibility(boolean visible) {
        if (getActivity() instanceof SetupCallback) {
            ((SetupCallback) getActivity()).onThemeChanged(visible);
        }
    }

    /**
     * Makes this fragment the handler's view so operator and step callbacks reach it; with no
     * handler yet the call is skipped and no callbacks arrive.
     */
    public final void registerPresenterListener() {
        if (OdaServiceManager.getInstance().getHandler() != null) {
            OdaServiceManager.getInstance().getHandler().setOdaView(this);
        }
    }

    /**
     * Maps the presenter's current subscription type to a code, starts the eSIM add flow with the
     * activation code, then pops the parent back stack inclusively.
     */
    public final void startEsimDownload(String activationCode) {
        LogUtils.logInfo("ODA.OdaListFragment", "startEsimDownload()");
        int subscriptionCode = OdaUtils.getSubscriptionCode(getPresenter().getSubscriptionType());
        EsimAddIntentBuilder withActivationCode = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.ODA_LEGACY_TRANSFER).withActivationCode(activationCode, subscriptionCode);
        Context context = getContext();
        withActivationCode.start(context);
        getParentFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Used from the posted configuration change; getView may be null by then, which
     * updateTitleViews tolerates.
     */
    private void refreshHeader() {
        updateTitleViews(getView());
    }

    /**
     * A null view is ignored, so this is safe to call before onCreateView returns its view or
     * after it is destroyed.
     */
    public final void updateTitleViews(View view) {
        if (view == null) {
            return;
        }
        View headerContainer = view.findViewById(ViewIds.headerContainer);
        String subtitle = getSubtitle();
        // In the setup wizard the title is shown by the hosting activity instead of the header
        if (SuwEsimActivationType.isAnyActive()) {
            headerContainer.setVisibility(View.GONE);
            setActivityTitle(subtitle == null ? "" : subtitle);
            // Wizard layouts take their margins and list bias from the wizard dimensions and the
            // current orientation.
            adjustMargins(view);
            adjustBias(view);
            return;
        }
        headerContainer.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(ViewIds.subtitleText)).setText(subtitle);
    }

    /**
     * Only a host implementing NotificationContent gets the title, the wizard icon and a cleared
     * description; other hosts are left as they are.
     */
    public final void setActivityTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NotificationContent) {
            NotificationContent notificationContent = (NotificationContent) activity;
            notificationContent.setTitle2(title);
            notificationContent.setIcon(DrawableRes.suwHeaderIcon);
            notificationContent.setDescription(null);
        }
    }

    public final void adjustMargins(View view) {
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(ViewIds.contentLayout);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(DimenIds.suwContentMarginTop);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(DimenIds.suwContentMarginBottom);
        constraintLayout.setLayoutParams(layoutParams);
    }

    public final void adjustBias(View view) {
        View listView = view.findViewById(ViewIds.listView);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) listView.getLayoutParams();
        // Bias 0 keeps the list at the top in landscape, and bias 1 pushes it to the bottom in
        // portrait.
        layoutParams.verticalBias = isLandscape() ? 0.0f : 1.0f;
        listView.setLayoutParams(layoutParams);
    }

    public final boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Called from the bindService callback; the binder travels as the message object to the
     * presenter handler.
     */
    private void sendBinderMessage(IBinder iBinder) {
        getPresenter().obtainMessage(6072, iBinder).sendToTarget();
    }

    /**
     * Handles request codes 7000 and 7001 only; any other code falls through both branches and
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.logInfo("ODA.OdaListFragment", "onActivityResult");
        // RESULT_OK without an intent has no selection extras. It is logged and dropped, and
        // the auth flag is left unchanged.
        if (resultCode == Activity.RESULT_OK && intent == null) {
            LogUtils.logError("ODA.OdaListFragment", "onActivityResult resultCode : %s, intent is null", resultCode);
            return;
        }
        // For 7000, an OK result forwards the redirect url and marks auth in progress, selection
        // 1002 pops the screens, and any other result clears the flag.
        if (requestCode == 7000) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra reads as 0, so it counts as not 1002 and is forwarded like a
                // normal redirect.
                if (intent.getIntExtra("selection", 0) != 1002) {
                    String redirectUrl = intent.getStringExtra("url");
                    String code = intent.getStringExtra("code");
                    LogUtils.logInfo("ODA.OdaListFragment", "redirectUrl = %s , code = %s", LogUtils.logSafe(redirectUrl), LogUtils.logSafe(code));
                    // Only the url goes to the handler; the code extra is logged and not sent.
                    getPresenter().obtainMessage(6041, redirectUrl).sendToTarget();
                    getPresenter().setAuthInProgress(true);
                    return;
                }
                finishCurrentFragment();
                return;
            }
            getPresenter().setAuthInProgress(false);
        } else if (requestCode == 7001) {
            if (resultCode == Activity.RESULT_OK) {
                int selection = intent.getIntExtra("selection", 0);
                int serviceStatus = intent.getIntExtra("serviceStatus", 0);
                String profileIccid = intent.getStringExtra("profileIccid");
                String profileSmdpAddress = intent.getStringExtra("profileSmdpAddress");
                String profileActivationCode = intent.getStringExtra("profileActivationCode");
                String imei = intent.getStringExtra("imei");
                boolean isOdsa = intent.getBooleanExtra("isOdsa", false);
                LogUtils.logInfo("ODA.OdaListFragment", "selection : " + selection + " / serviceStatus : " + serviceStatus + " / profileIccid : " + LogUtils.logSafe(profileIccid) + " / profileSmdpAddress : " + LogUtils.logSafe(profileSmdpAddress) + " / profileActivationCode : " + LogUtils.logSafe(profileActivationCode) + " / imei : " + LogUtils.logSafe(imei) + " / isOdsa : " + isOdsa);
                // 1002 pops the screens, 1003 sends an empty message, and 1001 sends the profile
                // iccid and imei in the message data.
                if (selection == 1002) {
                    finishCurrentFragment();
                } else if (selection == 1003) {
                    getPresenter().sendEmptyMessage(9002);
                } else if (selection == 1001) {
                    Message message = getPresenter().obtainMessage(9003);
                    Bundle bundle = new Bundle();
                    bundle.putString("iccid", profileIccid);
                    bundle.putString("imei", imei);
                    message.setData(bundle);
                    message.sendToTarget();
                } else {
                    // 1004 sends the same empty message as 1003 and then also goes on to the
                    // download below.
                    if (selection == 1004) {
                        getPresenter().sendEmptyMessage(9002);
                    }
                    String profileSource = OdaUtils.resolveProfileSource(profileActivationCode, profileSmdpAddress);
                    // Example: selection 1 with serviceStatus 0 starts the download at once, while
                    // selection 1 with serviceStatus 9 takes the next branch. A selection such as
                    // 3 with status 0 starts nothing.
                    if ((selection == 1 && serviceStatus != 9) || selection == 1000 || selection == 1004) {
                        startEsimDownload(profileSource);
                    } else if (selection == 2 || serviceStatus == 9) {
                        // The profile source is stored before either the progress dialog or the
                        // confirmation dialog is shown.
                        OdaPrefUtil.getInstance(getContext()).startProfileDownload(profileSource);
                        // In the setup wizard, or with the eSIM feature on, no confirmation dialog
                        // is shown and the download info is handled at once.
                        if (SuwEsimActivationType.isAnyActive() || EsimUtils.isEsimFeatureEnabled()) {
                            OdaServiceManager.getInstance().getServiceHelper().showProgressDialog();
                            getPresenter().handleDownloadInfo(null, false);
                        } else {
                            OdaServiceManager.getInstance().getServiceHelper().showAddNewMobilePlanDialog(accepted -> proceedAfterConfirm(accepted), getPresenter().getSelectedOperatorInfo());
                        }
                    }
                }
            }
            // Reached for every 7001 result, including cancel and the branches that pop the
            // screens.
            getPresenter().setAuthInProgress(false);
        }
    }

    /**
     * Answer callback of the add-plan dialog: logs the analytics event, then runs the same two
     * steps as the no-dialog branch.
     */
    private void proceedAfterConfirm(boolean accepted) {
        SamsungAnalyticsLog.logEvent("1015", "8208");
        OdaServiceManager.getInstance().getServiceHelper().showProgressDialog();
        getPresenter().handleDownloadInfo(null, false);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must run before onCreateView, which posts the log id to this model.
        this.esimViewModel = new ViewModelProvider(requireActivity()).get(EsimAddViewModel.class);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LogUtils.logInfo("ODA.OdaListFragment", "onConfigurationChanged, isSuwActivation : %s", SuwEsimActivationType.isAnyActive());
        if (SuwEsimActivationType.isAnyActive()) {
            // Only the wizard layout depends on orientation through adjustBias; posting runs the
            // refresh after the current main-thread work, when getResources reflects the new
            // configuration.
            new Handler(Looper.getMainLooper()).post(() -> refreshHeader());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LayoutIds.odaListFragment, viewGroup, false);
        SeslPreference.seslSetRoundedCorner(this, false);
        // init runs before registerPresenterListener because that method reads the handler from
        // this manager.
        getEsimManager().init(getActivity());
        registerPresenterListener();
        getEsimManager().bindService(iBinder -> sendBinderMessage(iBinder));
        // The header is set before initView, and subclasses' getSubtitle may set presenter state
        // that initView then uses.
        updateTitleViews(view);
        initView(view);
        this.esimViewModel.postName(getLogId());
        SamsungAnalyticsLog.logViewFlow(getLogId());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyActivityStarted();
        notifyActivityVisibility(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyActivityStopped();
        notifyActivityVisibility(false);
    }

    @Override
    public void onCountriesLoaded(List<OdaCountryData> countryList) {
    }

    @Override
    public void onError(String msg) {
    }

    /**
     * Acts only when the host implements OnPreferenceStartFragmentCallback. It stores this
     * fragment's rootKey in the preference extras as prev_key, which the next screen reads on
     * back. getArguments is dereferenced, so this fragment must have arguments.
     */
    public void startPreferenceFragment(PreferenceFragmentCompat preferenceFragmentCompat, Preference preference) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity instanceof PreferenceFragmentCompat.OnPreferenceStartFragmentCallback) {
            PreferenceFragmentCompat.OnPreferenceStartFragmentCallback onPreferenceStartFragmentCallback = (PreferenceFragmentCompat.OnPreferenceStartFragmentCallback) appCompatActivity;
            String rootKey = getArguments().getString("rootKey");
            LogUtils.logInfo("ODA.OdaListFragment", "preferenceStartFragment preference key: %s, preKey : %s", preference.getKey(), rootKey);
            preference.getExtras().putString("prev_key", rootKey);
            onPreferenceStartFragmentCallback.onPreferenceStartFragment(preferenceFragmentCompat, preference);
        }
    }

    @Override
    public void onComplete() {
    }
}
