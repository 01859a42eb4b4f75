/*
 * Builds Editable text. When editableClass is set, each sequence is wrapped in a
 * WatcherAwareEditable for that class; otherwise creation falls back to the platform factory.
 */
package unnamed;

import android.text.Editable;

public final class EditableFactory extends Editable.Factory {
    public static volatile EditableFactory instance;
    public static Class editableClass;
    public static final Object lock = new Object();

    @Override
    public final Editable newEditable(CharSequence sequence) {
        Class editableClass = EditableFactory.editableClass;
        if (editableClass != null) {
            return new WatcherAwareEditable(editableClass, sequence);
        }
        return super.newEditable(sequence);
    }
}
