/*
 * Contract for a unit of work that can be paused, resumed, cleared and compared, and whose
 * cancelled, paused, running and stopped states can be queried.
 */
package unnamed;

public interface Job {
    void clear();

    boolean isCancelled();

    boolean isEquivalent(Job item);

    boolean isPaused();

    boolean isRunning();

    boolean isStopped();

    void pause();

    void resume();
}
