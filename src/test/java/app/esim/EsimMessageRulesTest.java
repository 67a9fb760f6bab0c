/*
 * Checks the message rules between the eSIM flows and the LPA service. These cover how error
 * report strings map to SlpaError codes, how the result code and an attached error report decide
 * success, and that a download response survives a Bundle round trip through a Parcel. The last
 * test shows how EsimMessageHandler stamps request tokens and routes replies. It wires a handler
 * to an LpaService binder built by Robolectric, has replies posted on the main looper and
 * forwarded to receiveFromService, then drains the looper before asserting.
 */
package app.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import app.ble.EsimMessageHandler;
import app.esim.action.EsimAction;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.euicc.lib.message.ConnectResponse;
import com.samsung.euicc.lib.message.ListEuiccRequest;
import com.samsung.euicc.lib.message.ProfileDownloadRequest;
import com.samsung.euicc.lib.message.ProfileDownloadResponse;
import com.samsung.euicc.lib.message.Response;
import com.samsung.euicc.lib.message.data.ErrorReport;
import com.samsung.euicc.lib.message.data.EventEntryData;
import com.samsung.euicc.lib.message.data.EventEntryType;
import com.samsung.euicc.lib.message.data.ProfileMetaData;
import com.samsung.euicc.lib.message.data.ResultCode;
import com.samsung.euicc.lib.message.data.SlpaError;
import com.samsung.euicc.lpaService.LpaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules that the eSIM flows' link to the LPA rests on: error codes, parcels, tokens and replies. */
@RunWith(AppTestRunner.class)
public class EsimMessageRulesTest {

    @Test
    public void lpaErrorMessagesMapToTheCodesTheFlowsHandle() {
        // A Response with nothing set counts as success.
        assertEquals(SlpaError.SLPA_E_SUCCESS, new Response().getErrorCode());
        assertEquals(SlpaError.SLPA_E_MEMORY_FULL, new ErrorReport("SIM_loadBoundProfilePackage_0A").getErrorCode());
        // The all-lower-case spelling gives the same code as the mixed-case one in the
        // Turkish-locale test, so case does not change the mapping.
        assertEquals(SlpaError.SLPA_E_PROFILE_INSTALL_FAILED, new ErrorReport("sim_loadboundprofilepackage_01").getErrorCode());
        // Server reasons in the SVR_ form map to their own codes; this one gives the
        // confirmation-code error.
        assertEquals(SlpaError.SLPA_E_CONFIRMATION_CODE, new ErrorReport("SVR_8.2.7/3.8").getErrorCode());
        assertEquals(SlpaError.SLPA_E_ENABLE_DISALLOWED_BY_POLICY, new ErrorReport("SIM_enableProfile_03").getErrorCode());
        assertEquals(SlpaError.SLPA_E_SIM_TEMPORARY_FAILURE, new ErrorReport("SIM_enableProfile_01").getErrorCode());
        // HTTP status strings map as well; 503 gives a temporary network failure.
        assertEquals(SlpaError.SLPA_E_NETWORK_TEMPORARY_FAILURE, new ErrorReport("HTTP_503").getErrorCode());
        assertEquals(SlpaError.SLPA_E_INVALID_ACTIVATION_CODE, new ErrorReport("CLT_INVALID_ACTIVATION_CODE").getErrorCode());

        Response response = new Response();
        // NEED_USER_CONFIRMATION alone still counts as success.
        response.setResultCode(ResultCode.NEED_USER_CONFIRMATION);
        assertTrue(response.isSuccess());
        // Once an error report is attached, isSuccess turns false and getErrorCode reports the
        // report's code instead of success.
        response.setErrorReport(new ErrorReport("SVR_8.8.5/4.10"));
        assertFalse(response.isSuccess());
        assertEquals(SlpaError.SLPA_E_ORDER_EXPIRED, response.getErrorCode());
    }

    @Test
    @Config(qualifiers = "tr-rTR")
    public void aProfileInstallFailureKeepsItsCodeOnATurkishDevice() {
        assertEquals(SlpaError.SLPA_E_PROFILE_INSTALL_FAILED, new ErrorReport("SIM_loadBoundProfilePackage_01").getErrorCode());
    }

