/*
 * Builds a GET URL to the stub update-check endpoint that carries app, device, SIM, account and
 * build details, fetches it, and parses the XML reply into a StubInfo. requestStubInfo calls
 * buildUrl, opens the connection, and on status 200 passes a pull parser to parseStubXml; the
 * small getters supply single query values. The extuk and cc parameters are read from SIM
 * preferences, where DeviceIdManager and SamsungAccountManager store them, so those values appear
 * only after those classes have run. The call blocks on the network for up to the 30-second
 * connect and read timeouts, so it cannot run on the main thread.
 */
package device.id.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SemSystemProperties;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.log.LogUtils;
import app.sim.SimPreferenceUtils;
import app.util2.BuildInfo;
import oem.command.SimOperator;

public class StubVersionCheckRequest {
    // 请求API的URI
    public static final Uri STUB_UPDATE_CHECK_URI = Uri.parse("https://vas.samsungapps.com/stub/stubUpdateCheck.as");
    public final String appId;
    public final long versionCode;
    // application
    public final Context context;

    /**
     * 构造函数
     *
     * @param context     application
     * @param obbFileName 请求的 appId
     * @param versionCode 版本号
     */
    public StubVersionCheckRequest(Context context, String obbFileName, long versionCode) {
        this.context = context;
        this.appId = obbFileName;
        this.versionCode = versionCode;
    }

    /**
     * 创建request所请求的URI地址
     */
    public final String buildUrl() {
        // Uri.Builder percent-encodes each value and keeps the parameters in this order. Every
        // value is read at call time, so two calls can give different URLs.
        String url = STUB_UPDATE_CHECK_URI.buildUpon()
                .appendQueryParameter("appId", this.appId)
                .appendQueryParameter("callerId", this.context.getPackageName())  // application的包名
                .appendQueryParameter("versionCode", String.valueOf(this.versionCode))
                .appendQueryParameter("deviceId", BuildInfo.getModelName())
                .appendQueryParameter("mcc", SimOperator.getMcc()) // 手机卡mcc的值
                .appendQueryParameter("mnc", SimOperator.getMnc()) // 手机卡mnc的值
                .appendQueryParameter("csc", getCsc()) // csc的值
                .appendQueryParameter("cc", SimPreferenceUtils.getSamsungAccountCc(this.context)) // 三星账号的 country code
                .appendQueryParameter("sdkVer", String.valueOf(Build.VERSION.SDK_INT)) // Android的SDK版本
                .appendQueryParameter("systemId", getSystemId()) // 为当前System.currentTimeMillis()减去SystemClock.elapsedRealtime()的值
                .appendQueryParameter("abiType", getAbi()) // 64或者32或者ex
                .appendQueryParameter("extuk", SimPreferenceUtils.getExtuk(this.context)) // 得到extuk的值
                .appendQueryParameter("pd", isGoToAndromedaFlag()) // 去判断一个文件是否存在
                .appendQueryParameter("oneUiVersion", Integer.toString(BuildInfo.getOneUiVersion()))// one ui的版本
                .appendQueryParameter("updateType", "ond")
                .build().toString();
        // On user builds, every occurrence of the stored cc text is removed from the logged copy
        // only; the returned URL still carries it.
        LogUtils.logInfo("UT.GA.StubVersionCheckRequest", "buildUrl %s", "user".equals(Build.TYPE) ? url.replace(SimPreferenceUtils.getSamsungAccountCc(this.context), "") : url);
        return url;
    }

