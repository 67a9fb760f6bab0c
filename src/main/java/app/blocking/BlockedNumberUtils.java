/*
 * Wraps the platform blocked-number provider's call methods to end block suppression and to read
 * whether suppression is active and until when. isSuppressed is the fail-soft entry point: any
 * exception from the provider call yields false.
 */
package app.blocking;

import android.content.Context;
import android.os.BaseBundle;
import android.provider.BlockedNumberContract;

import app.log.LogUtils;

public class BlockedNumberUtils {

    public static class BlockSuppressionStatus {
        public final boolean suppressed;
        public final long untilTimestampMillis;

        /**
         * Each status logs itself on construction, so every read is traced.
         */
        public BlockSuppressionStatus(boolean suppressed, long untilTimestampMillis) {
            this.suppressed = suppressed;
            this.untilTimestampMillis = untilTimestampMillis;
            LogUtils.logInfo("CU.BlockedNumberContract", "BlockSuppressionStatus isSuppressed %s, untilTimestampMillis %s", Boolean.valueOf(suppressed), Long.valueOf(untilTimestampMillis));
        }
    }

    /**
     * Exceptions from the provider call propagate here, unlike in isSuppressed.
     */
    public static void endBlockSuppression(Context context) {
        context.getContentResolver().call(BlockedNumberContract.AUTHORITY_URI, "end_block_suppression", null, null);
        LogUtils.logInfo("CU.BlockedNumberContract", "endBlockSuppression");
    }

    public static BlockSuppressionStatus getBlockSuppressionStatus(Context context) {
        // A null bundle means not suppressed with timestamp 0, and a bundle missing either key
        // gives false or 0 the same way.
        BaseBundle result = context.getContentResolver().call(BlockedNumberContract.AUTHORITY_URI, "get_block_suppression_status", null, null);
        Object[] logArgs = new Object[1];
        // Starts true and is cleared unless the bundle exists and reports blocking suppressed.
        boolean suppressed = true;
        logArgs[0] = Boolean.valueOf(result != null ? result.getBoolean("blocking_suppressed", false) : false);
        LogUtils.logInfo("CU.BlockedNumberContract", "getBlockSuppressionStatus : %s", logArgs);
        if (result == null || !result.getBoolean("blocking_suppressed", false)) {
            suppressed = false;
        }
        return new BlockSuppressionStatus(suppressed, result != null ? result.getLong("blocking_suppressed_until_timestamp", 0L) : 0L);
    }

    public static boolean isSuppressed(Context context) {
        boolean suppressed;
        try {
            suppressed = getBlockSuppressionStatus(context).suppressed;
        } catch (Exception e) {
            LogUtils.logError("CU.BlockedNumberContract", e.toString());
            suppressed = false;
        }
        LogUtils.logInfo("CU.BlockedNumberContract", "isSuppressed : %s", Boolean.valueOf(suppressed));
        return suppressed;
    }
}
