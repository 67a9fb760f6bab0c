package app.telephony.ui;

import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;

/**
 * The texts of the error dialog that a supplementary service (call forwarding, barring, waiting,
 * caller ID) shows when the phone process reports a command error. Each message is a format string
 * that takes the SIM slot number (1 or 2).
 */
public final class ErrorUiFactory {

    private ErrorUiFactory() {
    }

    /** The dialog texts for the error; an unknown or null error gets the generic texts. */
    public static ErrorUi create(CommandException.Error error) {
        int message = R.string.ss_error_generic;
        if (error != null) {
            switch (error) {
                case ABSENT_SIM_STATE:
                    message = R.string.ss_error_absent_sim;
                    break;
                case NOT_READY_SIM_STATE:
                    message = R.string.ss_error_sim_not_ready;
                    break;
                case RADIO_NOT_AVAILABLE:
                    message = R.string.ss_error_radio_not_available;
                    break;
                case REQUEST_NOT_SUPPORTED:
                    message = R.string.ss_error_not_supported;
                    break;
                case PASSWORD_INCORRECT:
                    message = R.string.ss_error_password_incorrect;
                    break;
                case FDN_CHECK_FAILURE:
                    message = R.string.ss_error_fdn_check_failure;
                    break;
                case CALL_FORWARDING_SET_FAILED:
                    message = R.string.ss_error_call_forwarding_set_failed;
                    break;
                case IMS_403_FORBIDDEN:
                    message = R.string.ss_error_forbidden;
                    break;
                default:
                    break;
            }
        }
        return new ErrorUi(R.string.ss_error_cb_clear_title, message, R.string.ss_error_cb_set_title, message,
                R.string.ss_error_title, message);
    }

    /**
     * One error's texts under the names the dialog code reads them by: title and message for call
     * barring that could not be turned off, icon and subtitle ids for the title and message when it
     * could not be turned on, and positive and negative button ids for the title and message of
     * every other service.
     */
    public static final class ErrorUi {
        private final int titleId;
        private final int messageId;
        private final int iconId;
        private final int subtitleId;
        private final int positiveButtonId;
        private final int negativeButtonId;

        ErrorUi(int titleId, int messageId, int iconId, int subtitleId, int positiveButtonId, int negativeButtonId) {
            this.titleId = titleId;
            this.messageId = messageId;
            this.iconId = iconId;
            this.subtitleId = subtitleId;
            this.positiveButtonId = positiveButtonId;
            this.negativeButtonId = negativeButtonId;
        }

        public int getTitleId() {
            return titleId;
        }

        public int getMessageId() {
            return messageId;
        }

        public int getIconId() {
            return iconId;
        }

        public int getSubtitleId() {
            return subtitleId;
        }

        public int getPositiveButtonId() {
            return positiveButtonId;
        }

        public int getNegativeButtonId() {
            return negativeButtonId;
        }
    }
}
