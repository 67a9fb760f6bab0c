/*
 * Holds a single integer resource identifier as a named constant.
 */
package app.simcard;

public final class ResIdHolderFour {
    public static final int resourceId = 2131886081;
}
