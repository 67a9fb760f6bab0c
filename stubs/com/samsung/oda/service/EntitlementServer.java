/*
 * Stand-in for the operators' entitlement servers, which the ODA service app reaches at each
 * operator's entitlement URL (the esUrl of the device's ODA configuration). They are other
 * parties' servers, not reachable from this build: this small HTTP server on this machine does
 * their part for the operators of the configuration's data file (oda_operator_list_default.json,
 * read as OdaInfoProvider hands it out). For each operator it keeps the subscription types the
 * file offers, the SMS one-time codes it sent and the plans it ordered: a subscription is answered
 * with a new activation code on the operator's SM-DP+ (its smdpUrl), kept under the device, so that
 * a recovered or unparked plan is the device's plan again. The text messages it would send go to
 * an outbox (lastSms), from which the phone that has the number reads them. An OpenID sign-in is
 * answered with the operator's sign-in page (path .../openid?operator=&device=), whose GET signs the
 * device in and redirects to .../openid/done?code=; the redirect's code authenticates the device.
 * A device an operator sold locked to its network comes with a line parked for it (park), which an
 * unpark gets. An operator prepares an ordered profile the setting "oda.profilePreparation" (a
 * system property, milliseconds; default 0) later: asked before that, it answers "delayed profile
 * download" (1006) to the subscription and "no download info yet" (1000) to the download-info
 * request; when the profile is ready it is on the operator's SM-DP+ for the device's EID (an SM-DS
 * offer to this device's LPA) and the device is pushed its code (setPushListener). With the setting
 * "oda.profilePreparationFails" (true) the operator fails to prepare it: the order is dropped and
 * the device is pushed the failure.
 * A request is a POSTed form (step, operator, type, device, target, state, msisdn, code, redirect, esUrl);
 * the answer is a form with the result, the ES API and error codes, the authentication state, the
 * page to open and the activation code.
 */
