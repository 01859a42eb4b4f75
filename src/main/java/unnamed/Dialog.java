/*
 * Contract for a dialog that can be shown and dismissed and exposes its content view.
 */
package unnamed;

public interface Dialog {
    DialogContent getView();

    boolean isShowing();

    void dismiss();

    void show();
}
