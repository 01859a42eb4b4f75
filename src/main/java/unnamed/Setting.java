/*
 * Describes a setting: its source, a resolver over variable scopes, and an optional flag and
 * ratio.
 */
package unnamed;

public interface Setting {

    ValueSource getSource();

    Object resolve(ValueScope vars);

    Boolean getFlag();

    Double getRatio();
}
