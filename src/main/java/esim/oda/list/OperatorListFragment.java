/*
 * Operator picker for a country in the ODA flow. getSubtitle runs first, from the base
 * onCreateView, and sets the presenter's subscription type from the rootKey argument. initView
 * then marks a country load and asks the presenter for that country's operators, which return
 * through onOperatorListUpdated into the adapter. A tapped operator arrives in onOperatorInfo,
 * which forwards new and recovery plans straight to the handler. For a transfer it chooses the
 * next screen from the transfer types the operator supports. onComplete opens the other-country
 * screen.
 */
package esim.oda.list;

import sesl.SeslRecyclerView;
import app.analytics.SamsungAnalyticsLog;
import app.log.LogUtils;
import app.oda.event2.OdaPrefUtil;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.velralor.OdaOperatorListAdapter;
import app.sim2.SuwEsimActivationType;
import oda.dialog.BottomDividerDecoration;

import android.content.Context;
import android.os.BaseBundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.util.SeslSubheaderRoundedCorner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;

import java.util.List;

public class OperatorListFragment extends BaseOdaListFragment {
    public static final String TAG = OperatorListFragment.class.getName();
    public OdaOperatorListAdapter adapter;
    public SeslSubheaderRoundedCorner subheaderCorner;
    public Toast toast;
    /**
     * Set by initView and cleared by the next list update, so that update never shows the
     * empty-list toast.
     */
    public boolean countryLoading = false;

