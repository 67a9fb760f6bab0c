/*
 * Exception type for command failures, built from an error code with an optional message, or from
 * an error string.
 */
package com.samsung.android.app.telephonyui.belralia.api;

import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;

public class BelraLiaCommandException extends CommandException {
    /**
     * Passes this class to the base factory so the result comes back typed as this subclass.
     */
    public static BelraLiaCommandException from(String error) {
        return CommandException.from(error, BelraLiaCommandException.class);
    }

    public BelraLiaCommandException(CommandException.Error errorCode) {
        super(errorCode);
    }

    public BelraLiaCommandException(CommandException.Error errorCode, String message) {
        super(errorCode, message);
    }
}
