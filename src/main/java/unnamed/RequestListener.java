/*
 * Listener contract that filters a MenuModel with accept and receives it through notify.
 */
package unnamed;

public interface RequestListener {

    boolean accept(MenuModel taskState);

    void notify(MenuModel taskState, boolean updated);
}