package com.samsung.oda.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class EntitlementServer {
    private static final Map<String, String> OUTBOX = new HashMap<>();

    private final HttpServer server;
    private final Map<Integer, Operator> operators = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** What one operator's server keeps. */
    private static final class Operator {
        final String name;
        final String smdp;
        final Set<String> types = new HashSet<>();
        /** device -> activation code of its plan */
        final Map<String, String> plans = new HashMap<>();
        /** number -> one-time code sent to it */
        final Map<String, String> codes = new HashMap<>();
        final Set<String> authenticated = new HashSet<>();
        /** device -> code its OpenID sign-in was given */
        final Map<String, String> signIns = new HashMap<>();
        /** device -> when (System.currentTimeMillis) its ordered profile is ready */
        final Map<String, Long> readyAt = new HashMap<>();

        Operator(String name, String smdp) {
            this.name = name;
            this.smdp = smdp;
        }
    }

    private EntitlementServer(HttpServer server, String config) throws JSONException {
        this.server = server;
        JSONArray versions = new JSONObject(config).getJSONArray("odaConfigVersionList");
        for (int v = 0; v < versions.length(); v++) {
            JSONArray countries = versions.getJSONObject(v).getJSONObject("configData").getJSONArray("countryDataList");
            for (int c = 0; c < countries.length(); c++) {
                JSONArray list = countries.getJSONObject(c).getJSONArray("operatorList");
                for (int o = 0; o < list.length(); o++) {
                    JSONObject item = list.getJSONObject(o);
                    JSONArray smdp = item.optJSONArray("smdpUrl");
                    Operator operator = new Operator(item.getString("name"),
                            smdp == null || smdp.length() == 0 ? null : smdp.getString(0));
                    JSONArray settings = item.optJSONArray("esSettings");
                    for (int s = 0; settings != null && s < settings.length(); s++) {
                        JSONArray types = settings.getJSONObject(s).optJSONArray("subscriptionType");
                        for (int t = 0; types != null && t < types.length(); t++) {
                            if (types.getJSONObject(t).optBoolean("value")) {
                                operator.types.add(types.getJSONObject(t).getString("name"));
                            }
                        }
                    }
                    operators.put(item.getInt("id"), operator);
                }
            }
        }
        server.createContext("/", this::handle);
    }

    /** Starts the servers of the configuration's operators on a free port of this machine's address. */
    public static EntitlementServer start(String host) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(host, 0), 0);
        try {
            EntitlementServer server = new EntitlementServer(http, OdaInfoProvider.readConfig());
            http.start();
            return server;
        } catch (JSONException | NullPointerException e) {
            throw new IOException("no ODA configuration", e);
        }
    }

    /** host:port where the server answers. */
    public String address() {
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last text message sent to each number. */
    public static synchronized Map<String, String> outbox() {
        return new java.util.HashMap<>(OUTBOX);
    }

    /** The last text message sent to a number, or null. */
    public static synchronized String lastSms(String number) {
        return OUTBOX.get(number);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request;
        try (InputStream in = exchange.getRequestBody()) {
            request = decode(read(in));
        }
        if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("/openid")) {
            String done = signIn(decode(String.valueOf(exchange.getRequestURI().getRawQuery())));
            if (done == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Location", exchange.getRequestURI().getPath() + "/done?code=" + done);
                exchange.sendResponseHeaders(302, -1);
            }
            exchange.close();
            return;
        }
        byte[] body = encode(answer(request)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Map<String, String> answer(Map<String, String> request) {
        Map<String, String> out = new LinkedHashMap<>();
        Operator operator;
        try {
            operator = operators.get(Integer.parseInt(String.valueOf(request.get("operator"))));
        } catch (NumberFormatException e) {
            operator = null;
        }
        String step = String.valueOf(request.get("step"));
        String type = String.valueOf(request.get("type"));
        String device = String.valueOf(request.get("device"));
        if (operator == null) {
            return result(out, 3011, 0, 404);
        }
        if (!operator.types.contains(type)) {
            return result(out, 3010, 11, 6001);
        }
        switch (step) {
            case "init":
                return result(out, 1000, 0, 0);
            case "eligibility":
                // the authenticated SIM's line may move to the device the transfer names, if that
                // device has an eUICC (an EID) to take its profile
                if (!operator.authenticated.contains(device)) {
                    return result(out, 3001, 12, 401);
                }
                return request.get("target") == null ? result(out, 3010, 11, 6003) : result(out, 1000, 0, 0);
            case "auth":
                return authenticate(operator, request, out);
            case "subscription": {
                if (!operator.authenticated.contains(device)) {
                    return result(out, 3001, 12, 401);
                }
                // a transfer's plan is for the new device that the old one names
                String owner = request.get("target") != null ? request.get("target") : device;
                String code;
                if ("RECOVERY_PLAN".equals(type) || "UNPARK_SUBSCRIPTION".equals(type)) {
                    code = operator.plans.get(device);
                    if (code == null) {
                        return result(out, 3010, 12, 6002);
                    }
                } else {
                    code = "1$" + operator.smdp + "$" + String.format("%016X", random.nextLong());
                    operator.plans.put(owner, code);
                    prepare(operator, owner, code);
                }
                if (!isReady(operator, owner)) {
                    return result(out, 1006, 0, 0);
                }
                out.put("activationCode", code);
                return result(out, 1005, 0, 0);
            }
            case "downloadInfo": {
                String code = isReady(operator, device) ? operator.plans.get(device) : null;
                if (code != null) {
                    out.put("activationCode", code);
                }
                return result(out, code == null ? 1000 : 1005, 0, 0);
            }
            default:
                return result(out, 3011, 0, 400);
        }
    }

    /** The operator parks a line for a device it sells locked to its network; false for an unknown operator. */
    public synchronized boolean park(int operatorId, String device) {
        Operator operator = operators.get(operatorId);
        if (operator == null) {
            return false;
        }
        operator.plans.put(device, "1$" + operator.smdp + "$" + String.format("%016X", random.nextLong()));
        return true;
    }

    /** Who gets the operators' pushes: (device, activation code) when an ordered profile is ready, code null when it failed. */
    public interface PushListener {
        void onProfileReady(String device, String activationCode);
    }

    private static volatile PushListener pushListener;
    private static final java.util.Timer PREPARATION = new java.util.Timer("profile preparation", true);

    public static void setPushListener(PushListener listener) {
        pushListener = listener;
    }

    /** The ordered profile is ready the setting's time from now; then the device is pushed its code. */
    private void prepare(Operator operator, String device, String code) {
        long delay = Long.getLong("oda.profilePreparation", 0L);
        if (delay <= 0) {
            operator.readyAt.remove(device);
            return;
        }
        operator.readyAt.put(device, System.currentTimeMillis() + delay);
        PREPARATION.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                if (!code.equals(plan(operator, device))) {
                    return;
                }
                boolean failed = Boolean.getBoolean("oda.profilePreparationFails");
                if (failed) {
                    drop(operator, device);
                } else if (com.samsung.euicc.lpaService.LpaService.EID.equals(device)) {
                    // the profile is on the operator's SM-DP+, announced for the device's EID
                    com.samsung.euicc.lpaService.LpaService.offer(code);
                }
                PushListener listener = pushListener;
                if (listener != null) {
                    listener.onProfileReady(device, failed ? null : code);
                }
            }
        }, delay);
    }

    private synchronized void drop(Operator operator, String device) {
        operator.plans.remove(device);
        operator.readyAt.remove(device);
    }

    private synchronized String plan(Operator operator, String device) {
        return operator.plans.get(device);
    }

    private static boolean isReady(Operator operator, String device) {
        Long at = operator.readyAt.get(device);
        return at == null || System.currentTimeMillis() >= at;
    }

    /** The sign-in page: the device signed in gets a code for the redirect; null for an unknown operator. */
    private synchronized String signIn(Map<String, String> query) {
        Operator operator;
        try {
            operator = operators.get(Integer.parseInt(String.valueOf(query.get("operator"))));
        } catch (NumberFormatException e) {
            operator = null;
        }
        if (operator == null || query.get("device") == null) {
            return null;
        }
        String code = String.format("%016X", random.nextLong());
        operator.signIns.put(query.get("device"), code);
        return code;
    }

    /** The device is authenticated with the operator, which then answers its requests. */
    private static Map<String, String> authenticated(Operator operator, String device, Map<String, String> out) {
        operator.authenticated.add(device);
        out.put("state", "SUCCESS_AUTH");
        return result(out, 1000, 0, 0);
    }

    private Map<String, String> authenticate(Operator operator, Map<String, String> request, Map<String, String> out) {
        String state = String.valueOf(request.get("state"));
        String device = String.valueOf(request.get("device"));
        if ("TRANSFER_OPENID".equals(request.get("type"))) {
            if ("START_AUTH".equals(state)) {
                out.put("url", request.get("esUrl") + "/openid?operator=" + request.get("operator") + "&device=" + device);
                out.put("state", "INPROGRESS_OPENID_CODE_REQUEST");
                return result(out, 1000, 0, 0);
            }
            String redirect = String.valueOf(request.get("redirect"));
            String code = operator.signIns.get(device);
            if (code != null && redirect.endsWith("/openid/done?code=" + code)) {
                operator.signIns.remove(device);
                return authenticated(operator, device, out);
            }
            out.put("state", "FAIL_AUTH");
            return result(out, 3001, 4, 401);
        }
        if (!"TRANSFER_SMS_OTP".equals(request.get("type"))) {
            // the device and its SIM identify themselves (EAP-AKA)
            return authenticated(operator, device, out);
        }
        String number = request.get("msisdn");
        if ("START_AUTH".equals(state)) {
            if (number == null || !number.matches("\\+?[0-9]{6,15}")) {
                out.put("state", "FAIL_AUTH");
                return result(out, 3001, 7, 400);
            }
            String code = String.format("%06d", random.nextInt(1000000));
            operator.codes.put(number, code);
            synchronized (EntitlementServer.class) {
                OUTBOX.put(number, operator.name + " code: " + code);
            }
            out.put("state", "INPROGRESS_SMS_OTP_CODE_REQUEST");
            return result(out, 1000, 0, 0);
        }
        String sent = operator.codes.get(number);
        if (sent != null && sent.equals(request.get("code"))) {
            operator.codes.remove(number);
            return authenticated(operator, device, out);
        }
        out.put("state", "FAIL_AUTH");
        return result(out, 3001, 8, 401);
    }

    private static Map<String, String> result(Map<String, String> out, int result, int esApi, int esError) {
        out.put("result", String.valueOf(result));
        out.put("esApi", String.valueOf(esApi));
        out.put("esError", String.valueOf(esError));
        return out;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8.name());
    }

    /** key=value&key=value, URL-encoded; null values are left out. */
    static String encode(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (e.getValue() != null) {
                    text.append(text.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }

    static Map<String, String> decode(String text) {
        Map<String, String> form = new HashMap<>();
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form;
    }
}
