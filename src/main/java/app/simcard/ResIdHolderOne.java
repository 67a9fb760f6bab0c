/*
 * Holds a single integer resource identifier as a named constant.
 */
package app.simcard;

public final class ResIdHolderOne {
    public static final int resourceId = 2130969503;
}
