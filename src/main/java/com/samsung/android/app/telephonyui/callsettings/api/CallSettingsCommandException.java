package com.samsung.android.app.telephonyui.callsettings.api;

import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;

/** A call settings command to the phone process failed (call forwarding, barring, waiting, FDN ...). */
public class CallSettingsCommandException extends CommandException {

    public static CallSettingsCommandException from(String error) {
        return CommandException.from(error, CallSettingsCommandException.class);
    }

    public CallSettingsCommandException(CommandException.Error commandError) {
        super(commandError);
    }

    public CallSettingsCommandException(CommandException.Error commandError, String message) {
        super(commandError, message);
    }
}
