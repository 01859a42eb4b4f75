package unnamed;

/** Named by an interface signature only. */
public interface DialogContent {}
