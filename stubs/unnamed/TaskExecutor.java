// Stands in for the androidx task-executor base (androidx.arch.core, not served).
package unnamed;

public abstract class TaskExecutor {}
