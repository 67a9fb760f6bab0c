/*
 * Base for one supplementary-service request. The constructor copies the SIMs, enabled flag and
 * name out of ActionParams and gets a TelephonyManager and telephone SDK from the context. Each
 * subclass sends its request in execute, reports through callback, and checks carrier, phone-type
 * and UT conditions in shouldSkip.
 */
package telephony.supplementary;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import accessibility.TelephoneSdkFactory;

public abstract class SupplementaryAction {
    public Context context;
    public SemTelephoneSDK telephoneSdk;
    public String tag = "NU.DsaSettingSingleCommon";
    public ActionCallback callback;

    public int srcSim;
    public int dstSim;
    public boolean enabled;
    public String name;
    public TelephonyManager telephonyManager;

    public SupplementaryAction(Context context, ActionParams actionParams, ActionCallback callback) {
        this.context = context;
        this.callback = callback;

        srcSim = actionParams.getSrcSim();
        dstSim = actionParams.getDstSim();
        enabled = actionParams.isEnabled();
        name = actionParams.getName();
        // getSystemService may return null, which is why subclasses null-check telephonyManager
        // before reading the phone type.
        telephonyManager = this.context.getSystemService(TelephonyManager.class);
        telephoneSdk = TelephoneSdkFactory.create(this.context);
    }

    public abstract void execute();
    public abstract boolean shouldSkip();
}
