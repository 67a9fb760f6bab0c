package app.callsettings2;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;

/**
 * The answer of a call setting that is read or written in the background (call waiting, barring,
 * forwarding, FDN, ...): its value once known, one observer for the value and one handler for a
 * failed command. onSuccess and onResult are other names for observe, onFailure for onError.
 */
public interface LivePreference<T> {
    T get();

    LivePreference<T> observe(Observer2<T> observer);

    void onError(ErrorHandler handler);

    default LivePreference<T> onSuccess(Observer2<T> observer) {
        return observe(observer);
    }

    default LivePreference<T> onResult(Observer2<T> observer) {
        return observe(observer);
    }

    default void onFailure(ErrorHandler handler) {
        onError(handler);
    }

    @FunctionalInterface
    interface Observer2<R> {
        void onChanged(R value);
    }

    @FunctionalInterface
    interface ErrorHandler {
        void handle(CallSettingsCommandException exception);
    }
}
