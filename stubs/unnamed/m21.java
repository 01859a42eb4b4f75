// Stands in for WorkManager's task-executor base (obfuscated androidx.work class).
package unnamed;

public abstract class m21 {}
