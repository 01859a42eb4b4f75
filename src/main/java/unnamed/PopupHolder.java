package unnamed;

import android.widget.PopupWindow;

/** A popup window. */
public class PopupHolder extends PopupWindow {}
