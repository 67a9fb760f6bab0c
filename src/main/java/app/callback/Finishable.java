/*
 * Single-method contract for objects that can be told to finish.
 */
package app.callback;

public interface Finishable {
    void finish();
}
