/*
 * Guard whose check reports an illegal state once the volatile released flag is set.
 */
package unnamed;

public final class ReleaseGuard {
    public volatile boolean released;

    public final void checkReleased() {
        if (!this.released) {
            return;
        }
        Errors.illegalState("Already released");
    }
}
