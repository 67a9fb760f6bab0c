package app.sim.transfer;

/**
 * Progress of an ODA request, as the screen that waits for it hears it: started, stopped, and the
 * OTP flow's input errors.
 */
public interface OdaEventListener {
    default void notifyStarted() {
    }

    default void notifyStopped() {
    }

    default void onIncorrectOtpCode() {
    }

    default void onInvalidMsisdn() {
    }

    /** The presenter side, which forwards its own start and stop to the listener set on it. */
    interface Callback {
        void notifyStarted();

        void notifyStopped();
    }
}
