/*
 * Names string resources for messages and labels, each taken from R.string under the resource's
 * exact name, so renaming a string resource needs the matching change here.
 */
package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class StringIds {
    public static final int notSupportedToast = R.string.notSupportedToast;
    public static final int forbiddenNetworkMessage = R.string.forbiddenNetworkMessage;
    public static final int lgtOperatorErrorMessage = R.string.lgtOperatorErrorMessage;
    public static final int lgtErrorMessage = R.string.lgtErrorMessage;
    public static final int networkErrorMessage = R.string.networkErrorMessage;
    public static final int operatorNameMessage = R.string.operatorNameMessage;
    public static final int defaultNetworkMessage = R.string.defaultNetworkMessage;
    public static final int currentNetworkSummary = R.string.currentNetworkSummary;
    /**
     * networkCurrent, networkAvailable and networkForbidden are three separate strings.
     */
    public static final int networkCurrent = R.string.networkCurrent;
    public static final int networkAvailable = R.string.networkAvailable;
    public static final int networkForbidden = R.string.networkForbidden;
    public static final int koreaOperatorTitle = R.string.koreaOperatorTitle;
}
