package app.blocknumber;

import android.content.Context;
import android.provider.BlockedNumberContract;
import android.text.TextUtils;

import app.log.LogUtils;

/**
 * Checks typed text against the device's blocked-number list (the platform's blocked-numbers
 * provider, the same list the block and unblock actions write).
 */
public final class BlockNumberViewModel {
    private static final String TAG = "CU.BlockNumberViewModel";

    private BlockNumberViewModel() {
    }

    /**
     * Empty text is never blocked. A provider that refuses the caller counts as not blocked.
     */
    public static boolean isBlockedNumber(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return false;
        }
        try {
            return BlockedNumberContract.isBlocked(context, number);
        } catch (RuntimeException e) {
            LogUtils.logError(TAG, "isBlockedNumber : %s", e);
            return false;
        }
    }

    /** An entry that is a blocked number is wiped as a whole. */
    public static boolean shouldClearInput(Context context, String text) {
        return isBlockedNumber(context, text);
    }
}
