package unnamed;

import android.widget.ListView;

// The log screen's views: the list that shows the log rows.
public final class LogViewBinding {
    public final ListView list;

    public LogViewBinding(ListView list) {
        this.list = list;
    }
}
