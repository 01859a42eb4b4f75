/*
 * Adapter that shows log lines as compact HTML-formatted text, starting from an empty item list. A
 * full bind parses the item's HTML and applies textColor, while a bind carrying the "color"
 * payload only recolors the existing view.
 */
package unnamed;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import google.android.a56.R;

import java.util.List;

public final class LogAdapter extends RecyclerAdapter {
    public int textColor;
    public final LogViewBinding binding;
    public List items;

    public LogAdapter(LogViewBinding binding) {
        this.binding = binding;
        items = EmptyItemList.INSTANCE;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerViewHolder holder, int position, List payloads) {
        LogViewHolder viewHolder = (LogViewHolder) holder;
        // A "color" payload skips setting the text, so a colour change does not re-parse each
        // line's HTML.
        if (payloads.contains("color")) {
            int textColor = this.textColor;
            ((TextView) viewHolder.binding.content).setTextColor(textColor);
            return;
        }
        String text = (String) items.get(position);
        int textColor = this.textColor;
        // Keeps the raw string on the holder alongside the rendered view.
        viewHolder.text = text;
        ItemBinding itemBinding = viewHolder.binding;
        ((TextView) itemBinding.content).setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        ((TextView) itemBinding.content).setTextColor(textColor);
    }

    @Override
    public final RecyclerViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Inflates without attaching to the parent, as RecyclerView attaches item views itself;
        // the root is cast to TextView.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_logger, group, false);
        if (view != null) {
            TextView textView = (TextView) view;
            ItemBinding itemBinding = new ItemBinding(10, textView, textView);
            return new LogViewHolder(this, itemBinding);
        }
        // A null inflated view is reported through Failures.nullPointer under the name "rootView".
        Failures.nullPointer("rootView");
        return null;
    }
}
