/*
 * Holds two int constants whose decimal values equal the hexadecimal numbers in their names.
 */
package app.res;

public final class ResourceIds7F01 {
    public static final int RES_ID_7F010000 = 2130771968;
    public static final int RES_ID_7F010001 = 2130771969;
}
