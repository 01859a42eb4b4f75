package unnamed;

// One row of the log list and the text it shows.
public final class LogViewHolder extends RecyclerViewHolder {
    public final ItemBinding binding;
    public String text;

    public LogViewHolder(LogAdapter adapter, ItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
