/*
 * Holds two int constants whose decimal values equal the hexadecimal numbers in their names.
 */
package app.res;

public final class ResourceIds7F04 {
    public static final int RES_ID_7F040002 = 2130968578;
    public static final int RES_ID_7F0403CF = 2130969551;
}