    @Test
    public void aDownloadReplyKeepsItsResultMetadataAndEntriesAcrossAParcel() {
        ArrayList<EventEntryData> entries = new ArrayList<>();
        entries.add(new EventEntryData(EventEntryType.SMDS, "LPA:1$smdp.example.com$A1", null));
        ProfileMetaData metaData = new ProfileMetaData("8982000000000000001", "Operator A", null, "1");
        ProfileDownloadResponse sent = new ProfileDownloadResponse(metaData, entries, ProfileDownloadRequest.Method.QR_SIM);
        sent.setResultCode(ResultCode.NEED_CONFIRMATION_CODE);
        // The network-lock flag is set so the round trip carries a value beyond the defaults.
        sent.setNetworkLocked(ProfileDownloadResponse.PROFILE_BLOCKED_BY_NETWORK_LOCK);

        // The response is put in a Bundle, written to one Parcel and read back after the data
        // position is rewound to 0. The test class loader lets the Parcelable be rebuilt.
        Parcel parcel = Parcel.obtain();
        Bundle bundle = new Bundle();
        bundle.putParcelable("MESSAGE_OBJECT", sent);
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        ProfileDownloadResponse received = read.getParcelable("MESSAGE_OBJECT");
        parcel.recycle();

        assertEquals(ResultCode.NEED_CONFIRMATION_CODE, received.getResultCode());
        // NEED_CONFIRMATION_CODE also counts as success.
        assertTrue(received.isSuccess());
        assertEquals("Operator A", received.getProfileMetaData().getServiceProviderName());
        assertEquals("1", received.getProfileMetaData().getPprFlag());
        assertEquals("LPA:1$smdp.example.com$A1", received.getEventEntryData().get(0).getEncodedActivationCode());
        assertEquals(ProfileDownloadResponse.PROFILE_BLOCKED_BY_NETWORK_LOCK, received.getNetworkLocked());
        assertEquals(ProfileDownloadRequest.Method.QR_SIM, received.getMethod());

        // A first connection (INITIAL) hands no message lists on, even when it has some.
        assertNull(new ConnectResponse().getInProgressMessageList());
    }

    @Test
    public void requestsCarryTheHandlersTokenExceptListEuiccAndRepliesComeBackAsReceiveResponse() {
        List<Message> handled = new ArrayList<>();
        // This subclass only records what handleMessage receives. Message.obtain copies each
        // message because the looper recycles the original after dispatch.
        EsimMessageHandler handler = new EsimMessageHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void handleMessage(Message msg) {
                handled.add(Message.obtain(msg));
            }
        };
        LpaService service = Robolectric.setupService(LpaService.class);
        // Requests go to the service binder; replies come back through replyMessenger, whose
        // main-looper handler hands each one to receiveFromService.
        handler.serviceMessenger = new Messenger(service.onBind(null));
        handler.replyMessenger = new Messenger(new android.os.Handler(Looper.getMainLooper(), msg -> {
            handler.receiveFromService(msg);
            return true;
        }));
        // The token the handler should stamp onto the requests it sends.
        handler.requestToken = 7;

        ProfileDownloadRequest download = new ProfileDownloadRequest("LPA:1$smdp.example.com$A1",
                RuntimeEnvironment.getApplication(), ProfileDownloadRequest.Method.QR_SIM);
        handler.new RequestBuilder<ProfileDownloadResponse>().send(download);
        ListEuiccRequest listEuicc = new ListEuiccRequest(RuntimeEnvironment.getApplication());
        // The eUICC list request is sent the same way, yet it is expected to keep token 0.
        handler.new RequestBuilder<>().send(listEuicc);
        // Replies are only posted to the main looper, so it is drained before the checks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(7, download.getToken());
        assertEquals(0, listEuicc.getToken());
        assertEquals(2, handled.size());
        // receiveFromService hands each reply on as RECEIVE_RESPONSE with the response in obj;
        // here the replies arrive in send order, download first.
        assertEquals(EsimAction.RECEIVE_RESPONSE.getCode(), handled.get(0).what);
        ProfileDownloadResponse reply = (ProfileDownloadResponse) handled.get(0).obj;
        // The service answers the download with NEED_USER_CONFIRMATION.
        assertEquals(ResultCode.NEED_USER_CONFIRMATION, reply.getResultCode());
        assertTrue(handled.get(1).obj instanceof com.samsung.euicc.lib.message.ListEuiccResponse);
    }
}
