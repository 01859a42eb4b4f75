package unnamed;

// A screen action a page bridge runs on the UI thread.
public final class ScheduledTask {
    public final Thunk action;

    public ScheduledTask(Thunk action) {
        this.action = action;
    }

    public final void run() {
        action.execute();
    }
}
