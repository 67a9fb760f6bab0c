/*
 * Builds a new SemTelephoneSDK for the given context on every call; nothing is cached.
 */
package accessibility;

import android.content.Context;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

public class TelephoneSdkFactory {
    public static SemTelephoneSDK create(Context context) {
        return new SemTelephoneSDK(context);
    }
}
