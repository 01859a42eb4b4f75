package unnamed;

import android.view.View;

// Views of one list row: its root and the view that shows the content.
public final class ItemBinding {
    public final int kind;
    public final View root;
    public final View content;

    public ItemBinding(int kind, View root, View content) {
        this.kind = kind;
        this.root = root;
        this.content = content;
    }
}
