/*
 * Defines the status codes for second-device authentication and maps a code to the name of its
 * constant. Codes 10750 through 10767 are named here, and getStatusCodeString hands every other
 * code to the zzf lookup.
 */
package com.google.android.gms.smartdevice.setup.auth;

import com.google.android.gms.internal.smartdevice.zzf;

public class SmartDeviceSecondDeviceAuthStatusCodes extends zzf
{
    /**
     * The 18 codes fill 10750 through 10767 with no gaps. The switch below repeats these numbers
     * as literals, so a changed or added code needs a matching case there.
     */
    public static final int ACCOUNT_INVALID_OAUTH = 10764;
    public static final int ACCOUNT_NOT_SUPPORTED = 10765;
    public static final int ALL_ACCOUNTS_REJECTED = 10754;
    public static final int CONTINUE_SESSION_DEADLINE_EXCEEDED = 10759;
    public static final int CONTINUE_SESSION_SERVER_ERROR = 10755;
    public static final int CONTINUE_SESSION_UNAVAILABLE = 10762;
    public static final int GET_CHALLENGE_DEADLINE_EXCEEDED = 10757;
    public static final int GET_CHALLENGE_SERVER_ERROR = 10750;
    public static final int GET_CHALLENGE_UNAVAILABLE = 10760;
    public static final int LESS_SECURE_DEVICE = 10766;
    public static final int MISSING_CHALLENGES = 10751;
    public static final int MISSING_DROID_GUARD = 10753;
    public static final int MISSING_UNICORN_ANDROID_ID = 10763;
    public static final int QS_UV_SKIPPED = 10767;
    public static final int RPC_AUTH_EXCEPTION = 10756;
    public static final int START_SESSION_DEADLINE_EXCEEDED = 10758;
    public static final int START_SESSION_SERVER_ERROR = 10752;
    public static final int START_SESSION_UNAVAILABLE = 10761;
    
    /**
     * The private constructor blocks instances, so callers use the constants and the static method
     * directly.
     */
    private SmartDeviceSecondDeviceAuthStatusCodes() {
    }
    
    /**
     * Returns the constant's name for a code in 10750–10767, so 10760 gives
     * "GET_CHALLENGE_UNAVAILABLE". This static method hides zzf's method rather than overriding
     * it, so a call made through zzf never reaches these names.
     */
    public static String getStatusCodeString(final int n) {
        switch (n) {
            default: {
                // Codes outside this range, such as 0 or 10768, are passed unchanged to the zzf
                // lookup.
                return zzf.getStatusCodeString(n);
            }
            case 10750: {
                return "GET_CHALLENGE_SERVER_ERROR";
            }
            case 10751: {
                return "MISSING_CHALLENGES";
            }
            case 10752: {
                return "START_SESSION_SERVER_ERROR";
            }
            case 10753: {
                return "MISSING_DROID_GUARD";
            }
            case 10754: {
                return "ALL_ACCOUNTS_REJECTED";
            }
            case 10755: {
                return "CONTINUE_SESSION_SERVER_ERROR";
            }
            case 10756: {
                return "RPC_AUTH_EXCEPTION";
            }
            case 10757: {
                return "GET_CHALLENGE_DEADLINE_EXCEEDED";
            }
            case 10758: {
                return "START_SESSION_DEADLINE_EXCEEDED";
            }
            case 10759: {
                return "CONTINUE_SESSION_DEADLINE_EXCEEDED";
            }
            case 10760: {
                return "GET_CHALLENGE_UNAVAILABLE";
            }
            case 10761: {
                return "START_SESSION_UNAVAILABLE";
            }
            case 10762: {
                return "CONTINUE_SESSION_UNAVAILABLE";
            }
            case 10763: {
                return "MISSING_UNICORN_ANDROID_ID";
            }
            case 10764: {
                return "ACCOUNT_INVALID_OAUTH";
            }
            case 10765: {
                return "ACCOUNT_NOT_SUPPORTED";
            }
            case 10766: {
                return "LESS_SECURE_DEVICE";
            }
            case 10767: {
                return "QS_UV_SKIPPED";
            }
        }
    }
}
