/*
 * Holds the default hash string that MessageBase constructors stamp on messages.
 */
package com.samsung.euicc.lib.message;

public class HashCode {
    public static String SHA256 = "a56c54ad1d62834da651b2944e86d544842fa2d4dd560c439d0a35a67d53b04b";
}
