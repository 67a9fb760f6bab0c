package app.sim.transfer;

import app.simcard2.TransferSimInfoData;

import java.util.List;

/**
 * Controls the new device's side of a device-to-device SIM transfer: start it, hand over the
 * chosen SIM and the credential token, refresh, cancel or finish it.
 */
public interface TransferHandler {
    void start();

    void refresh();

    void cancelTransfer();

    void finish();

    boolean isTransferring();

    String getBlePeerAddress();

    List<TransferSimInfoData> getTransferSimList();

    void setTransferSimInfo(TransferSimInfoData transferSimInfo);

    void sendCredentialToken(String token);

    /**
     * Who shows the transfer: it gets the handler and the hosting screen's lifecycle. Listeners
     * override the name they use for receiving the handler.
     */
    interface Listener {
        default void setHandler(TransferHandler transferHandler) {
        }

        default void setTransferHandler(TransferHandler transferHandler) {
            setHandler(transferHandler);
        }

        default void onFragmentResume() {
        }

        default void onFragmentPause() {
        }

        default void onFragmentDestroy() {
        }
    }
}
