/*
 * Holds one value of type T and pushes it to at most one change observer and one error handler,
 * both kept in fields. setValue stores the value and then calls notifyChanged, which hands the
 * current value to the observer through dispatchCallback. postError logs the exception and
 * forwards it to the error handler. Both paths do nothing when no callback is registered, and they
 * log a NullPointerException or window BadTokenException raised inside the callback instead of
 * letting it escape. observe and onError replace any earlier callback rather than adding another.
 */
package app.almetia;

import android.view.WindowManager;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;

import app.callsettings2.LivePreference;
import app.log.LogUtils;

import java.util.Optional;

public class CallSettingsLiveData<T> implements LivePreference<T> {
    public T value;
    public LivePreference.Observer2<T> onChangedCallback;
    public LivePreference.ErrorHandler errorCallback;

    public CallSettingsLiveData() {
        super();
    }

    public void postError(CallSettingsCommandException exception) {
        try {
            LogUtils.logInfo("CallSettingsLivePreference", "throwError %s(%s)", this.errorCallback, exception);
            // Optional.ofNullable turns a missing handler into a no-op, and the catch covers
            // handler code that touches a window already gone.
            Optional.ofNullable(this.errorCallback).ifPresent((handler) -> invokeOnError(exception, handler));
        } catch (NullPointerException | WindowManager.BadTokenException ex) {
            LogUtils.logErrorWithThrowable("CallSettingsLivePreference", ex, "throwError: callback ignored on %s", exception);
        }
    }

    public static void invokeOnError(CallSettingsCommandException exception, LivePreference.ErrorHandler handler) {
        handler.handle(exception);
    }

    /**
     * Generic in R so any observer and value pair can use the same guarded path; a null observer
     * does nothing.
     */
    public final <R> void dispatchCallback(LivePreference.Observer2<R> observer2, R object) {
        try {
            Optional.ofNullable(observer2).ifPresent((callback) -> invokeOnChanged(object, callback));
        } catch (NullPointerException | WindowManager.BadTokenException ex) {
            LogUtils.logErrorWithThrowable("CallSettingsLivePreference", ex, "onChanged: callback ignored on %s", observer2);
        }
    }

    public static void invokeOnChanged(Object object, LivePreference.Observer2 observer2) {
        observer2.onChanged(object);
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public CallSettingsLiveData observe(LivePreference.Observer2<T> observer2) {
        onChangedCallback = observer2;
        return this;
    }

    private void dispatchChanged(LivePreference.Observer2 observer2) {
        dispatchCallback(observer2, value);
    }

    /**
     * The value is read when this runs, so writing the public field directly and then calling
     * notifyChanged also reaches the observer.
     */
    public final void notifyChanged() {
        Optional.ofNullable(onChangedCallback)
                .ifPresent(this::dispatchChanged);
    }

    @Override
    public void onError(LivePreference.ErrorHandler errorHandler) {
        errorCallback = errorHandler;
    }

    public void setValue(T newValue) {
        // The value is stored before notifying, so an observer calling get() sees newValue.
        this.value = newValue;
        this.notifyChanged();
    }
}
