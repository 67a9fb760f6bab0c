/*
 * Stand-in for the ODA service app's bound service (package com.samsung.oda.service), which the
 * app binds through app.oda.event2.OdaServiceManager. It is another app and carries the
 * entitlement-server traffic. It answers each request message of the app's own ODA library (a
 * parcelable under "MESSAGE_OBJECT") on msg.replyTo with the response of the same name: connect
 * opens a session with a new token, disconnect ends it, cancel succeeds; a request without the
 * session's token is refused (BUSY). Init, authentication, subscription and download-info requests
 * go to the entitlement server of the operator the session's init named, at its entitlement URL:
 * the setting "oda.entitlement.address" (a system property, host:port) points every such address
 * at a server of this machine (EntitlementServer), reached over plain HTTP; without the setting,
 * or when the server does not answer, the request gets CONNECTION_LOST, as the other requests that
 * need a server do. An init request the library finds invalid gets INVALID_REQUEST; any of the
 * others before the session's init gets ODA_NOT_INITIALIZED. A device-to-device init names the
 * new device (its target device info, as the information provider hands it out): the plan the
 * session orders is for that device's eUICC.
 * An operator's push that a delayed profile is ready is handed to the device's apps as the broadcast
 * com.samsung.oda.service.push.ODA_PUSH_EVENT (PUSH_EVENT_TYPE 2, ACTIVATION_CODE); a push that the
 * operator failed to prepare it, as PUSH_EVENT_TYPE 11.
 */
