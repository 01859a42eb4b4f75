package unnamed

/** Asks the screen to show a dialog. */
class ShowDialog(val dialog: Dialog) : MainEvent
