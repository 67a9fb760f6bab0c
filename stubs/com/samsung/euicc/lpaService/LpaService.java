// Stand-in for the LPA service of the eUICC app (com.samsung.euicc/.lpaService.LpaService), another
// app on the device: a bound service that answers this app's message-library requests over a
// Messenger, keeps the eUICC's list of profiles in memory and reports the errors the app handles.
// The SM-DP+/SM-DS servers it would reach are not rebuilt: a well-formed activation code stands for
// a profile that the server holds, an SM-DS search finds the offers put with offer() and an SM-DP+
// named by its address alone (a default SM-DP+) offers those of its own address, or none; an offer
// put with a confirmation code needs that code (the SM-DP+ asks for it and refuses another). A device
// that already holds profiles gets them with install() (each with its policy rules, if any); after a
// profile is enabled, disabled or deleted, the platform (portsChanged, which the device sets) reports
// the eUICC's ports and profiles anew. After an install it broadcasts EUICC_PROFILE_UPDATED
// (requestType "install", requester: the package that asked). A download takes downloadTime seconds
// of the device's time (none unless set), as one from a real SM-DP+ does.
package com.samsung.euicc.lpaService;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.euicc.lib.message.CancelProfileDownloadResponse;
import com.samsung.euicc.lib.message.CancelRetrieveEventResponse;
import com.samsung.euicc.lib.message.ConnectResponse;
import com.samsung.euicc.lib.message.DeleteProfileRequest;
import com.samsung.euicc.lib.message.DeleteProfileResponse;
import com.samsung.euicc.lib.message.DisableProfileRequest;
import com.samsung.euicc.lib.message.DisableProfileResponse;
import com.samsung.euicc.lib.message.DisconnectResponse;
import com.samsung.euicc.lib.message.EnableProfileRequest;
import com.samsung.euicc.lib.message.EnableProfileResponse;
import com.samsung.euicc.lib.message.EuiccMemoryResetRequest;
import com.samsung.euicc.lib.message.EuiccMemoryResetResponse;
import com.samsung.euicc.lib.message.GetServerAddressRequest;
import com.samsung.euicc.lib.message.GetServerAddressResponse;
import com.samsung.euicc.lib.message.ListEuiccRequest;
import com.samsung.euicc.lib.message.ListEuiccResponse;
import com.samsung.euicc.lib.message.ListProfileInfo;
import com.samsung.euicc.lib.message.ListProfileRequest;
import com.samsung.euicc.lib.message.ListProfileResponse;
import com.samsung.euicc.lib.message.MessageBase;
import com.samsung.euicc.lib.message.ProfileDownloadProgress;
import com.samsung.euicc.lib.message.ProfileDownloadRequest;
import com.samsung.euicc.lib.message.ProfileDownloadResponse;
import com.samsung.euicc.lib.message.Request;
import com.samsung.euicc.lib.message.Response;
import com.samsung.euicc.lib.message.RetrieveEidResponse;
import com.samsung.euicc.lib.message.RetrieveEventRequest;
import com.samsung.euicc.lib.message.RetrieveEventResponse;
import com.samsung.euicc.lib.message.SetServerAddressRequest;
import com.samsung.euicc.lib.message.SetServerAddressResponse;
import com.samsung.euicc.lib.message.UserConsentResponse;
import com.samsung.euicc.lib.message.CancelProfileDownloadRequest;
import com.samsung.euicc.lib.message.CancelRetrieveEventRequest;
import com.samsung.euicc.lib.message.ConnectRequest;
import com.samsung.euicc.lib.message.DisconnectRequest;
import com.samsung.euicc.lib.message.RetrieveEidRequest;
import com.samsung.euicc.lib.message.data.ErrorReason;
import com.samsung.euicc.lib.message.data.ErrorReport;
import com.samsung.euicc.lib.message.data.EventEntryData;
import com.samsung.euicc.lib.message.data.EventEntryType;
import com.samsung.euicc.lib.message.data.ListProfileOption;
import com.samsung.euicc.lib.message.data.ProfileClassOption;
import com.samsung.euicc.lib.message.data.ProfileInfoItem;
import com.samsung.euicc.lib.message.data.ProfileMetaData;
import com.samsung.euicc.lib.message.data.ResetOption;
import com.samsung.euicc.lib.message.data.ResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LpaService extends Service {
    private static final String TAG = "LpaServiceStandIn";
    /** The eUICC's EID (32 digits). */
    public static final String EID = "89049032000000000000000000001234";
    /** Installed profiles, in install order. */
    static final List<Profile> PROFILES = new ArrayList<>();
    /** Activation codes that an SM-DS holds for this EID (see offer). */
    static final List<String> OFFERS = new ArrayList<>();
    /** Confirmation codes that the operator gave with its offers, by SM-DP+ address and matching id. */
    static final Map<String, String> CONFIRMATION_CODES = new HashMap<>();
    static String sDefaultDpAddress = "";
    /** The platform: reports the eUICC's ports (enabled profiles) and profiles after an enable, disable or delete; set by the device. */
    public static volatile Runnable portsChanged;
    /** Seconds that a profile's download (the request carrying the user's consent) takes; 0: at once. */
    public static volatile int downloadTime;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper(), this::onRequest));

    /** One installed profile. */
    public static final class Profile {
        public final String iccid;
        public final String serviceProviderName;
        public final ProfileClassOption profileClass;
        public boolean enabled;
        public int port;
        /** The profile's policy rules (PPR ids), or null. */
        public String pprIds;

        Profile(String iccid, String serviceProviderName, ProfileClassOption profileClass) {
            this.iccid = iccid;
            this.serviceProviderName = serviceProviderName;
            this.profileClass = profileClass;
        }

        ProfileInfoItem toItem() {
            return new ProfileInfoItem(iccid, serviceProviderName, enabled ? "01" : "00", profileClass, pprIds);
        }
    }

    /** What an operator does: puts an activation code on the SM-DS for this device. */
    public static synchronized void offer(String activationCode) {
        offer(activationCode, null);
    }

    /** An offer whose download needs the confirmation code the operator gives the user (null: none). */
    public static synchronized void offer(String activationCode, String confirmationCode) {
        OFFERS.add(activationCode);
        String[] parts = parse(activationCode);
        if (parts != null && confirmationCode != null) {
            CONFIRMATION_CODES.put(parts[1] + "$" + parts[2], confirmationCode);
        }
    }

    /** A profile the eUICC already holds (disabled), as on a device that has been used. */
    public static synchronized void install(String iccid, String serviceProviderName, ProfileClassOption profileClass, String pprIds) {
        Profile profile = new Profile(iccid, serviceProviderName, profileClass);
        profile.pprIds = pprIds;
        PROFILES.add(profile);
    }

    public static synchronized List<Profile> profiles() {
        return new ArrayList<>(PROFILES);
    }

    /** Empties the eUICC and the SM-DS, as on a new device. */
    public static synchronized void reset() {
        PROFILES.clear();
        OFFERS.clear();
        CONFIRMATION_CODES.clear();
        sDefaultDpAddress = "";
        downloadTime = 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    private boolean onRequest(Message msg) {
        Bundle data = msg.getData();
        data.setClassLoader(getClass().getClassLoader());
        Object request = data.getParcelable("MESSAGE_OBJECT");
        if (!(request instanceof Request)) {
            Log.e(TAG, "not a request : " + request);
            return true;
        }
        Request req = (Request) request;
        Log.i(TAG, "request " + req.getClass().getSimpleName());
        Messenger replyTo = msg.replyTo;
        if (downloadTime > 0 && req instanceof ProfileDownloadRequest && ((ProfileDownloadRequest) req).getUserConsent() != null) {
            // the profile comes from the SM-DP+ as the device's time passes, also after the app unbinds
            new Handler(Looper.getMainLooper()).postDelayed(() -> handle(req, replyTo), downloadTime * 1000L);
        } else {
            handle(req, replyTo);
        }
        return true;
    }

    private void handle(Request req, Messenger replyTo) {
        boolean installed;
        synchronized (LpaService.class) {
            int before = PROFILES.size();
            for (MessageBase reply : answer(req)) {
                reply.setToken(req.getToken());
                send(replyTo, reply);
            }
            installed = req instanceof ProfileDownloadRequest && PROFILES.size() > before;
        }
        if (installed) {
            // the eUICC app tells the device's apps that a profile was installed, and for whom
            sendBroadcast(new Intent("com.samsung.euicc.action.EUICC_PROFILE_UPDATED")
                    .putExtra("requester", req.getPackageName()).putExtra("requestType", "install"));
        }
    }

    private static void send(Messenger replyTo, MessageBase reply) {
        if (replyTo == null) {
            return;
        }
        Message out = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putParcelable("MESSAGE_OBJECT", reply);
        out.setData(bundle);
        try {
            replyTo.send(out);
        } catch (RemoteException e) {
            Log.e(TAG, "reply failed", e);
        }
    }

    private static List<MessageBase> answer(Request req) {
        List<MessageBase> replies = new ArrayList<>();
        if (req instanceof ListEuiccRequest) {
            SparseArray<Object> euiccs = new SparseArray<>();
            euiccs.put(1, "2.2.0");
            replies.add(new ListEuiccResponse(euiccs));
        } else if (req instanceof ConnectRequest) {
            replies.add(new ConnectResponse());
        } else if (req instanceof DisconnectRequest) {
            replies.add(new DisconnectResponse());
        } else if (req instanceof RetrieveEidRequest) {
            replies.add(new RetrieveEidResponse(EID));
        } else if (req instanceof SetServerAddressRequest) {
            sDefaultDpAddress = ((SetServerAddressRequest) req).getAddress();
            replies.add(new SetServerAddressResponse());
        } else if (req instanceof GetServerAddressRequest) {
            replies.add(new GetServerAddressResponse(sDefaultDpAddress, "lpa.ds.gsma.com"));
        } else if (req instanceof RetrieveEventRequest) {
            ArrayList<EventEntryData> events = new ArrayList<>();
            for (String code : OFFERS) {
                events.add(new EventEntryData(EventEntryType.SMDS, code, null));
            }
            RetrieveEventResponse response = new RetrieveEventResponse(events);
            if (events.isEmpty()) {
                response.setResultCode(ResultCode.ES9_NO_EVENT_ENTRY);
            }
            replies.add(response);
        } else if (req instanceof ProfileDownloadRequest) {
            download((ProfileDownloadRequest) req, replies);
        } else if (req instanceof CancelProfileDownloadRequest) {
            replies.add(new CancelProfileDownloadResponse());
        } else if (req instanceof CancelRetrieveEventRequest) {
            replies.add(new CancelRetrieveEventResponse());
        } else if (req instanceof EnableProfileRequest) {
            EnableProfileRequest enable = (EnableProfileRequest) req;
            Profile profile = find(enable.getIccid());
            EnableProfileResponse response = new EnableProfileResponse();
            if (profile == null) {
                response.setErrorReport(new ErrorReport("SIM_enableProfile_01"));
            } else {
                for (Profile other : PROFILES) {
                    if (other.port == enable.getPort()) {
                        other.enabled = false;
                    }
                }
                profile.enabled = true;
                profile.port = enable.getPort();
                reportPorts();
            }
            replies.add(response);
        } else if (req instanceof DisableProfileRequest) {
            Profile profile = find(((DisableProfileRequest) req).getIccid());
            DisableProfileResponse response = new DisableProfileResponse();
            if (profile == null) {
                response.setErrorReport(new ErrorReport("SIM_disableProfile_01"));
            } else {
                profile.enabled = false;
                reportPorts();
            }
            replies.add(response);
        } else if (req instanceof DeleteProfileRequest) {
            Profile profile = find(((DeleteProfileRequest) req).getIccid());
            DeleteProfileResponse response = new DeleteProfileResponse();
            if ("removeAllMobilePlans".equals(((DeleteProfileRequest) req).getIccid())) {
                // The app's "remove all mobile plans": every operational profile goes, enabled or not.
                PROFILES.removeIf(p -> p.profileClass == ProfileClassOption.OPERATIONAL_PROFILE);
                reportPorts();
            } else if (profile == null) {
                response.setErrorReport(new ErrorReport("SIM_deleteProfile_01"));
            } else if (profile.enabled) {
                // An enabled profile must be disabled first.
                response.setErrorReport(new ErrorReport("SIM_deleteProfile_02"));
            } else {
                PROFILES.remove(profile);
                reportPorts();
            }
            replies.add(response);
        } else if (req instanceof EuiccMemoryResetRequest) {
            int options = ((EuiccMemoryResetRequest) req).getResetOptions();
            for (Iterator<Profile> it = PROFILES.iterator(); it.hasNext(); ) {
                Profile profile = it.next();
                boolean operational = profile.profileClass == ProfileClassOption.OPERATIONAL_PROFILE;
                if ((operational && (options & ResetOption.DELETE_OPERATIONAL_PROFILES.value()) != 0)
                        || (profile.profileClass == ProfileClassOption.TEST_PROFILE
                        && (options & ResetOption.DELETE_FIELD_LOADED_TEST_PROFILES.value()) != 0)) {
                    it.remove();
                }
            }
            replies.add(new EuiccMemoryResetResponse());
        } else if (req instanceof ListProfileRequest) {
            ListProfileRequest list = (ListProfileRequest) req;
            List<ProfileInfoItem> items = new ArrayList<>();
            for (Profile profile : PROFILES) {
                if (list.getOption() == ListProfileOption.GET_ALL_PROFILES
                        || profile.profileClass == ProfileClassOption.OPERATIONAL_PROFILE) {
                    items.add(profile.toItem());
                }
            }
            replies.add(new ListProfileInfo(items));
            replies.add(new ListProfileResponse());
        } else {
            Response response = new Response();
            response.setErrorReport(new ErrorReport(ErrorReason.NOT_SUPPORT_REQUEST));
            replies.add(response);
        }
        return replies;
    }

    /**
     * A download runs in two steps: the first request reads the profile's metadata and asks for
     * the user's consent (and the confirmation code when the activation code says one is needed);
     * the request that carries the consent installs the profile.
     */
    private static void download(ProfileDownloadRequest req, List<MessageBase> replies) {
        String code = req.getEncodedActivationCode();
        UserConsentResponse consent = req.getUserConsent();
        if (consent == null) {
            if (TextUtils.isEmpty(code) && req.getDefaultSmDpAddress() != null) {
                // Download from the default SM-DP+: that server's address alone, as below.
                code = req.getDefaultSmDpAddress().getHost();
            }
            if (!TextUtils.isEmpty(code) && !code.contains("$")) {
                // an SM-DP+ address alone: the profile that this SM-DP+ holds for this EID (its offer)
                String address = code;
                code = OFFERS.stream().filter(o -> parse(o) != null && parse(o)[1].equals(address)).findFirst().orElse(null);
                if (code == null) {
                    ProfileDownloadResponse none = new ProfileDownloadResponse(null, new ArrayList<>(), req.getMethod());
                    none.setResultCode(ResultCode.ES9_NO_EVENT_ENTRY);
                    replies.add(none);
                    return;
                }
            }
            String[] parts = parse(code);
            ProfileDownloadResponse response;
            if (parts == null) {
                response = new ProfileDownloadResponse(null, new ArrayList<>(), req.getMethod());
                response.setErrorReport(new ErrorReport(ErrorReason.INVALID_ACTIVATION_CODE));
            } else {
                ProfileMetaData metaData = new ProfileMetaData(iccidFor(parts), parts[1], null, null);
                response = new ProfileDownloadResponse(metaData, new ArrayList<>(), req.getMethod());
                response.setTransactionId(code);
                boolean needsCode = parts.length > 4 && "1".equals(parts[4]) || confirmationCode(parts) != null;
                response.setResultCode(needsCode ? ResultCode.NEED_CONFIRMATION_CODE : ResultCode.NEED_USER_CONFIRMATION);
            }
            replies.add(response);
            return;
        }
        ProfileMetaData metaData = req.getProfileMetadata();
        ProfileDownloadResponse response = new ProfileDownloadResponse(metaData, new ArrayList<>(), req.getMethod());
        String[] parts = parse(req.getTransactionId());
        if (consent.getResult() != -1) {
            // The user cancelled: nothing is installed.
            response.setErrorReport(new ErrorReport(ErrorReason.CLIENT_ERROR + "USER_CANCELLED"));
        } else if (parts != null && (parts.length > 4 && "1".equals(parts[4]) && TextUtils.isEmpty(consent.getConfirmationCode())
                || confirmationCode(parts) != null && !confirmationCode(parts).equals(consent.getConfirmationCode()))) {
            response.setErrorReport(new ErrorReport("SVR_8.2.7/3.8"));
        } else if (metaData == null || find(metaData.getIccid()) != null) {
            response.setErrorReport(new ErrorReport(ErrorReason.ICCID_ALREADY_EXIST));
        } else {
            for (int step = 1; step <= 3; step++) {
                replies.add(new ProfileDownloadProgress(step, 3));
            }
            PROFILES.add(new Profile(metaData.getIccid(), metaData.getServiceProviderName(), ProfileClassOption.OPERATIONAL_PROFILE));
            OFFERS.remove(req.getTransactionId());
        }
        replies.add(response);
    }

    /**
     * Splits an SGP.22 activation code "LPA:1$SM-DP+ address$matching id[$OID[$1]]" (the "LPA:"
     * prefix optional); null unless the format is 1 and address and matching id are there.
     */
    static String[] parse(String code) {
        if (code == null) {
            return null;
        }
        String body = code.startsWith("LPA:") ? code.substring(4) : code;
        String[] parts = body.split("\\$", -1);
        if (parts.length < 3 || !"1".equals(parts[0]) || parts[1].isEmpty() || !parts[1].contains(".")) {
            return null;
        }
        return parts;
    }

    /**
     * The ICCID that the server assigns to the order: 19 digits derived from address and matching id,
     * reported as an eUICC reports it, in its 20-character form (padded with F).
     */
    private static String iccidFor(String[] parts) {
        long hash = (parts[1] + "$" + parts[2]).hashCode() & 0xffffffffL;
        return String.format("8982%015dF", hash);
    }

    /** The confirmation code that the operator gave for this order, or null. */
    private static String confirmationCode(String[] parts) {
        return CONFIRMATION_CODES.get(parts[1] + "$" + parts[2]);
    }

    private static void reportPorts() {
        Runnable platform = portsChanged;
        if (platform != null) {
            platform.run();
        }
    }

    private static Profile find(String iccid) {
        for (Profile profile : PROFILES) {
            if (profile.iccid.equals(iccid)) {
                return profile;
            }
        }
        return null;
    }
}
