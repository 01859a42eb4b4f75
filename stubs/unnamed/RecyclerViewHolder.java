package unnamed;

import android.view.View;

// Stands in for androidx RecyclerView.ViewHolder: a row's view and the position it shows.
public class RecyclerViewHolder {
    public final View itemView;
    public int position = -1;

    public RecyclerViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
