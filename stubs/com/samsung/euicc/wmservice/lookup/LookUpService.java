/*
 * Stand-in for the watch's plan lookup service (another app, com.samsung.euicc.wmservice, which asks
 * its server which carriers offer plans in which country). It answers from the operators of the
 * device's ODA configuration data file (oda_operator_list_default.json on the class path): first the
 * countries that have operators, then one country's operators with their SM-DP+ addresses. The
 * answer is the broadcast com.samsung.euicc.lookup.wpc (result, data: a JSON array) to the package
 * that asked.
 */
package com.samsung.euicc.wmservice.lookup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class LookUpService extends Service {
    private static final String CONFIG_FILE = "/oda_operator_list_default.json";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent answer = new Intent("com.samsung.euicc.lookup.wpc").setPackage(intent.getPackage());
        try {
            JSONArray data = "operators".equals(intent.getStringExtra("type"))
                    ? operators(intent.getStringExtra("code")) : countries();
            answer.putExtra("result", true).putExtra("data", data.toString());
        } catch (IOException | JSONException e) {
            answer.putExtra("result", false);
        }
        sendBroadcast(answer);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** The countries of the configuration (each version's), with the operators listed for each. */
    private static JSONArray countryData() throws IOException, JSONException {
        String config;
        try (InputStream in = LookUpService.class.getResourceAsStream(CONFIG_FILE)) {
            if (in == null) {
                throw new IOException("no " + CONFIG_FILE);
            }
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONArray all = new JSONArray();
        JSONArray versions = new JSONObject(config).getJSONArray("odaConfigVersionList");
        for (int v = 0; v < versions.length(); v++) {
            JSONArray countries = versions.getJSONObject(v).getJSONObject("configData").getJSONArray("countryDataList");
            for (int c = 0; c < countries.length(); c++) {
                all.put(countries.getJSONObject(c));
            }
        }
        return all;
    }

    private static JSONArray countries() throws IOException, JSONException {
        JSONArray answer = new JSONArray();
        JSONArray countries = countryData();
        for (int c = 0; c < countries.length(); c++) {
            String code = countries.getJSONObject(c).getString("cc");
            answer.put(new JSONObject()
                    .put("countryCode", code)
                    .put("countryName", new Locale("", code).getDisplayCountry(Locale.ENGLISH))
                    .put("enabled", countries.getJSONObject(c).getJSONArray("operatorList").length() > 0));
        }
        return answer;
    }

    private static JSONArray operators(String countryCode) throws IOException, JSONException {
        JSONArray answer = new JSONArray();
        JSONArray countries = countryData();
        for (int c = 0; c < countries.length(); c++) {
            if (!countries.getJSONObject(c).getString("cc").equals(countryCode)) {
                continue;
            }
            JSONArray operators = countries.getJSONObject(c).getJSONArray("operatorList");
            for (int o = 0; o < operators.length(); o++) {
                JSONObject operator = operators.getJSONObject(o);
                JSONArray smdp = operator.optJSONArray("smdpUrl");
                answer.put(new JSONObject()
                        .put("id", String.valueOf(operator.get("id")))
                        .put("name", operator.getString("name"))
                        .put("smdpUrl", smdp == null ? new JSONArray() : smdp)
                        .put("smdpTestUrl", new JSONArray()));
            }
        }
        return answer;
    }
}
