/*
 * Declares three callbacks for a task: prepare, finish and cancel.
 */
package app.ble;

public interface Cancelable {
    void cancel();

    void finish();

    void prepare();
}
