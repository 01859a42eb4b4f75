/*
 * Keeps a caller-supplied AtomicBoolean in step with whether the window's IME insets are
 * controllable, updating it each time the controller reports a change.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InsetsChangeListener implements WindowInsetsController.OnControllableInsetsChangedListener {
    /**
     * Passed in by the creator, who keeps a reference to it; being atomic, it makes each update
     * visible across threads.
     */
    public final AtomicBoolean imeControllable;

    public InsetsChangeListener(AtomicBoolean imeControllable) {
        this.imeControllable = imeControllable;
    }

    @Override
    public final void onControllableInsetsChanged(WindowInsetsController controller, int types) {
        // The flag records whether the IME insets can currently be controlled.
        imeControllable.set((types & WindowInsets.Type.ime()) != 0);
    }
}
