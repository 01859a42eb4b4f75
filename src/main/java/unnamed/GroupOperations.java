/*
 * Adds an element to a set, returning false when it was already present.
 */
package unnamed;

public final class GroupOperations {
    public static boolean insert(ElementSet group, HeldElement element) {
        return group.add(element);
    }
}
