/*
 * Holds one value of type T and pushes it to a single change callback, with separate single error
 * and completion listeners. setValue notifies on the calling thread, while postValue stores the
 * value at once and defers the notification to the main looper. Every listener call goes through
 * Optional, so an event for an unset listener is dropped.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;

import app.log.LogUtils;
import app.solrarex.BelraLiaLivePreference;

import java.util.Optional;

public class BelraLiaLiveData<T> implements BelraLiaLivePreference<T> {
    public Observer2<T> changedCallback;
    public OnErrorListener errorCallback;
    public OnCompletedListener completedCallback;
    public T value;

    public void postValue(T value) {
        this.value = value;
        // The value is stored before posting, so the queued notifyChanged reads whatever value is
        // current when it runs; two quick posts both deliver the second value.
        new Handler(Looper.getMainLooper()).post(this::notifyChanged);
    }

    public void setValue(T value) {
        this.value = value;
        notifyChanged();
    }

    @Override
    public BelraLiaLiveData observe(Observer2<T> changedCallback) {
        // Only one callback is kept, so a later observe replaces the earlier one.
        this.changedCallback = changedCallback;
        return this;
    }

    @Override
    public void onError(OnErrorListener errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public BelraLiaLiveData onComplete(OnCompletedListener completedCallback) {
        this.completedCallback = completedCallback;
        return this;
    }

    public void notifyError(BelraLiaCommandException exception) {
        try {
            // Any Throwable from the listener goes to the current thread's uncaught handler
            // instead of reaching the caller.
            Optional.ofNullable(errorCallback).ifPresent(c -> c.onError(exception));
        } catch (Throwable e) {
            reportUncaught(e);
        }
    }

    public void notifyCompleted() {
        Optional.ofNullable(completedCallback).ifPresent(c -> c.onCompleted());
    }

    public final void notifyChanged() {
        Optional.ofNullable(changedCallback).ifPresent(callback -> deliverCurrent(callback));
    }

    private void deliverCurrent(Observer2<T> callback) {
        deliverValue(callback, this.value);
    }

    public final <R> void deliverValue(Observer2<R> callback, R value) {
        try {
            Optional.ofNullable(callback).ifPresent(
                    c -> c.onChanged(value));
        } catch (NullPointerException npe) {
            // Only a NullPointerException is caught and logged; other exceptions from onChanged
            // reach the caller.
            LogUtils.logErrorWithThrowable("BelraLiaLivePreference", npe, "onChanged: callback ignored on %s", callback);
        }
    }

    public static void reportUncaught(Throwable throwable) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        // With no handler the throwable is dropped.
        if (handler != null) handler.uncaughtException(thread, throwable);
    }
}
