/*
 * Single-method contract for objects that can be asked to refresh themselves.
 */
package app.callback;

public interface Refreshable {
    void refresh();
}
