/*
 * Contract for showing, hiding and updating a status display; ViewBinder attaches an
 * implementation.
 */
package app.callback;

public interface StatusView {
    void hide();

    void setStatus(int status);

    void show();

    void showMessage(String message);

    void searchForEid();

    public interface ViewBinder {
        void bind(StatusView view);
    }
}
