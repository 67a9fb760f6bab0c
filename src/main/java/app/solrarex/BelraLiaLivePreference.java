package app.solrarex;

import app.log.LogUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;

/**
 * Every default logs and does nothing. onComplete and observe return null, so a chain like
 * observe(...).onComplete(...) throws NullPointerException unless they are overridden.
 */
public interface BelraLiaLivePreference<T> {
    default void onError(OnErrorListener onErrorListener) {
        LogUtils.logError("BelraLiaLivePreference", "onError: Not implemented");
    }

    default BelraLiaLivePreference onComplete(OnCompletedListener onCompletedListener) {
        LogUtils.logError("BelraLiaLivePreference", "onComplete: Not implemented");
        return null;
    }

    default BelraLiaLivePreference observe(Observer2<T> observer2) {
        LogUtils.logError("BelraLiaLivePreference", "observe: Not implemented");
        return null;
    }

    @FunctionalInterface
    interface OnCompletedListener {
        void onCompleted();
    }

    @FunctionalInterface
    interface OnErrorListener {
        void onError(BelraLiaCommandException belraLiaCommandException);
    }

    @FunctionalInterface
    interface Observer2<R> {
        void onChanged(R r);
    }

    /**
     * Another name for observe, used by the Kotlin callers that chain onSuccess and onFailure.
     */
    default BelraLiaLivePreference<T> onSuccess(Observer2<T> observer) {
        observe(observer);
        return this;
    }

    /**
     * Another name for observe, as PreferredMobileDataPreference chains it before onError.
     */
    default BelraLiaLivePreference<T> onResult(Observer2<T> observer) {
        observe(observer);
        return this;
    }

    /**
     * Another name for onError.
     */
    default void onFailure(OnErrorListener listener) {
        onError(listener);
    }

    /**
     * Another name for observe, as the watch's network mode list chains it before doOnError.
     */
    default BelraLiaLivePreference<T> doOnSuccess(Observer2<T> observer) {
        observe(observer);
        return this;
    }

    /**
     * Another name for onError.
     */
    default void doOnError(OnErrorListener listener) {
        onError(listener);
    }
}
