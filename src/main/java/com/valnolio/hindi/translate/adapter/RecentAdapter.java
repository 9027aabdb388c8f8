/*
 * Shows a list of Word entries as cards, each with the word and its meaning. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand off to inflateViewHolder and bindItem.
 * Tapping a card toggles its meaning view between shown and gone. That state lives only in the
 * holder, not in the Word, which is why bindItem resets it whenever a holder is rebound.
 */
package com.valnolio.hindi.translate.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnolio.hindi.translate.model.Word;

import filipino.japanese.translate.R;

import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Word> items;
    Word word;

    @Override
    public int getItemCount() {
        // items must be non-null, since its size is read directly and the list is kept exactly as
        // passed to the constructor.
        return this.items.size();
    }

    public RecentAdapter(Context context, List<Word> items) {
        this.context = context;
        this.items = items;
        word = new Word();
    }

    public RecentViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflating with attachToRoot false leaves it to the RecyclerView to add the row to
        // itself.
        return new RecentViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.recent_list_item, viewGroup, false));
    }

    public void bindItem(RecentViewHolder holder, int position) {

        holder.wordView.setText(items.get(position).getWord());
        holder.meaningView.setText(items.get(position).getMeaning());
        // A reused card may have had its meaning hidden for another word.
        holder.meaningView.setVisibility(View.VISIBLE);


    }


    public class RecentViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        CardView cardView;
        TextView wordView;
        TextView meaningView;

        public RecentViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.recentWord);
            meaningView = itemView.findViewById(R.id.recentMeaning);
            cardView = itemView.findViewById(R.id.ll1);
            itemView.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        /**
         * Both itemView and cardView send clicks here, but only a view with id ll1 toggles the
         * meaning. GONE, unlike INVISIBLE, also frees the space, so the card shrinks.
         */
        public void onClick(View v) {
            if (v.getId() == R.id.ll1) {

                meaningView.setVisibility(meaningView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

            }

        }


    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns RecentViewHolder instances.
        bindItem((RecentViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


}
