package com.samsung.android.app.telephonyui.netsettings.ui.esim.reset;

/**
 * Holds the reset screen that the reset dialogs report to. The screen registers before a dialog
 * is shown and clears the hooks when it finishes.
 */
public final class ResetEsimDialogs {
    private static ResetEsimView view;
    private static ResetEsimListener listener;
    private static ResetEsimCallback callback;

    /** The reset screen. */
    public interface ResetEsimView {
        void focusConfirmButton();

        void onProgressHidden();
    }

    /** Listener hook of a reset dialog; cleared when the screen finishes. */
    public interface ResetEsimListener {
    }

    /** Callback hook of a reset dialog; cleared when the screen finishes. */
    public interface ResetEsimCallback {
    }

    private ResetEsimDialogs() {
    }

    public static void setView(ResetEsimView resetView) {
        view = resetView;
    }

    public static void setListener(ResetEsimListener resetListener) {
        listener = resetListener;
    }

    public static void setCallback(ResetEsimCallback resetCallback) {
        callback = resetCallback;
    }

    /** A reset dialog was cancelled: the screen's confirm button gets the focus back. */
    public static void onDialogCancelled() {
        if (view != null) {
            view.focusConfirmButton();
        }
    }
}
