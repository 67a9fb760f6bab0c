/*
 * Shows a two-row radio list, built from two string resources, inside a preference row so the user
 * can pick which caller ID service provider is active. Taps go through the nested adapter's view
 * holder. The holder either stores the choice through KtWelreRaUtil.setServiceProvider or first
 * sends the user to a consent step: the WhoWho app's launch intent for row 0, or a privacy notice
 * activity started through the injected ActivityStarter for row 1. A RESULT_OK from the privacy
 * notice comes back in onActivityResult, which stores provider 1. The adapter keeps no checked
 * state of its own; each bind reads KtWelreRaUtil.getServiceProvider again, so
 * notifyDataSetChanged is how the radios are redrawn.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callbacks.ActivityStarter;
import app.callbacks.OnUpdateEnabledListener;
import app.log.LogUtils;
import app.res.DrawableRes;
import app.res.Layouts;
import app.res.StringRes;
import app.res.ViewIds;
import app.sim.SimPreferenceUtils;
import app.welrera.KtWelreRaUtil;
import app.carrier2.TuiUtilFeature;

import java.util.ArrayList;

public class KtWelreRaServiceProviderListPreference extends Preference implements OnUpdateEnabledListener, ActivityStarter.ActivityResultCallback {
    /**
     * Set through setActivityStarter, and must be set before showPrivacyNoticeDialog runs, because
     * that method calls it directly.
     */
    public ActivityStarter mActivityStarter;

    public KtWelreRaServiceProviderListPreference(Context pContext) {
        // Takes its default styling from the theme's preferenceCategoryStyle attribute.
        super(pContext, null, android.R.attr.preferenceCategoryStyle);
        // Row order matters: index 0 is the WhoWho entry and index 1 the RallaTor entry, matching
        // optionValues and the position checks in onItemClicked.
        ArrayList<String> lArrayList = new ArrayList<>();
        lArrayList.add(this.getContext().getResources().getString(StringRes.whoWhoServiceName));
        lArrayList.add(this.getContext().getResources().getString(StringRes.rallaTorServiceName));

        adapter = new ProviderAdapter(lArrayList);
        // Stable ids are simply the positions (see getItemId), which holds because the list never
        // changes after construction.
        adapter.setHasStableIds(true);

        setLayoutResource(Layouts.providerListPreference);
    }

    @Override
    public void setActivityStarter(ActivityStarter pActivityStarter) {
        LogUtils.logInfo("CU.KtWelreRaServiceProviderListPreference", "setActivityForResultHandler() ");

        this.mActivityStarter = pActivityStarter;
    }

    /**
     * Starts the privacy notice for result with request code 2 and this preference's key;
     * onActivityResult treats RESULT_OK for code 2 as consent to provider 1. If the activity is
     * missing, the error is only logged and the provider is unchanged.
     */
    public final void showPrivacyNoticeDialog() {
        LogUtils.logInfo("CU.KtWelreRaServiceProviderListPreference", "showPrivacyNoticeDialog()");

        Intent lServiceIntent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY");
        lServiceIntent .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        lServiceIntent .putExtra("smart_call_menu", true);
        lServiceIntent .putExtra("disable_bottom_button", false);

        try {
            mActivityStarter.startActivityForResult(lServiceIntent, null, 2, getKey());
        } catch (ActivityNotFoundException error) {
            LogUtils.logErrorWithThrowable("CU.KtWelreRaServiceProviderListPreference", error, "Activity for adding calls isn't found.");
        }
    }

    /**
     * Opens the WhoWho app with an agreement extra instead of selecting it here. The
     * SimPreferenceUtils flag records that this launch came from the provider list. With no launch
     * intent, nothing opens and the provider is unchanged.
     */
    public final void launchWhoWhoApp() {
        Intent lIntent = KtWelreRaServiceProviderListPreference.this.getContext().getPackageManager().getLaunchIntentForPackage("com.ktcs.whowho");
        if (lIntent != null) {
            lIntent.putExtra("WHOWHO_SERVICE_AGREE", 1);

            SimPreferenceUtils.putBooleanPreference(KtWelreRaServiceProviderListPreference.this.getContext(), "who_who_launched_by_select_preference", true);
            KtWelreRaServiceProviderListPreference.this.getContext().startActivity(lIntent);
        }
    }

    public class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder> {
        /**
         * Provider value for each row: tapping row i stores optionValues[i], e.g. row 1 calls
         * setServiceProvider(1).
         */
        public int[] optionValues = { 0, 1 };
        public ArrayList<String> items;

        public ProviderAdapter(ArrayList<String> pArrayList) {
            items = pArrayList;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ProviderViewHolder extends RecyclerView.ViewHolder {
            public RadioButton radioButton;
            public LinearLayout container;

            public ProviderViewHolder(View pView) {
                super(pView);

                pView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View lView) {
                        onItemClicked(lView);
                    }
                });
            }

            private void onItemClicked(View pView) {
                // getAdapterPosition gives NO_POSITION while the holder is not bound to a current
                // row; such taps are only logged.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Row 0 is selected only when the WhoWho app is installed and its agreement
                    // flag is true in the data store. Otherwise the install dialog or the app's
                    // agreement screen is shown, and the stored provider is left alone.
                    if (position == 0) {
                        if (KtWelreRaUtil.isWhoWhoInstalled()) {
                            if (KtWelreRaServiceProviderListPreference.this.getPreferenceDataStore().getBoolean(CallSettingsKey.DB_GET_WHO_WHO_AGREE.name(), false)) {
                                KtWelreRaUtil.setServiceProvider(optionValues[position]);
                                notifyDataSetChanged();
                            } else {
                                launchWhoWhoApp();
                            }
                        } else {
                            KtWelreRaUtil.showWhoWhoInstallDialog(KtWelreRaServiceProviderListPreference.this.getContext());
                        }
                    } else if (position == 1) {
                        // Row 1 is selected when smart call notification is supported or the
                        // secure call privacy notice is already agreed. Otherwise the notice opens
                        // and onActivityResult completes the choice; isWelreRaEnabled is only
                        // logged.
                        boolean isNotificationSupported = KtWelreRaServiceProviderListPreference.this.getPreferenceDataStore().getBoolean(CallSettingsKey.DB_IS_SUPPORTED_SMART_CALL_NOTI.name(), false);
                        boolean isWelreRaEnabled = KtWelreRaServiceProviderListPreference.this.getPreferenceDataStore().getBoolean(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), false);
                        boolean isAgreeSecurityCallPP = KtWelreRaServiceProviderListPreference.this.getPreferenceDataStore().getBoolean(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_SECURE_CALL_AGREE.name(), false);

                        LogUtils.logInfo("CU.KtWelreRaServiceProviderListPreference", "isNotificationSupported=%s,isWelreRaEnabled=%s isAgreeSecurityCallPP=%s", isNotificationSupported, isWelreRaEnabled, isAgreeSecurityCallPP);

                        if (isNotificationSupported || isAgreeSecurityCallPP) {
                            KtWelreRaUtil.setServiceProvider(optionValues[position]);
                            notifyDataSetChanged();
                        } else {
                            showPrivacyNoticeDialog();
                        }
                    }
                } else {
                    LogUtils.logInfo("CU.KtWelreRaServiceProviderListPreference", "update viewSize fail because position is -1");
                }
            }
        }

        @Override
        public ProviderViewHolder onCreateViewHolder(ViewGroup pParent, int ViewType) {
            View lLayoutView = LayoutInflater.from(pParent.getContext()).inflate(Layouts.providerListItem, pParent, false);
            ProviderViewHolder lProviderViewHolder = new ProviderViewHolder(lLayoutView);
            lProviderViewHolder.container = lLayoutView.findViewById(ViewIds.providerItemContainer);
            lProviderViewHolder.radioButton = lLayoutView.findViewById(android.R.id.text1);

            // Sets an initial check state; onBindViewHolder sets it again for the row's actual
            // position before it is shown.
            int lServiceProvider = KtWelreRaUtil.getServiceProvider();
            lProviderViewHolder.radioButton.setChecked((optionValues[ViewType] == lServiceProvider));

            return lProviderViewHolder;
        }

        @Override
        public void onBindViewHolder(ProviderViewHolder pProviderViewHolder, int position) {
            // Checks the radio only when this row's value equals the stored provider; e.g. a
            // stored 1 checks row 1 and clears row 0.
            int lServiceProvider = KtWelreRaUtil.getServiceProvider();
            pProviderViewHolder.radioButton.setChecked((optionValues[position] == lServiceProvider));
            pProviderViewHolder.radioButton.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public ProviderAdapter adapter;
    public boolean airplaneModeOn;

    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent intent) {
        LogUtils.logInfo("CU.KtWelreRaServiceProviderListPreference", "onActivityResult() called with: requestCode = [" + pRequestCode + "], resultCode = [" + pResultCode + "], data = [" + intent + "]");

        // Only request code 2 with RESULT_OK selects provider 1; any other result leaves the
        // selection as it was.
        if (pRequestCode == 2 && pResultCode == Activity.RESULT_OK) {
            KtWelreRaUtil.setServiceProvider(1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDependencyChange(boolean pDisable) {
        super.notifyDependencyChange(pDisable);
        // Rebinds the rows after a dependency change, since each row reads provider state at bind
        // time.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateEnabled() {
        airplaneModeOn = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder pViewHolder) {
        super.onBindViewHolder(pViewHolder);
        RecyclerView recyclerView = (RecyclerView) pViewHolder.findViewById(ViewIds.providerList);
        // The preference row can be bound many times. Checking for an existing adapter keeps the
        // divider and layout manager from being added again on every bind.
        if (recyclerView.getAdapter() == null) {
            final DividerItemDecoration decorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            decorator.setDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.divider));
            recyclerView.addItemDecoration(decorator);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }
    }
}
