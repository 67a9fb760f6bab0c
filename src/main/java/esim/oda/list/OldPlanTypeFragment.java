/*
 * Plan type screen listing two fixed labels, OpenID and SMS OTP, for moving an existing plan. A
 * tap sets the presenter's subscription type and sends message 6013 with the selected operator.
 * The SMS OTP choice also opens the SMS OTP screen, after a confirmation dialog unless auth is
 * already in progress. On back, the previous screen's arguments are rewritten with the current
 * country so it reloads as the other-country list.
 */
package esim.oda.list;

import app.analytics.SamsungAnalyticsLog;
import app.oda.event2.OdaServiceManager;
import app.log.LogUtils;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import oda.dialog.BottomDividerDecoration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;

import java.util.ArrayList;

public class OldPlanTypeFragment extends BaseOdaListFragment {
    public static final String TAG = OldPlanTypeFragment.class.getName();

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void onDownloadInfo(DownloadInfo downloadInfo) {
    }

    @Override
    public String getLogId() {
        // A fixed id, used for the screen analytics and for each click event below.
        return "1013";
    }

    @Override
    public void onOtherTransferStarted(BelraLiaKey belraLiaKey) {
        LogUtils.logInfo("ODA.OdaOldPlanTypeFragment", "onStartOtherTransferFragment : BelraLiaKey = %s", belraLiaKey.name());
    }

    /**
     * The labels are both the shown text and the key that onItemClicked compares against, so
     * changing either string changes which branch a tap takes.
     */
    @Override
    public void initView(View view) {
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new BottomDividerDecoration(getContext(), linearLayoutManager.getOrientation()));
        ArrayList<String> planTypes = new ArrayList<>();
        planTypes.add(getContext().getString(StringRes.oldPlanTypeOpenId));
        planTypes.add(getContext().getString(StringRes.oldPlanTypeSmsOtp));
        recyclerView.setAdapter(new PlanAdapter(planTypes));
        // Asks the handler to refresh the operator list once this screen's list is built.
        getEsimManager().getHandler().updateOperatorList();
    }

    /**
     * Looks up the previous fragment by the tag stored in prev_key and replaces its arguments with
     * the upper-case country under currnet_country and rootKey set to that key, then returns
     * false. A fragment with that tag must exist.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager parentFragmentManager = getFragmentManager();
        String prevKey = getArguments().getString("prev_key");
        Bundle bundle = new Bundle();
        bundle.putString("currnet_country", OdaServiceManager.getInstance().getHandler().getUpperCaseCountryCode());
        bundle.putString("rootKey", prevKey);
        parentFragmentManager.findFragmentByTag(prevKey).setArguments(bundle);
        return false;
    }

    public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {
        public ArrayList<String> items;

        @Override
        public long getItemId(int position) {
            return position;
        }

        public PlanAdapter(ArrayList<String> items) {
            this.items = items;
        }

        public class PlanViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public PlanViewHolder(View view) {
                super(view);
                this.titleView = (TextView) view.findViewById(ViewIds.itemTitle);
                view.setOnClickListener(v -> onItemClicked(v));
            }

            /**
             * The tapped item is identified by comparing its text to the OpenID label, not by
             * position; every other label is treated as SMS OTP.
             */
            private void onItemClicked(View view) {
                // NO_POSITION is seen when the holder is no longer bound; such a click is ignored.
                if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (OldPlanTypeFragment.this.getContext().getString(StringRes.oldPlanTypeOpenId).equals(this.titleView.getText())) {
                        OldPlanTypeFragment.this.getPresenter().setSubscriptionType(SubscriptionType.TRANSFER_OPENID);
                        OldPlanTypeFragment.this.getPresenter().obtainMessage(6013, OldPlanTypeFragment.this.getPresenter().getSelectedOperatorInfo()).sendToTarget();
                        SamsungAnalyticsLog.logEvent(OldPlanTypeFragment.this.getLogId(), "8211");
                    } else {
                        // With auth already in progress the SMS OTP screen opens directly;
                        // otherwise the add-plan dialog asks first and startSmsOtpTransfer runs on
                        // the answer.
                        if (OldPlanTypeFragment.this.getPresenter().isAuthInProgress()) {
                            OldPlanTypeFragment.this.getPresenter().setAuthInProgress(true);
                            OldPlanTypeFragment.this.startPreferenceFragment(OldPlanTypeFragment.this, OldPlanTypeFragment.this.createPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN_SMS_OTP));
                            OldPlanTypeFragment.this.getPresenter().setSubscriptionType(SubscriptionType.TRANSFER_SMS_OTP);
                            OldPlanTypeFragment.this.getPresenter().obtainMessage(6013, OldPlanTypeFragment.this.getPresenter().getSelectedOperatorInfo()).sendToTarget();
                        } else {
                            OldPlanTypeFragment.this.getEsimManager().getServiceHelper().showAddNewMobilePlanDialog(accepted -> startSmsOtpTransfer(accepted), OldPlanTypeFragment.this.getPresenter().getSelectedOperatorInfo());
                        }
                        // Logged when the tap is handled, so with the dialog it is logged before
                        // the user answers.
                        SamsungAnalyticsLog.logEvent(OldPlanTypeFragment.this.getLogId(), "8212");
                    }
                } else {
                    LogUtils.logInfo("ODA.OdaOldPlanTypeFragment", "update viewSize fail because position is -1");
                }
            }

            private void startSmsOtpTransfer(boolean accepted) {
                // The dialog is dismissed on either answer, and the transfer starts only when accepted is
                // true. The steps run in the same order as the branch without a dialog.
                OldPlanTypeFragment.this.getEsimManager().getServiceHelper().dismissDialog();
                if (accepted) {
                    OldPlanTypeFragment.this.getPresenter().setAuthInProgress(true);
                    OldPlanTypeFragment.this.startPreferenceFragment(OldPlanTypeFragment.this, OldPlanTypeFragment.this.createPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN_SMS_OTP));
                    OldPlanTypeFragment.this.getPresenter().setSubscriptionType(SubscriptionType.TRANSFER_SMS_OTP);
                    OldPlanTypeFragment.this.getPresenter().obtainMessage(6013, OldPlanTypeFragment.this.getPresenter().getSelectedOperatorInfo()).sendToTarget();
                }
            }
        }

        @Override
        public PlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LogUtils.logInfo("ODA.OdaOldPlanTypeFragment", "onCreateViewHolder()");
            return new PlanViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.odaPlanTypeItem, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(PlanViewHolder planViewHolder, int position) {
            // Each position maps to one label of the list built in initView.
            planViewHolder.titleView.setText(this.items.get(position));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }
}
