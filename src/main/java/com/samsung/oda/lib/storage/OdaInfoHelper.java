/*
 * Reads and writes ODA settings and policy answers held by a content provider, using the Uris and
 * keys from OdaInfoContract. The generic setters insert a single ContentValues entry, and the
 * generic getters call method GET_DATA. Both sides use the Uri's first path segment, from
 * getFlagName, as the key. Policy and target-SIM checks serialize their inputs to JSON with Gson,
 * send them as call extras, and read one typed result from the reply Bundle. Each getter falls
 * back to a fixed default when the provider returns no Bundle.
 */
package com.samsung.oda.lib.storage;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.OdaProfileInfo;
import com.samsung.oda.lib.message.data.TargetSimInfo;

import java.lang.reflect.Type;
import java.util.List;

public class OdaInfoHelper {
    /**
     * This context supplies the ContentResolver for every provider call. It must stay valid for as
     * long as the helper is in use.
     */
    private Context mContext;

    public OdaInfoHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns null if Gson throws. Callers put that null straight into the extras Bundle without
     * checking it.
     */
    private String objectToJsonString(Object object){
        Gson gson = new Gson();
        String result = null;
        try {
            result = gson.toJson(object);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The four setOdaInfoData overloads differ only in value type. Each one writes a single column
     * named after the Uri's path segment. A Uri without a path segment writes nothing.
     */
    public void setOdaInfoData(Uri uri, int data) {
        String flagName = getFlagName(uri);
        if(flagName != null) {
            ContentValues values = new ContentValues();
            values.put(flagName, data);
            mContext.getContentResolver().insert(uri, values);
        }
    }

    public void setOdaInfoData(Uri uri, Long data) {
        String flagName = getFlagName(uri);
        if(flagName != null) {
            ContentValues values = new ContentValues();
            values.put(flagName, data);
            mContext.getContentResolver().insert(uri, values);
        }
    }

    public void setOdaInfoData(Uri uri, boolean data) {
        String flagName = getFlagName(uri);
        if(flagName != null) {
            ContentValues values = new ContentValues();
            values.put(flagName, data);
            mContext.getContentResolver().insert(uri, values);
        }
    }

    public void setOdaInfoData(Uri uri, String data) {
        String flagName = getFlagName(uri);
        if(flagName != null) {
            ContentValues values = new ContentValues();
            values.put(flagName, data);
            mContext.getContentResolver().insert(uri, values);
        }
    }


    /**
     * The read sends GET_DATA with the key as arg and reads the same key from the reply. A null
     * reply, or a Uri without a path, gives false. A reply that lacks the key also gives false,
     * per Bundle defaults.
     */
    public boolean getOdaInfoBooleanData(Uri uri) {
        String flagName = getFlagName(uri);
        if(flagName != null) {
            Bundle bundle = mContext.getContentResolver().call(uri, OdaInfoContract.ODA_INFO_GET_DATA, flagName, null);
            if(bundle != null) {
                return bundle.getBoolean(flagName);
            }
        }
        return false;
    }

    /**
     * Returns -1 when there is no reply or no path. A reply without the key yields 0 from
     * Bundle.getInt, so 0 and -1 mean different kinds of absence.
     */
    public int getOdaInfoIntData(Uri uri) {
        String flagName = getFlagName(uri);
        if(flagName != null) {
            Bundle bundle = mContext.getContentResolver().call(uri, OdaInfoContract.ODA_INFO_GET_DATA, flagName, null);
            if (bundle != null) {
                return bundle.getInt(flagName);
            }
        }
        return -1;
    }

    /**
     * Returns -1 when there is no reply or no path. The boxed result is never null on these paths,
     * because getLong returns 0 for a missing key.
     */
    public Long getOdaInfoLongData(Uri uri) {
        String flagName = getFlagName(uri);
        if(flagName != null) {
            Bundle bundle = mContext.getContentResolver().call(uri, OdaInfoContract.ODA_INFO_GET_DATA, flagName, null);
            if (bundle != null) {
                return bundle.getLong(flagName);
            } else {
                return -1l;
            }
        }
        return -1l;
    }

    /**
     * Decodes the JSON array stored under REMOTE_TRANSFER_PROFILE. Null, an empty string, or any
     * parse or provider exception gives null rather than an empty list.
     */
    public List<OdaProfileInfo> getOdaProfileListForRemoteTransfer() {
        try {
            String data = getOdaInfoStringData(OdaInfoContract.ODA_REMOTE_TRANSFER_PROFILE);
            if (data == null || data.equals("")) {
                return null;
            } else {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<OdaProfileInfo>>(){}.getType();
                return gson.fromJson(data, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getOdaInfoStringData does not catch errors itself, so a failing provider call lands here.
     * The stored value is then reset to "" and null is returned, while a normal miss returns "".
     */
    public String getOdaTargetDeviceInfo() {
        try {
            return this.getOdaInfoStringData(OdaInfoContract.ODA_TARGET_DEVICE_INFO);
        } catch (Exception e) {
            e.printStackTrace();
            this.initOdaTargetDeviceInfo();
            return null;
        }
    }

    /**
     * Writes an empty string under TARGET_DEVICE_INFO, using the same insert path as
     * setOdaInfoData(Uri, String).
     */
    private void initOdaTargetDeviceInfo() {
        Uri uri = OdaInfoContract.ODA_TARGET_DEVICE_INFO;
        String flagName = getFlagName(uri);
        if(flagName != null) {
            ContentValues values = new ContentValues();
            values.put(flagName, "");
            mContext.getContentResolver().insert(uri, values);
        }
    }

    public String getFlagName(Uri uri) {
        List<String> pathSegment = uri.getPathSegments();
        if (pathSegment.size() > 0) {
            return pathSegment.get(0);
        }

        return null;
    }

    /**
     * Returns "" when there is no reply or no path. A reply lacking the key returns null from
     * Bundle.getString, so callers must handle both.
     */
    public String getOdaInfoStringData(Uri uri) {
        String flagName = getFlagName(uri);
        if(flagName != null) {
            Bundle bundle = mContext.getContentResolver().call(uri, OdaInfoContract.ODA_INFO_GET_DATA, flagName, null);
            if (bundle != null) {
                return bundle.getString(flagName);
            }
        }
        return "";
    }

    /**
     * The operator info travels as JSON under EXTRA_ODA_OPERATOR_INFO to method configpolicy. The
     * boolean is read under CHECK_TRANSFER_POLICY, and any exception or null reply yields false.
     */
    public boolean isAllowedByOdaPolicy(OdaOperatorInfo info) {
        try {
            boolean result = false;
            Bundle bundle = new Bundle();
            bundle.putString(OdaInfoContract.EXTRA_ODA_OPERATOR_INFO, objectToJsonString(info));

            Bundle value = mContext.getContentResolver().call(OdaInfoContract.ODA_CHECK_TRANSFER_POLICY,
                    OdaInfoContract.ODA_CONFIG_POLICY, OdaInfoContract.CHECK_TRANSFER_POLICY, bundle);
            if (value != null) {
                result = value.getBoolean(OdaInfoContract.CHECK_TRANSFER_POLICY);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * No arguments are sent, so the extras Bundle stays empty. A null reply, a missing key or an
     * exception all give 0, which callers cannot tell apart from a real 0.
     */
    public int checkNumberTransferPolicy() {
        try {
            int result = 0;
            Bundle bundle = new Bundle();
            Bundle value = mContext.getContentResolver().call(OdaInfoContract.ODA_CHECK_NUMBER_TRANSFER_POLICY,
                    OdaInfoContract.ODA_CONFIG_NUMBER_TRANSFER_POLICY, OdaInfoContract.CHECK_NUMBER_TRANSFER_POLICY, bundle);
            if (value != null) {
                result = value.getInt(OdaInfoContract.CHECK_NUMBER_TRANSFER_POLICY);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Serializes the entire SIM list into one JSON string under EXTRA_TARGET_SIM_INFO_LIST. The
     * reply string, null on failure or no reply, is handed back unparsed.
     */
    public String getTargetOdaConfig(List<TargetSimInfo> targetSimInfoList) {
        try {
            String result = null;
            Bundle bundle = new Bundle();
            bundle.putString(OdaInfoContract.EXTRA_TARGET_SIM_INFO_LIST, objectToJsonString(targetSimInfoList));

            Bundle value = mContext.getContentResolver().call(OdaInfoContract.ODA_GET_TARGET_ODA_CONFIG,
                    OdaInfoContract.ODA_GET_TARGET_CONFIG, OdaInfoContract.GET_TARGET_ODA_CONFIG, bundle);
            if (value != null) {
                result = value.getString(OdaInfoContract.GET_TARGET_ODA_CONFIG);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends one SIM as JSON under EXTRA_TARGET_SIM_INFO and reads the SUPPORT_PAN_ANDROID_TRANSFER
     * flag. Any failure yields false.
     */
    public boolean checkTargetSimSupportPanAndroidTransfer(TargetSimInfo targetSimInfo) {
        try {
            boolean result = false;
            Bundle bundle = new Bundle();
            bundle.putString(OdaInfoContract.EXTRA_TARGET_SIM_INFO, objectToJsonString(targetSimInfo));

            Bundle value = mContext.getContentResolver().call(OdaInfoContract.URI_ODA_CHECK_PAN_ANDROID_TRANSFER_TARGET_SIM,
                    OdaInfoContract.ODA_CHECK_PAN_ANDROID_TRANSFER_TARGET_SIM, OdaInfoContract.SUPPORT_PAN_ANDROID_TRANSFER, bundle);
            if(value != null) {
                result = value.getBoolean(OdaInfoContract.SUPPORT_PAN_ANDROID_TRANSFER);
            }

            return result;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Mirrors the pan-Android check but uses the D2D send-only Uri, method and result key. Any
     * failure or missing reply yields false.
     */
    public boolean checkTargetSimSupportD2dSendOnly(TargetSimInfo targetSimInfo) {
        try {
            boolean result = false;
            Bundle bundle = new Bundle();
            bundle.putString(OdaInfoContract.EXTRA_TARGET_SIM_INFO, objectToJsonString(targetSimInfo));

            Bundle value = mContext.getContentResolver().call(OdaInfoContract.URI_ODA_CHECK_D2D_SEND_ONLY_TARGET_SIM,
                    OdaInfoContract.ODA_CHECK_D2D_SEND_ONLY_TARGET_SIM, OdaInfoContract.SUPPORT_D2D_TRANSFER_SEND_ONLY, bundle);
            if(value != null) {
                result = value.getBoolean(OdaInfoContract.SUPPORT_D2D_TRANSFER_SEND_ONLY);
            }

            return result;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
