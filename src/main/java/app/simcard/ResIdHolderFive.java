/*
 * Holds a single integer resource identifier as a named constant.
 */
package app.simcard;

public final class ResIdHolderFive {
    public static final int resourceId = 2132148229;
}
