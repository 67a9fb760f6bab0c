/*
 * Looks up integer icon constants from IconResources in eight private two-column tables, split by
 * eSIM or pSIM, 16dp or 40dp, and plain or numbered. Each getter checks its index against the
 * matching count method, returns 0 when the index is out of range, and otherwise returns column 1
 * of that row when the boolean is true and column 0 when it is false. The one-argument overloads
 * always read column 0. No shown code writes to the tables, so the methods hold no changing state
 * and can be called in any order.
 */
package com.samsung.android.telephonyui.multisimicons;

import resources.IconResources;

public class MultiSimIcons {
    /**
     * Eleven rows of two ids each; the index argument picks the row and the boolean picks the
     * column, so valid indices run from 0 to 10.
     */
    private static final int[][] ESIM_ICON_16DP_RES = new int[][]{new int[]{IconResources.ESIM_16_R0_C0, IconResources.ESIM_16_R0_C1}, new int[]{IconResources.ESIM_16_R1_C0, IconResources.ESIM_16_R1_C1}, new int[]{IconResources.ESIM_16_R2_C0, IconResources.ESIM_16_R2_C1}, new int[]{IconResources.ESIM_16_R3_C0, IconResources.ESIM_16_R3_C1}, new int[]{IconResources.ESIM_16_R4_C0, IconResources.ESIM_16_R4_C1}, new int[]{IconResources.ESIM_16_R5_C0, IconResources.ESIM_16_R5_C1}, new int[]{IconResources.ESIM_16_R6_C0, IconResources.ESIM_16_R5_C1}, new int[]{IconResources.ESIM_16_R7_C0, IconResources.ESIM_16_R7_C1}, new int[]{IconResources.ESIM_16_R8_C0, IconResources.ESIM_16_R8_C1}, new int[]{IconResources.ESIM_16_R9_C0, IconResources.ESIM_16_R9_C1}, new int[]{IconResources.ESIM_16_R10_C0, IconResources.ESIM_16_R10_C1}};
    private static final int[][] ESIM_ICON_40DP_RES = new int[][]{new int[]{IconResources.ESIM_40_R0_C0, IconResources.ESIM_40_R0_C1}, new int[]{IconResources.ESIM_40_R1_C0, IconResources.ESIM_40_R1_C1}, new int[]{IconResources.ESIM_40_R2_C0, IconResources.ESIM_40_R2_C1}, new int[]{IconResources.ESIM_40_R3_C0, IconResources.ESIM_40_R3_C1}, new int[]{IconResources.ESIM_40_R4_C0, IconResources.ESIM_40_R4_C1}, new int[]{IconResources.ESIM_40_R5_C0, IconResources.ESIM_40_R5_C1}, new int[]{IconResources.ESIM_40_R6_C0, IconResources.ESIM_40_R5_C1}, new int[]{IconResources.ESIM_40_R7_C0, IconResources.ESIM_40_R7_C1}, new int[]{IconResources.ESIM_40_R8_C0, IconResources.ESIM_40_R8_C1}, new int[]{IconResources.ESIM_40_R9_C0, IconResources.ESIM_40_R9_C1}, new int[]{IconResources.ESIM_40_R10_C0, IconResources.ESIM_40_R10_C1}};
    /**
     * Holds the same constants as rows 0 and 1 of ESIM_ICON_16DP_RES, so
     * getEsimNumberedSmallIcon(1, z) and getEsimSmallIcon(1, z) return the same id for either
     * value of z.
     */
    private static final int[][] NUMBERED_ESIM_ICON_16DP_RES = new int[][]{new int[]{IconResources.ESIM_16_R0_C0, IconResources.ESIM_16_R0_C1}, new int[]{IconResources.ESIM_16_R1_C0, IconResources.ESIM_16_R1_C1}};
    private static final int[][] NUMBERED_ESIM_ICON_40DP_RES = new int[][]{new int[]{IconResources.ESIM_40_R0_C0, IconResources.ESIM_40_R0_C1}, new int[]{IconResources.ESIM_40_R1_C0, IconResources.ESIM_40_R1_C1}};
    /**
     * Rows 0 and 1 here repeat rows 0 and 1 of PSIM_ICON_16DP_RES, and the 40dp numbered table
     * does the same for PSIM_ICON_40DP_RES.
     */
    private static final int[][] NUMBERED_PSIM_ICON_16DP_RES = new int[][]{new int[]{IconResources.PSIM_16_R0_C0, IconResources.PSIM_16_R0_C1}, new int[]{IconResources.PSIM_16_R1_C0, IconResources.PSIM_16_R1_C1}};
    private static final int[][] NUMBERED_PSIM_ICON_40DP_RES = new int[][]{new int[]{IconResources.PSIM_40_R0_C0, IconResources.PSIM_40_R0_C1}, new int[]{IconResources.PSIM_40_R1_C0, IconResources.PSIM_40_R1_C1}};
    private static final int[][] PSIM_ICON_16DP_RES = new int[][]{new int[]{IconResources.PSIM_16_R0_C0, IconResources.PSIM_16_R0_C1}, new int[]{IconResources.PSIM_16_R1_C0, IconResources.PSIM_16_R1_C1}, new int[]{IconResources.PSIM_16_R2_C0, IconResources.PSIM_16_R2_C1}, new int[]{IconResources.PSIM_16_R3_C0, IconResources.PSIM_16_R3_C1}, new int[]{IconResources.PSIM_16_R4_C0, IconResources.PSIM_16_R4_C1}, new int[]{IconResources.PSIM_16_R5_C0, IconResources.PSIM_16_R5_C1}, new int[]{IconResources.PSIM_16_R6_C0, IconResources.PSIM_16_R5_C1}, new int[]{IconResources.PSIM_16_R7_C0, IconResources.PSIM_16_R7_C1}, new int[]{IconResources.PSIM_16_R8_C0, IconResources.PSIM_16_R8_C1}, new int[]{IconResources.PSIM_16_R9_C0, IconResources.PSIM_16_R9_C1}, new int[]{IconResources.PSIM_16_R10_C0, IconResources.PSIM_16_R10_C1}};
    private static final int[][] PSIM_ICON_40DP_RES = new int[][]{new int[]{IconResources.PSIM_40_R0_C0, IconResources.PSIM_40_R0_C1}, new int[]{IconResources.PSIM_40_R1_C0, IconResources.PSIM_40_R1_C1}, new int[]{IconResources.PSIM_40_R2_C0, IconResources.PSIM_40_R2_C1}, new int[]{IconResources.PSIM_40_R3_C0, IconResources.PSIM_40_R3_C1}, new int[]{IconResources.PSIM_40_R4_C0, IconResources.PSIM_40_R4_C1}, new int[]{IconResources.PSIM_40_R5_C0, IconResources.PSIM_40_R5_C1}, new int[]{IconResources.PSIM_40_R6_C0, IconResources.PSIM_40_R5_C1}, new int[]{IconResources.PSIM_40_R7_C0, IconResources.PSIM_40_R7_C1}, new int[]{IconResources.PSIM_40_R8_C0, IconResources.PSIM_40_R8_C1}, new int[]{IconResources.PSIM_40_R9_C0, IconResources.PSIM_40_R9_C1}, new int[]{IconResources.PSIM_40_R10_C0, IconResources.PSIM_40_R10_C1}};

