/*
 * Holds four ElementSet groups, each created empty; add inserts into the third group only, through
 * GroupOperations.insert.
 */
package unnamed;

public final class ResourceHolder {
    public final ElementSet firstGroup = new ElementSet();
    public final ElementSet secondGroup = new ElementSet();
    public final ElementSet thirdGroup = new ElementSet();
    public final ElementSet fourthGroup = new ElementSet();

    public final void add(HeldElement element) {
        GroupOperations.insert(thirdGroup, element);
    }
}
