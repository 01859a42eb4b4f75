package unnamed;

/** Something run when a task is cancelled. */
public interface CancelCallback {}