    /**
     * Same as getEsimLargeIcon(index, false).
     */
    public static int getEsimLargeIcon(int index) {
        // The bound comes from the array length through the count method, so adding a row widens
        // the accepted range with no other change; index 11 or -1 gives 0 rather than an
        // ArrayIndexOutOfBoundsException.
        if (index < 0 || index >= getEsimLargeIconCount()) {
            return 0;
        }
        // Column 0 is what the two-argument overload returns when z is false.
        return ESIM_ICON_40DP_RES[index][0];
    }

    public static int getEsimLargeIcon(int index, boolean z) {
        if (index < 0 || index >= getEsimLargeIconCount()) {
            return 0;
        }
        // For example, index 3 with z true yields ESIM_40_R3_C1, and with z false yields
        // ESIM_40_R3_C0.
        if (z) {
            return ESIM_ICON_40DP_RES[index][1];
        }
        return ESIM_ICON_40DP_RES[index][0];
    }

    /**
     * Returns 11, one past the last valid index, which the bounds checks in both getEsimLargeIcon
     * overloads rely on.
     */
    public static int getEsimLargeIconCount() {
        return ESIM_ICON_40DP_RES.length;
    }

    public static int getEsimNumberedLargeIcon(int index, boolean z) {
        // Only indices 0 and 1 pass here; index 2 returns 0 even though the plain eSIM table has a
        // row 2.
        if (index < 0 || index >= getEsimNumberedLargeIconCount()) {
            return 0;
        }
        if (z) {
            return NUMBERED_ESIM_ICON_40DP_RES[index][1];
        }
        return NUMBERED_ESIM_ICON_40DP_RES[index][0];
    }

