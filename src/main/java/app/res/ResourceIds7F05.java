/*
 * Holds one int constant whose decimal value equals the hexadecimal number in its name.
 */
package app.res;

public final class ResourceIds7F05 {
    public static final int RES_ID_7F050002 = 2131034114;
}
