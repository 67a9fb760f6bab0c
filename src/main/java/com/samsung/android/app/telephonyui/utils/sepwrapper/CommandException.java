package com.samsung.android.app.telephonyui.utils.sepwrapper;

import java.lang.reflect.InvocationTargetException;

/**
 * A command to the phone process failed. The phone process names the error (an {@link Error}
 * name); a name it does not know stands for a generic failure and is kept as the message.
 */
public class CommandException extends RuntimeException {

    public enum Error {
        GENERIC_FAILURE,
        ABSENT_SIM_STATE,
        NOT_READY_SIM_STATE,
        INVALID_STATE,
        REQUEST_NOT_SUPPORTED,
        RADIO_NOT_AVAILABLE,
        INVALID_RESPONSE,
        INTERNAL_ERR,
        PASSWORD_INCORRECT,
        SIM_PUK2,
        ILLEGAL_SIM_OR_ME,
        IMS_403_FORBIDDEN,
        FDN_CHECK_FAILURE,
        CALL_FORWARDING_SET_FAILED,
        VM_RESPONSE_ERROR,
        VM_RESPONSE_ERROR_DIALOG
    }

    private final Error commandError;

    public CommandException(Error commandError) {
        this(commandError, commandError == null ? null : commandError.name());
    }

    public CommandException(Error commandError, String message) {
        super(message);
        this.commandError = commandError == null ? Error.GENERIC_FAILURE : commandError;
    }

    public Error getCommandError() {
        return commandError;
    }

    public static CommandException from(String error) {
        return from(error, CommandException.class);
    }

    /** The exception of the given type for the error that the phone process named. */
    public static <T extends CommandException> T from(String error, Class<T> type) {
        Error commandError = Error.GENERIC_FAILURE;
        if (error != null) {
            try {
                commandError = Error.valueOf(error.trim());
            } catch (IllegalArgumentException e) {
                commandError = Error.GENERIC_FAILURE;
            }
        }
        try {
            return type.getConstructor(Error.class, String.class).newInstance(commandError, error);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new IllegalArgumentException("no (Error, String) constructor in " + type, e);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + commandError + ", " + getMessage() + "}";
    }
}