    /**
     * Returns 2, the row count of the numbered 40dp eSIM table.
     */
    public static int getEsimNumberedLargeIconCount() {
        return NUMBERED_ESIM_ICON_40DP_RES.length;
    }

    public static int getEsimNumberedSmallIcon(int index, boolean z) {
        // Uses the numbered table's own count of 2, not the 11 rows of the plain small table.
        if (index < 0 || index >= getEsimNumberedSmallIconCount()) {
            return 0;
        }
        if (z) {
            return NUMBERED_ESIM_ICON_16DP_RES[index][1];
        }
        return NUMBERED_ESIM_ICON_16DP_RES[index][0];
    }

    /**
     * Returns 2, so callers looping up to this count see indices 0 and 1 only.
     */
    public static int getEsimNumberedSmallIconCount() {
        return NUMBERED_ESIM_ICON_16DP_RES.length;
    }

    /**
     * Same as getEsimSmallIcon(index, false).
     */
    public static int getEsimSmallIcon(int index) {
        // Same range check as the two-argument overload, so both return 0 for the same bad
        // indices.
        if (index < 0 || index >= getEsimSmallIconCount()) {
            return 0;
        }
        return ESIM_ICON_16DP_RES[index][0];
    }

    public static int getEsimSmallIcon(int index, boolean z) {
        if (index < 0 || index >= getEsimSmallIconCount()) {
            return 0;
        }
        if (z) {
            return ESIM_ICON_16DP_RES[index][1];
        }
        return ESIM_ICON_16DP_RES[index][0];
    }

    public static int getEsimSmallIconCount() {
        return ESIM_ICON_16DP_RES.length;
    }

    /**
     * Same as getPsimLargeIcon(index, false).
     */
    public static int getPsimLargeIcon(int index) {
        // Out-of-range indices give 0, which callers must treat as no icon id found.
        if (index < 0 || index >= getPsimLargeIconCount()) {
            return 0;
        }
        return PSIM_ICON_40DP_RES[index][0];
    }

    public static int getPsimLargeIcon(int index, boolean z) {
        if (index < 0 || index >= getPsimLargeIconCount()) {
            return 0;
        }
        // Index 0 with z true yields PSIM_40_R0_C1.
        if (z) {
            return PSIM_ICON_40DP_RES[index][1];
        }
        return PSIM_ICON_40DP_RES[index][0];
    }

    public static int getPsimLargeIconCount() {
        return PSIM_ICON_40DP_RES.length;
    }

    public static int getPsimNumberedLargeIcon(int index, boolean z) {
        // Limits the index to 0 and 1, the rows of the numbered 40dp pSIM table.
        if (index < 0 || index >= getPsimNumberedLargeIconCount()) {
            return 0;
        }
        if (z) {
            return NUMBERED_PSIM_ICON_40DP_RES[index][1];
        }
        return NUMBERED_PSIM_ICON_40DP_RES[index][0];
    }

    public static int getPsimNumberedLargeIconCount() {
        return NUMBERED_PSIM_ICON_40DP_RES.length;
    }

    public static int getPsimNumberedSmallIcon(int index, boolean z) {
        // Indices 2 to 10, valid for getPsimSmallIcon, return 0 here.
        if (index < 0 || index >= getPsimNumberedSmallIconCount()) {
            return 0;
        }
        if (z) {
            return NUMBERED_PSIM_ICON_16DP_RES[index][1];
        }
        return NUMBERED_PSIM_ICON_16DP_RES[index][0];
    }

    public static int getPsimNumberedSmallIconCount() {
        return NUMBERED_PSIM_ICON_16DP_RES.length;
    }

    /**
     * Same as getPsimSmallIcon(index, false).
     */
    public static int getPsimSmallIcon(int index) {
        // The check uses the 16dp table's length; it gives the same 11 as the 40dp count, but each
        // size is checked against its own table.
        if (index < 0 || index >= getPsimSmallIconCount()) {
            return 0;
        }
        return PSIM_ICON_16DP_RES[index][0];
    }

    public static int getPsimSmallIcon(int index, boolean z) {
        if (index < 0 || index >= getPsimSmallIconCount()) {
            return 0;
        }
        if (z) {
            return PSIM_ICON_16DP_RES[index][1];
        }
        return PSIM_ICON_16DP_RES[index][0];
    }

    /**
     * Returns 11, the row count of PSIM_ICON_16DP_RES.
     */
    public static int getPsimSmallIconCount() {
        return PSIM_ICON_16DP_RES.length;
    }
}