    // 请求服务器并解析返回的XML，得到 StubInfo
    public Object requestStubInfo() {
        StubInfo stubInfo = new StubInfo();
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(buildUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            int responseCode = conn.getResponseCode();
            // A status other than 200, such as 503, gives resultCode -1 and resultMsg "HTTP
            // response 503", and the body is never read.
            if (200 != responseCode) {
                stubInfo.setResultCode(-1);
                stubInfo.setResultMsg("HTTP response " + responseCode);
            } else {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                // With namespace processing off, tag names are compared exactly as written in the
                // reply.
                xmlPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                inputStream = conn.getInputStream();
                // A null encoding lets the parser detect the encoding from the stream itself.
                xmlPullParser.setInput(inputStream, null);
                parseStubXml(xmlPullParser, stubInfo);
            }
        } catch (IOException | XmlPullParserException e) {
            LogUtils.logErrorWithThrowable("UT.GA.StubVersionCheckRequest", e, "getChinaAuthority0", e.getMessage());
            // A failure with no active or connected network gives -1, and any other failure gives
            // -2. This overrides a resultCode already parsed, but a resultMsg parsed before the
            // error is kept, because only an empty message is replaced.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                stubInfo.setResultCode(-1);
            } else {
                stubInfo.setResultCode(-2);
            }
            if (TextUtils.isEmpty(stubInfo.getResultMsg())) {
                stubInfo.setResultMsg(e.getMessage());
            }
        } finally {
            // Runs on success and failure alike, releasing the connection and the stream.
            if (conn != null) {
                conn.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    LogUtils.logError("UT.GA.StubVersionCheckRequest", "doGet inputStream e : %s", ex);
                }
            }
        }
        LogUtils.logInfo("UT.GA.StubVersionCheckRequest", "StubInfo", stubInfo.getAppId(), stubInfo.getResultCode(), stubInfo.getResultMsg());
        return stubInfo;
    }

    /**
     * A 64-bit ABI wins whenever the device lists one; "ex" is returned only when the device lists
     * neither 64-bit nor 32-bit ABIs.
     */
    public final String getAbi() {
        if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            return "64";
        }
        return Build.SUPPORTED_32_BIT_ABIS.length > 0 ? "32" : "ex";
    }

    /**
     * Returns "1" only if this file exists under external storage, otherwise "0"; the result is
     * sent as the pd parameter.
     */
    public final String isGoToAndromedaFlag() {
        String obbPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "android/obb/go_to_andromeda.test";
        return new File(obbPath).exists() ? "1" : "0";
    }

    public final String getCsc() {
        String region = SemSystemProperties.get("ro.csc.sales_code");
        if (TextUtils.isEmpty(region)) {
            region = SemSystemProperties.get("ro.csc.sales_code");
        }
        return region;
    }

    /**
     * Gives the wall-clock time of boot; for example, currentTimeMillis 1,000,000 minus
     * elapsedRealtime 400,000 gives "600000".
     */
    public final String getSystemId() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    // 使用XMlParserr 解析XML
    public final void parseStubXml(XmlPullParser parser, StubInfo stubInfo) throws XmlPullParserException, IOException {
        // Visits every event up to END_DOCUMENT and acts only on start tags. nextText consumes the
        // element's text and stops on its end tag, so the loop goes on after it. A name that
        // appears twice keeps its last value, unknown tags are skipped, and a listed tag that
        // contains child elements makes nextText throw, which requestStubInfo catches.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            switch (parser.getName()) {
                case "versionCode":
                    stubInfo.setVersionCode(parseIntSafe(parser.nextText()));
                    break;
                case "versionName":
                    stubInfo.setVersionName(parser.nextText());
                    break;
                case "contentSize":
                    stubInfo.setContentSize(parser.nextText());
                    break;
                case "resultMsg":
                    stubInfo.setResultMsg(parser.nextText());
                    break;
                case "productId":
                    stubInfo.setProductId(parser.nextText());
                    break;
                case "productName":
                    stubInfo.setProductName(parser.nextText());
                    break;
                case "resultCode":
                    stubInfo.setResultCode(parseIntSafe(parser.nextText()));
                    break;
                case "appId":
                    stubInfo.setAppId(parser.nextText());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * For example, "12" gives 12, while "abc", "" or null gives -1.
     */
    public final int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            LogUtils.logInfo("UT.GA.StubVersionCheckRequest", "parseInt(%s)", s);
            return -1;
        }
    }
}
