package app.blocking;

import android.content.Context;
import android.os.BaseBundle;
import android.provider.BlockedNumberContract;

import app.log.LogUtils;

public class BlockedNumberUtils {

    public static class BlockSuppressionStatus {
        public final boolean suppressed;
        public final long untilTimestampMillis;

        public BlockSuppressionStatus(boolean z, long j) {
            this.suppressed = z;
            this.untilTimestampMillis = j;
            LogUtils.logInfo("CU.BlockedNumberContract", "BlockSuppressionStatus isSuppressed %s, untilTimestampMillis %s", Boolean.valueOf(z), Long.valueOf(j));
        }
    }

    public static void endBlockSuppression(Context context) {
        // Fire-and-forget provider call. Any provider exception reaches the caller.
        context.getContentResolver().call(BlockedNumberContract.AUTHORITY_URI, "end_block_suppression", null, null);
        LogUtils.logInfo("CU.BlockedNumberContract", "endBlockSuppression");
    }

    public static BlockSuppressionStatus getBlockSuppressionStatus(Context context) {
        // A null bundle reads as not suppressed with timestamp 0. Provider exceptions propagate
        // here.
        BaseBundle call = context.getContentResolver().call(BlockedNumberContract.AUTHORITY_URI, "get_block_suppression_status", null, null);
        Object[] objArr = new Object[1];
        boolean z = true;
        objArr[0] = Boolean.valueOf(call != null ? call.getBoolean("blocking_suppressed", false) : false);
        LogUtils.logInfo("CU.BlockedNumberContract", "getBlockSuppressionStatus : %s", objArr);
        if (call == null || !call.getBoolean("blocking_suppressed", false)) {
            z = false;
        }
        return new BlockSuppressionStatus(z, call != null ? call.getLong("blocking_suppressed_until_timestamp", 0L) : 0L);
    }

    /**
     * Any failure reading the status is logged and treated as not suppressed.
     */
    public static boolean isSuppressed(Context context) {
        boolean z;
        try {
            z = getBlockSuppressionStatus(context).suppressed;
        } catch (Exception e) {
            LogUtils.logError("CU.BlockedNumberContract", e.toString());
            z = false;
        }
        LogUtils.logInfo("CU.BlockedNumberContract", "isSuppressed : %s", Boolean.valueOf(z));
        return z;
    }
}
