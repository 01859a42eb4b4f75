package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for androidx RecyclerView.Adapter on a plain ListView: rows are made and bound through
 * the RecyclerView-style methods; notifyItemRangeChanged with a payload re-binds the shown rows with it.
 */
public abstract class RecyclerAdapter extends BaseAdapter {
    private List payloads = Collections.emptyList();

    public abstract int getItemCount();

    public abstract RecyclerViewHolder onCreateViewHolder(ViewGroup group, int viewType);

    public abstract void onBindViewHolder(RecyclerViewHolder holder, int position, List payloads);

    public final void notifyItemRangeChanged(int start, int count, Object payload) {
        payloads = Collections.singletonList(payload);
        super.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return getItemCount();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RecyclerViewHolder holder = convertView == null ? null : (RecyclerViewHolder) convertView.getTag();
        if (holder == null) {
            holder = onCreateViewHolder(parent, 0);
            holder.itemView.setTag(holder);
        }
        // A payload only applies to a row still showing the same position; others bind in full.
        List p = holder.position == position ? payloads : Collections.emptyList();
        onBindViewHolder(holder, position, p);
        holder.position = position;
        return holder.itemView;
    }

    // A full refresh drops any pending payload.
    @Override
    public final void notifyDataSetChanged() {
        payloads = Collections.emptyList();
        super.notifyDataSetChanged();
    }
}
