package unnamed;

// The UI dispatch context the bridges post through (UiThread).
public final class UiContext {
    public static final UiContext INSTANCE = new UiContext();
}
