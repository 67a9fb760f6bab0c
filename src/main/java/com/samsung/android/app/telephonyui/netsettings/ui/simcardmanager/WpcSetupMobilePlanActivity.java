/*
 * Guides the user through choosing a mobile plan from a Next button. When online, it either lists
 * existing eSIM profiles plus an add row, or asks a lookup service for countries. Lookup replies
 * arrive as broadcasts carrying JSON; while the country list is empty a reply is read as
 * countries, otherwise as carriers. Picking a country requests that country's carriers, and
 * picking a carrier sends its address list to the message handler. onCreate creates that static
 * handler and passes it the LPA binder; onDestroy unregisters the receiver, sends stop-download
 * and disconnect messages, then clears the handler.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.carrier2.TuiUtilFeature;
import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.dialog.PlanPickerDialog;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.message.EsimUpdateType;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.EsimManager;
import app.belralia.model.ProfileInfo;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.service.EsimServiceHandler;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.service.model.LookupInfo;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util.EsimDialogs;
import com.samsung.android.app.telephonyui.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WpcSetupMobilePlanActivity extends AppCompatActivity {
    /**
     * Static so stopAllDownloads can reach it without an instance. It is set in bindLpaService and
     * cleared in onDestroy, so every sender checks it for null.
     */
    private static EsimServiceHandler messageHandler;
    /**
     * Whether this list is empty decides how the next lookup reply is parsed; requestLookup clears
     * it before a country lookup.
     */
    private ArrayList<LookupInfo> countryList = new ArrayList<>();
    private ArrayList<LookupInfo> carrierList = new ArrayList<>();
    private BroadcastReceiver lookupReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing result extra counts as failure, which only dismisses the progress dialog.
            boolean result = intent.getBooleanExtra("result", false);
            Logger.debug("NU.WpcSetupMobilePlanActivity", "onReceive: %s result: %s", action, Boolean.valueOf(result));
            if ("com.samsung.euicc.lookup.wpc".equals(action)) {
                Logger.debug("NU.WpcSetupMobilePlanActivity", "ACTION_LOOKUP_SERVICE_WPC");
                if (result) {
                    String data = intent.getStringExtra("data");
                    try {
                        JSONArray resultInfo = new JSONArray(data);
                        // The first lookup returns countries, later ones return carriers
                        if (WpcSetupMobilePlanActivity.this.countryList.size() <= 0) {
                            for (int i = 0; i < resultInfo.length(); i++) {
                                JSONObject jsonObj = resultInfo.getJSONObject(i);
                                String countryCode = jsonObj.getString("countryCode");
                                String countryName = jsonObj.getString("countryName");
                                boolean enabled = jsonObj.getBoolean("enabled");
                                LookupInfo country = new LookupInfo(countryCode, countryName, enabled);
                                WpcSetupMobilePlanActivity.this.countryList.add(country);
                            }
                            WpcSetupMobilePlanActivity.this.showLookupResults(true);
                            return;
                        }
                        for (int i = 0; i < resultInfo.length(); i++) {
                            JSONObject jsonObj = resultInfo.getJSONObject(i);
                            String id = jsonObj.getString("id");
                            String name = jsonObj.getString("name");
                            // join yields quoted strings separated by commas; removing the quotes
                            // and splitting gives a plain array. For example ["a","b"] becomes
                            // "a","b" and then {a, b}. An empty array gives {""}, so url[0] still
                            // exists for the log.
                            String[] url = jsonObj.getJSONArray("smdpUrl").join(",").replace("\"", "").split(",");
                            String[] testUrl = jsonObj.getJSONArray("smdpTestUrl").join(",").replace("\"", "").split(",");
                            Logger.debug("NU.WpcSetupMobilePlanActivity", "carrierInfo id: %s name: %s smdpUrl: %s smdpTestUrl: %s", id, name, url[0], testUrl[0]);
                            LookupInfo carrierInfo = new LookupInfo(id, name, url, testUrl);
                            WpcSetupMobilePlanActivity.this.carrierList.add(carrierInfo);
                        }
                        WpcSetupMobilePlanActivity.this.showLookupResults(false);
                    } catch (JSONException e) {
                        // On a parse error no picker is shown; dismissing the progress dialog
                        // leaves the screen usable.
                        e.printStackTrace();
                        EsimDialogs.dismissProgressDialog(true);
                    }
                } else {
                    EsimDialogs.dismissProgressDialog(true);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; both the title text and the Next button behaviour use this value.
        final boolean hasProfile = EsimManager.getInstance(this).getProfileCount() > 0;
        setContentView(R.layout.set_up_mobile_plan_layout);
        IntentFilter lookupFilter = new IntentFilter();
        lookupFilter.addAction("com.samsung.euicc.lookup.wpc");
        // Null permission and scheduler mean any sender may deliver, and onReceive runs on the
        // main thread.
        registerReceiver(this.lookupReceiver, lookupFilter, null, null);
        // The handler must exist before any lookup or carrier pick, because sendAddressMessage
        // drops messages while it is null.
        bindLpaService();
        if (hasProfile) {
            ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.connect_to_mobile_title));
            ((TextView) findViewById(R.id.body_text)).setText(getResources().getString(R.string.connect_to_mobile_body));
        }
        ((Button) findViewById(R.id.btn_next)).setOnClickListener((View v) -> onNextClicked(hasProfile, v));
    }

    private void onNextClicked(boolean hasProfile, View v) {
        // Without a connection no lookup starts; the WiFi settings screen opens instead.
        if (TuiUtilFeature.isNetworkConnected(this)) {
            if (hasProfile) {
                showPlanChooser();
            } else {
                requestLookup("");
            }
        } else {
            startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
        }
    }

    private void showPlanChooser() {
        ArrayList<ProfileInfo> profiles = EsimManager.getInstance(this).getProfiles();
        int profileCount = EsimManager.getInstance(this).getProfileCount();
        // One slot per profile plus a final add row. With 2 profiles, rows[0] and rows[1] hold
        // names and rows[2] the add text.
        String[] rows = new String[profileCount + 1];
        for (int i = 0; i < profileCount; i++) {
            rows[i] = profiles.get(i).getProfileName();
        }
        rows[profileCount] = getResources().getString(R.string.add_cellular_plan);
        new PlanPickerDialog(this, rows, new PlanPickerDialog.Listener() {
            @Override
            public void onItemSelected(String text, int position) {
                // Only the add row, at index profileCount, starts a country lookup; choosing an
                // existing profile does nothing here.
                if (position >= profileCount) {
                    WpcSetupMobilePlanActivity.this.requestLookup("");
                }
            }
        });
    }

    private void showLookupResults(final boolean byCountry) {
        // Closes the loading dialog that requestLookup opened before the picker appears.
        EsimDialogs.dismissProgressDialog(true);
        ArrayList<LookupInfo> options = byCountry ? this.countryList : this.carrierList;
        int size = options.size();
        String[] rows = new String[size];
        for (int i = 0; i < rows.length; i++) {
            if (byCountry) {
                rows[i] = this.countryList.get(i).getName();
            } else {
                rows[i] = this.carrierList.get(i).getName();
            }
        }
        new PlanPickerDialog(this, rows, new PlanPickerDialog.Listener() {
            @Override
            public void onItemSelected(String text, int position) {
                ArrayList<LookupInfo> selectedList = byCountry
                        ? WpcSetupMobilePlanActivity.this.countryList
                        : WpcSetupMobilePlanActivity.this.carrierList;
                // For a country row the first value is passed on as the country code; for a
                // carrier row the whole array is forwarded.
                String[] service_address = selectedList.get(position).getLookupValues(true);
                if (byCountry) {
                    WpcSetupMobilePlanActivity.this.requestLookup(service_address[0]);
                } else {
                    // Copied into an ArrayList so it can travel as the message object.
                    ArrayList<String> address_list = new ArrayList<>(Arrays.stream(service_address).collect(Collectors.toList()));
                    WpcSetupMobilePlanActivity.this.sendAddressMessage(address_list);
                }
            }
        });
    }

    /**
     * A non-empty code requests operators for that country and clears carrierList. An empty code
     * requests countries and clears countryList, so the reply is parsed as countries. The later
     * putExtra overwrites the default "type" value.
     */
    private void requestLookup(String countryCode) {
        Intent intent = new Intent().setClassName("com.samsung.euicc.wmservice", "com.samsung.euicc.wmservice.lookup.LookUpService");
        intent.setPackage(getPackageName());
        intent.putExtra("type", "country");
        String typeExtra = "type";
        if (!TextUtils.isEmpty(countryCode)) {
            intent.putExtra(typeExtra, "operators");
            intent.putExtra("code", countryCode);
            this.carrierList.clear();
        } else {
            intent.putExtra(typeExtra, "country");
            this.countryList.clear();
        }
        startService(intent);
        // The dialog stays up until a lookup reply is handled, either by showing a picker or by
        // dismissing it on failure.
        EsimDialogs.showProgressDialog(this, getResources().getString(R.string.nu_loading), false, null, null);
    }

    private void sendAddressMessage(ArrayList<String> addresses) {
        EsimServiceHandler esimServiceHandler = messageHandler;
        if (esimServiceHandler != null) {
            // The handler receives the carrier addresses under the WPC address code; if the
            // handler is null the addresses are dropped.
            esimServiceHandler.obtainMessage(EsimUpdateType.ESIM_WPC_ADDRESS.getCode(), addresses).sendToTarget();
        }
    }

    private void bindLpaService() {
        Logger.debug("NU.WpcSetupMobilePlanActivity", "setAddMessageHandlerAndBindLpaService()");
        messageHandler = new EsimServiceHandler(this);
        connectLpaService();
    }

    /**
     * A live cached binder is forwarded at once; otherwise one is requested and forwarded from the
     * callback.
     */
    private void connectLpaService() {
        IBinder binder = LpaServiceConnectionManager.getInstance(this).getBinder();
        if (binder == null || !binder.isBinderAlive()) {
            LpaServiceConnectionManager.getInstance(this).requestBinder(iBinder -> sendBinder(iBinder));
        } else {
            sendBinder(binder);
        }
    }

    private void sendBinder(IBinder binder) {
        EsimServiceHandler esimServiceHandler = messageHandler;
        if (esimServiceHandler != null) {
            esimServiceHandler.obtainMessage(EsimUpdateType.ESIM_ADD_CONNECT_SERVICE.getCode(), binder).sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Optional.ofNullable(this.lookupReceiver).ifPresent(receiver -> unregisterReceiver(receiver));
        // Runs before the handler is cleared, because the stop-download and disconnect messages
        // both need it.
        cleanup();
        messageHandler = null;
    }

    public void cleanup() {
        stopAllDownloads();
        disconnectService();
    }

    private static void stopDownload(EsimServiceHandler esimServiceHandler) {
        esimServiceHandler.sendMessage(esimServiceHandler.obtainMessage(EsimUpdateType.ESIM_ADD_STOP_DOWNLOAD_PROFILE.getCode()));
    }

    public static void stopAllDownloads() {
        // Does nothing when no handler exists, for example after onDestroy.
        Optional.ofNullable(messageHandler).ifPresent(handler -> stopDownload(handler));
    }

    private void disconnectService() {
        EsimServiceHandler esimServiceHandler = messageHandler;
        if (esimServiceHandler != null) {
            // Asks the handler to disconnect from the LPA service that sendBinder connected.
            esimServiceHandler.sendMessage(esimServiceHandler.obtainMessage(EsimUpdateType.ESIM_ADD_DISCONNECT_SERVICE.getCode()));
        }
    }
}
