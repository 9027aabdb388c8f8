package com.a.a;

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
 * README), written from that class's calls and keeping their names. The list starts with a
 * header, and every item of the first item's type heads a section. All sections start closed; a
 * tap on a header opens or closes its section, its arrow turned down while open. In mode 1 only
 * one section is open at a time.
 */
public abstract class a<T extends a.b> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The rows on screen: every header, and the items of the open sections. */
    protected List<T> h = new ArrayList<>();
    private List<T> all = new ArrayList<>();
    private final Set<T> open = new HashSet<>();
    private final Context context;
    private int headerType;
    private int mode;

    public a(Context context) {
        this.context = context;
    }

    /** Sets the whole list, headers and items. */
    public void a(List<T> items) {
        all = items;
        open.clear();
        headerType = items.isEmpty() ? 0 : items.get(0).type;
        refresh();
    }

    /** Inflates a row layout for the parent. */
    public View a(int layout, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    /** The type of the row at this position. */
    public int b(int position) {
        return h.get(position).type;
    }

    /** Sets the mode; 1 keeps one section open at a time. */
    public void f(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return h.size();
    }

    @Override
    public int getItemViewType(int position) {
        return b(position);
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
        h = rows;
        notifyDataSetChanged();
    }

    /** A list item of a given type. */
    public static class b {
        final int type;

        public b(int type) {
            this.type = type;
        }
    }

    /** A row's holder. */
    public class c extends RecyclerView.ViewHolder {
        public c(View view) {
            super(view);
        }
    }

    /** A header's holder: a tap opens or closes its section. */
    public class a_2 extends c {
        private final ImageView arrow;

        public a_2(View view, ImageView arrow) {
            super(view);
            this.arrow = arrow;
        }

        public void c(int position) {
            final T header = h.get(position);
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