package com.samsung.oda.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.samsung.euicc.lpaService.LpaService;
import com.samsung.oda.lib.message.OdaAuthRequest;
import com.samsung.oda.lib.message.OdaAuthResponse;
import com.samsung.oda.lib.message.OdaCancelRequest;
import com.samsung.oda.lib.message.OdaCheckEligibilityRequest;
import com.samsung.oda.lib.message.OdaConnectRequest;
import com.samsung.oda.lib.message.OdaDisconnectRequest;
import com.samsung.oda.lib.message.OdaDownloadInfoRequest;
import com.samsung.oda.lib.message.OdaDownloadInfoResponse;
import com.samsung.oda.lib.message.OdaInitRequest;
import com.samsung.oda.lib.message.OdaMessageBase;
import com.samsung.oda.lib.message.OdaResponse;
import com.samsung.oda.lib.message.OdaSubscriptionRequest;
import com.samsung.oda.lib.message.OdaSubscriptionResponse;
import com.samsung.oda.lib.message.data.AuthenticationData;
import com.samsung.oda.lib.message.data.AuthenticationState;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.EntitlementServerSetting;
import com.samsung.oda.lib.message.data.OdaDeviceInfo;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.ResultCode;
import com.samsung.oda.lib.message.data.WebViewData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class OdaService extends Service {
    private static final String KEY = "MESSAGE_OBJECT";

    private int lastToken;
    /** Token of the open session, 0 when none. */
    private int sessionToken;
    /** The operator and subscription type that the session's init named. */
    private OdaOperatorInfo sessionOperator;
    private String sessionType;
    /** The EID of the device a device-to-device transfer's plan is for, null otherwise. */
    private String sessionTarget;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::onRequest));

    @Override
    public void onCreate() {
        super.onCreate();
        Handler main = new Handler(Looper.getMainLooper());
        EntitlementServer.setPushListener((device, code) -> {
            if (LpaService.EID.equals(device)) {
                main.post(() -> sendBroadcast(new Intent("com.samsung.oda.service.push.ODA_PUSH_EVENT")
                        .putExtra("PUSH_EVENT_TYPE", code != null ? 2 : 11).putExtra("ACTIVATION_CODE", code)));
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private boolean onRequest(Message msg) {
        Bundle data = msg.getData();
        data.setClassLoader(OdaMessageBase.class.getClassLoader());
        Object request = data.getParcelable(KEY);
        if (!(request instanceof OdaMessageBase) || msg.replyTo == null) {
            return true;
        }
        OdaMessageBase in = (OdaMessageBase) request;
        // an authentication response always carries a state: failed until the server says otherwise
        OdaResponse response = in instanceof OdaAuthRequest
                ? new OdaAuthResponse(AuthenticationState.FAIL_AUTH, null) : responseFor(in);
        if (response == null) {
            return true;
        }
        if (in instanceof OdaConnectRequest) {
            sessionToken = ++lastToken;
            sessionOperator = null;
            sessionTarget = null;
            response.setResultCode(ResultCode.SUCCESS);
        } else if (sessionToken == 0 || in.getToken() != sessionToken) {
            response.setResultCode(ResultCode.BUSY);
        } else if (in instanceof OdaDisconnectRequest) {
            sessionToken = 0;
            response.setResultCode(ResultCode.SUCCESS);
        } else if (in instanceof OdaCancelRequest) {
            response.setResultCode(ResultCode.SUCCESS);
        } else if (in instanceof OdaInitRequest && !((OdaInitRequest) in).isValidRequest()) {
            response.setResultCode(ResultCode.INVALID_REQUEST);
        } else if (in instanceof OdaInitRequest || in instanceof OdaAuthRequest
                || in instanceof OdaSubscriptionRequest || in instanceof OdaDownloadInfoRequest
                || in instanceof OdaCheckEligibilityRequest) {
            response = askEntitlementServer(in, response);
        } else {
            response.setResultCode(ResultCode.CONNECTION_LOST);
        }
        response.setToken(in instanceof OdaConnectRequest ? sessionToken : in.getToken());
        Message reply = Message.obtain();
        Bundle out = new Bundle();
        out.putParcelable(KEY, response);
        reply.setData(out);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            sessionToken = 0;
        }
        return true;
    }

    /** The response class named as the request's class: OdaXRequest answers with OdaXResponse. */
    private static OdaResponse responseFor(OdaMessageBase request) {
        String name = request.getClass().getName();
        if (!name.endsWith("Request")) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(name.substring(0, name.length() - "Request".length()) + "Response");
            java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return (OdaResponse) c.newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /**
     * One request to the entitlement server of the session's operator; its answer fills the
     * response (an authentication request is answered with the state the server gives).
     */
    private OdaResponse askEntitlementServer(OdaMessageBase in, OdaResponse response) {
        Map<String, String> form = new LinkedHashMap<>();
        if (in instanceof OdaInitRequest) {
            sessionOperator = ((OdaInitRequest) in).getOdaOperatorInfo();
            sessionType = String.valueOf(((OdaInitRequest) in).getSubscriptionType());
            String target = ((OdaInitRequest) in).getTargetDeviceInfo();
            OdaDeviceInfo targetDevice = target == null || target.isEmpty() ? null : new Gson().fromJson(target, OdaDeviceInfo.class);
            sessionTarget = targetDevice == null ? null : targetDevice.getEid();
            form.put("step", "init");
        } else if (in instanceof OdaAuthRequest) {
            AuthenticationData auth = ((OdaAuthRequest) in).getAuthenticationData();
            form.put("step", "auth");
            form.put("state", String.valueOf(((OdaAuthRequest) in).getAuthenticationState()));
            form.put("msisdn", auth == null ? null : auth.getSmsOtpMsisdn());
            form.put("code", auth == null ? null : auth.getSmsOtpCode());
            form.put("redirect", auth == null ? null : auth.getOpenIdRedirectUrl());
        } else if (in instanceof OdaSubscriptionRequest) {
            form.put("step", "subscription");
        } else if (in instanceof OdaCheckEligibilityRequest) {
            // whether the SIM the session authenticated may go to the device its init named
            form.put("step", "eligibility");
        } else {
            form.put("step", "downloadInfo");
        }
        if (sessionOperator == null) {
            // the session's init named no operator yet
            response.setResultCode(ResultCode.ODA_NOT_INITIALIZED);
            return response;
        }
        Map<String, String> answer = post(sessionOperator, form);
        if (answer == null) {
            response.setResultCode(ResultCode.CONNECTION_LOST);
            return response;
        }
        if (in instanceof OdaAuthRequest) {
            response = new OdaAuthResponse(AuthenticationState.valueOf(answer.get("state")),
                    answer.get("url") == null ? null : new WebViewData(answer.get("url")));
        }
        response.setResultCode(Integer.parseInt(answer.get("result")));
        response.setEsApiCode(Integer.parseInt(answer.get("esApi")));
        response.setEsErrorCode(Integer.parseInt(answer.get("esError")));
        if (answer.get("activationCode") != null) {
            DownloadInfo download = new DownloadInfo();
            download.setActivationCode(answer.get("activationCode"));
            if (response instanceof OdaSubscriptionResponse) {
                ((OdaSubscriptionResponse) response).setDownloadInfo(download);
            } else if (response instanceof OdaDownloadInfoResponse) {
                ((OdaDownloadInfoResponse) response).setDownloadInfo(download);
            }
        }
        return response;
    }

    /** Posts the form to the operator's entitlement URL, as the setting points it; null when no server answers. */
    private Map<String, String> post(OdaOperatorInfo operator, Map<String, String> form) {
        String address = System.getProperty("oda.entitlement.address");
        EntitlementServerSetting setting = operator.getSelectedEsSetting() != null ? operator.getSelectedEsSetting()
                : operator.getEntitlementServerSettings().isEmpty() ? null : operator.getEntitlementServerSettings().get(0);
        if (address == null || address.isEmpty() || setting == null || setting.getEntitlementUrl() == null) {
            return null;
        }
        form.put("operator", String.valueOf(operator.getId()));
        form.put("type", sessionType);
        // the device the plan is for: its eUICC
        form.put("device", LpaService.EID);
        form.put("target", sessionTarget);
        // the operator's own address, for the pages it gives the device to open
        form.put("esUrl", setting.getEntitlementUrl());
        try {
            URL url = new URL("http://" + address + new URL(setting.getEntitlementUrl()).getPath());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(EntitlementServer.encode(form).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream body = connection.getInputStream()) {
                return EntitlementServer.decode(EntitlementServer.read(body));
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
