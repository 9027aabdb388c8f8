package expandable.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the sectioned list adapter library that SectionedFavouriteAdapter extends (see
 * README), written from that class's calls. The list starts with a header, and every item of the
 * first item's type heads a section. All sections start closed; a tap on a header opens or closes
 * its section, its arrow turned down while open. In mode 1 only one section is open at a time.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The rows on screen: every header, and the items of the open sections. */
    protected List<T> visibleItems = new ArrayList<>();
    private List<T> all = new ArrayList<>();
    private final Set<T> open = new HashSet<>();
    private final Context context;
    private int headerType;
    private int mode;

    public ExpandableRecyclerAdapter(Context context) {
        this.context = context;
    }

    /** Sets the whole list, headers and items. */
    public void setItems(List<T> items) {
        all = items;
        open.clear();
        headerType = items.isEmpty() ? 0 : items.get(0).type;
        refresh();
    }

    /** Inflates a row layout for the parent. */
    public View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    /** Sets the mode; 1 keeps one section open at a time. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).type;
    }

    private void toggle(T header) {
        boolean wasOpen = open.remove(header);
        if (mode == 1) {
            open.clear();
        }
        if (!wasOpen) {
            open.add(header);
        }
        refresh();
    }

    private void refresh() {
        List<T> rows = new ArrayList<>();
        boolean shown = false;
        for (T item : all) {
            if (item.type == headerType) {
                rows.add(item);
                shown = open.contains(item);
            } else if (shown) {
                rows.add(item);
            }
        }
        visibleItems = rows;
        notifyDataSetChanged();
    }

    /** A list item of a given type. */
    public static class ListItem {
        final int type;

        public ListItem(int type) {
            this.type = type;
        }
    }

    /** A row's holder. */
    public class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View view) {
            super(view);
        }
    }

    /** A header's holder: a tap opens or closes its section. */
    public class ExpandableHeaderHolder extends RowHolder {
        private final ImageView arrow;

        public ExpandableHeaderHolder(View view, ImageView arrow) {
            super(view);
            this.arrow = arrow;
        }

        public void bind(int position) {
            final T header = visibleItems.get(position);
            arrow.setRotation(open.contains(header) ? 90 : 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggle(header);
                }
            });
        }
    }
}
