package app.sim.transfer;

/**
 * Hears the help page's link of the ODA connection guide: a click (before the dialog shows) and
 * the dialog's confirmation, which starts the flow the link leads to.
 */
public interface OdaHelpLinkListener {
    default void onLinkClicked() {
    }

    void onLinkDialogConfirmed();
}
