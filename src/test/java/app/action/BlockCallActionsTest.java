/*
 * Tests drive the voice assistant's block, unblock and blocked-list action handlers as the
 * assistant host would, then read the JSON reply each one returns. Before each test, a one-SIM
 * phone app is started, and the blocked numbers stay in place through the whole test. run builds
 * the request bundle and captures the reply. numbers pulls the blocked numbers out of that reply.
 * The steps in each test depend on each other: later calls only succeed or fail because of numbers
 * an earlier call blocked.
 */
package app.action;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.sdk.bixby2.action.ActionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** J7: the voice assistant's block, unblock and list actions answer JSON for a request. */
@RunWith(AppTestRunner.class)
public class BlockCallActionsTest {
    private Application app;

    @Before
    public void start() {
        app = StartSupport.start(StartSupport.Device.phone(1));
    }

    /** Runs the action as the assistant host does and returns its JSON reply. */
    private JSONObject run(ActionHandler handler, String action, String param, String value) throws JSONException {
        Bundle parameters = new Bundle();
        HashMap<String, List<String>> params = new HashMap<>();
        // With a null param the map stays empty, which is how the list action is called.
        if (param != null) {
            params.put(param, new ArrayList<>(Collections.singletonList(value)));
        }
        parameters.putSerializable("params", params);
        // A one-element array lets the lambda store the reply. It is read right after
        // executeAction returns, so the handler must answer before returning.
        String[] reply = new String[1];
        handler.executeAction(app, action, parameters, result -> reply[0] = result);
        return new JSONObject(reply[0]);
    }

    private static List<String> numbers(JSONObject reply) throws JSONException {
        JSONArray list = reply.getJSONArray("blockedCallList");
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            numbers.add(list.getJSONObject(i).getString("phoneNumber"));
        }
        // Sorting makes the assertions independent of the order the handler lists numbers in.
        Collections.sort(numbers);
        return numbers;
    }

    @Test
    public void blockListAndUnblockNumbers() throws JSONException {
        // One value can hold several numbers joined by "|"; both end up blocked.
        JSONObject blocked = run(new BlockCallActionHandler(), "BlockCall", "phoneNumber", "0101234567|0107654321");
        assertEquals("success", blocked.getString("result"));
        assertEquals(List.of("0101234567", "0107654321"), numbers(blocked));

        // 0107654321 was blocked by the call above, so this request is refused as a duplicate.
        JSONObject again = run(new BlockCallActionHandler(), "BlockCall", "phoneNumber", "0107654321");
        assertEquals("failure", again.getString("result"));
        assertEquals("DuplicatedBlockNumber", again.getString("description"));

        JSONObject unblocked = run(new UnblockCallActionHandler(), "UnblockCall", "phoneNumber", "0101234567");
        assertEquals(List.of("0107654321"), numbers(unblocked));
        assertEquals(List.of("0107654321"), numbers(run(new GetBlockedCallListActionHandler(), "GetBlockedCallList", null, null)));
    }

    /** An unblock request whose first number is not blocked: the reply's list no longer holds the last, unblocked, number. */
    @Test
    public void unblockAfterANumberNotBlockedListsWhatStaysBlocked() throws JSONException {
        run(new BlockCallActionHandler(), "BlockCall", "phoneNumber", "0101234567|0107654321");

        JSONObject unblocked = run(new UnblockCallActionHandler(), "UnblockCall", "phoneNumber", "0215550000|0101234567");
        assertEquals("success", unblocked.getString("result"));
        assertEquals(List.of("0107654321"), numbers(unblocked));
    }

    @Test
    public void requestWithoutItsNumberAnswersFalse() throws JSONException {
        JSONObject reply = run(new BlockCallActionHandler(), "BlockCall", "name", "Ann");
        // With the phoneNumber parameter missing, result is the boolean false, not the "failure"
        // string.
        assertEquals(false, reply.getBoolean("result"));
    }
}
