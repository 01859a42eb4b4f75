package unnamed;

import android.text.SpannableStringBuilder;

// Editable text made by EditableFactory for the text watcher class it was given.
public final class WatcherAwareEditable extends SpannableStringBuilder {
    public WatcherAwareEditable(Class watcherClass, CharSequence text) {
        super(text);
    }
}