    /**
     * Example: an operator with both OpenID and SMS OTP opens the plan type screen and sends
     * nothing yet. SMS OTP only opens that screen and sends 6013, OpenID only sends 6013, and
     * neither just stores the operator.
     */
    @Override
    public void onOperatorInfo(OdaOperatorInfo odaOperatorInfo) {
        LogUtils.logInfo("ODA.OdaOperatorListFragment", "onClickOperatorItem selectedOperator: %s", odaOperatorInfo);
        if (getPresenter().getSubscriptionType() == SubscriptionType.NEW_SUBSCRIPTION || getPresenter().getSubscriptionType() == SubscriptionType.RECOVERY_PLAN) {
            getPresenter().obtainMessage(6013, odaOperatorInfo).sendToTarget();
        } else {
            getPresenter().setSelectedOperatorInfo(odaOperatorInfo);
            if (OdaPrefUtil.getInstance(getContext()).hasSubscriptionType(odaOperatorInfo, SubscriptionType.TRANSFER_OPENID) && OdaPrefUtil.getInstance(getContext()).hasSubscriptionType(odaOperatorInfo, SubscriptionType.TRANSFER_SMS_OTP)) {
                startPreferenceFragment(this, createPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN_TYPE));
            } else if (OdaPrefUtil.getInstance(getContext()).hasSubscriptionType(odaOperatorInfo, SubscriptionType.TRANSFER_SMS_OTP)) {
                startPreferenceFragment(this, createPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN_SMS_OTP));
                getPresenter().setSubscriptionType(SubscriptionType.TRANSFER_SMS_OTP);
                getPresenter().obtainMessage(6013, odaOperatorInfo).sendToTarget();
            } else if (OdaPrefUtil.getInstance(getContext()).hasSubscriptionType(odaOperatorInfo, SubscriptionType.TRANSFER_OPENID)) {
                getPresenter().setSubscriptionType(SubscriptionType.TRANSFER_OPENID);
                getPresenter().obtainMessage(6013, odaOperatorInfo).sendToTarget();
            }
        }
        // The event id differs in setup wizard mode; it is logged for every branch above.
        SamsungAnalyticsLog.logEvent(getLogId(), SuwEsimActivationType.isAnyActive() ? "8225" : "8202");
    }

    /**
     * Example: rootKey of the new plan gives NEW_SUBSCRIPTION and the new-plan title, and any
     * other key clears the type to null. A present currnet_country replaces the title with the
     * other-country one but keeps the type that was set.
     */
    @Override
    public String getSubtitle() {
        String rootKey = getArgument("rootKey");
        String title = getString(StringRes.operatorListTitle);
        if (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_NEW_PLAN.name().equals(rootKey) || BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_NEW_PLAN.name().equals(rootKey)) {
            getPresenter().setSubscriptionType(SubscriptionType.NEW_SUBSCRIPTION);
            title = getString(StringRes.newPlanTitle);
        } else if (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN.name().equals(rootKey) || BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN.name().equals(rootKey)) {
            getPresenter().setSubscriptionType(SubscriptionType.RECOVERY_PLAN);
            title = getString(StringRes.recoverPlanTitle);
        } else {
            getPresenter().setSubscriptionType(null);
        }
        LogUtils.logInfo("ODA.OdaOperatorListFragment", "getTitle, CurrentSubscriptionType : %s", getPresenter().getSubscriptionType());
        String countryCode = getArgument("currnet_country");
        LogUtils.logInfo("ODA.OdaOperatorListFragment", "getTitle, countryCode : %s", countryCode);
        return countryCode != null ? getString(StringRes.otherCountryTitle) : title;
    }

    @Override
    public String getLogId() {
        // A country argument means the other-country list and takes precedence over wizard mode.
        if (getArgument("currnet_country") != null) {
            return "1005";
        }
        return SuwEsimActivationType.isAnyActive() ? "1038" : "1003";
    }

    @Override
    public void onOtherTransferStarted(BelraLiaKey belraLiaKey) {
        LogUtils.logInfo("ODA.OdaOperatorListFragment", "onStartOtherTransferFragment : BelraLiaKey = %s", belraLiaKey.name());
    }

    /**
     * Uses the country from the arguments, else the presenter's selected one. The manager's
     * pending flag is passed as it was and then set to true, so only the first load after a reset
     * sees false.
     */
    @Override
    public void initView(View view) {
        LogUtils.logInfo("ODA.OdaOperatorListFragment", "initView");
        setupRecyclerView(view);
        String countryCode = getArgument("currnet_country");
        LogUtils.logInfo("ODA.OdaOperatorListFragment", "initView, countryCode : %s", countryCode);
        if (countryCode == null) {
            countryCode = getPresenter().getSelectedCountryCode();
        }
        this.countryLoading = true;
        getPresenter().onCountrySelected(countryCode, getEsimManager().isPending());
        getEsimManager().setPending(true);
    }

    @Override
    public void onComplete() {
        startPreferenceFragment(this, createPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OTHER_COUNTRY));
        SamsungAnalyticsLog.logEvent(getLogId(), "8203");
    }

    /**
     * Example: after initView an empty first update shows no toast and clears the flag, while a
     * later empty or null list shows the toast. Any earlier toast is cancelled so only one shows.
     */
    @Override
    public void onOperatorListUpdated(List<OdaOperatorInfo> operatorList, String countryCode, boolean manual) {
        LogUtils.logInfo("ODA.OdaOperatorListFragment", "onUpdateOperatorList() operatorInfoItemList: %s countryCode: %s", operatorList, countryCode);
        // The empty-list toast is skipped for the first update after a country is loaded
        if ((operatorList == null || operatorList.size() == 0) && !this.countryLoading) {
            Toast toast = this.toast;
            if (toast != null) {
                toast.cancel();
            }
            Toast emptyToast = Toast.makeText(getContext(), StringRes.emptyOperatorList, Toast.LENGTH_SHORT);
            this.toast = emptyToast;
            emptyToast.show();
        }
        this.countryLoading = false;
        // The list is handed on as received, null included, and the whole adapter is redrawn.
        this.adapter.setOperators(operatorList);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Returns null both when the fragment has no arguments and when the key is missing, which
     * callers treat as absent.
     */
    public final String getArgument(String key) {
        BaseBundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        return arguments.getString(key);
    }

    @Override
    public void onDownloadInfo(DownloadInfo downloadInfo) {
    }

    public void setupRecyclerView(View view) {
        Context context = view.getContext();
        // The final state is no rounded corners and fill-bottom off.
        this.subheaderCorner = new SeslSubheaderRoundedCorner(context);
        this.subheaderCorner.setRoundedCorners(15);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new BottomDividerDecoration(getContext(), linearLayoutManager.getOrientation()));
        // The adapter is given this fragment along with the context.
        this.adapter = new OdaOperatorListAdapter(context, this);
        recyclerView.setAdapter(this.adapter);
        SeslRecyclerView.seslSetFillBottomEnabled(recyclerView, true);
        this.subheaderCorner.setRoundedCorners(0);
        SeslRecyclerView.seslSetFillBottomEnabled(recyclerView, false);
        // Overscroll effects are turned off for the operator list.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
