/*
 * Binds a list of Word objects to cards that show the word, its meaning and a heart icon. Each
 * holder listens to its icon and its card. The icon toggles the word's favourite row in the
 * database and swaps the heart drawable, and the card shows or hides the meaning. These clicks
 * never change the list itself, so a removed word stays visible with an empty heart until the
 * screen is rebuilt.
 */
package com.valnolio.hindi.translate.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.hindi.translate.database.DatabaseHelper;
import com.valnolio.hindi.translate.model.Word;

import filipino.japanese.translate.R;

import java.util.List;

/**
 * class with responsibility of providing viewholders and bind data to viewholders for favourite list
 * <p/>
 */
public class FavouriteAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * The caller's list; every position used in binding and click handling indexes into it.
     */
    private List<Word> favourites;


    Word selected;
    DatabaseHelper dbHelper;


    public class FavouriteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView wordView;
        TextView meaningView;
        CardView card;

        public FavouriteHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.favouriteIcon);
            wordView = view.findViewById(R.id.favouriteWord);
            meaningView = view.findViewById(R.id.favouriteMeaning);
            card = view.findViewById(R.id.ll1);

            icon.setOnClickListener(FavouriteHolder.this);
            view.setOnClickListener(FavouriteHolder.this);
            card.setOnClickListener(FavouriteHolder.this);
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.favouriteIcon:

                    // deleteFavourite's result drives the toggle. A return of 1 means the row was
                    // removed, so the heart is emptied. Any other value means nothing was deleted,
                    // so the word is inserted and the heart filled.
                    if (dbHelper.deleteFavourite(favourites.get(getAdapterPosition()).getWord()) != 1) {

                        dbHelper.insertFavourite(favourites.get(getAdapterPosition()));
                        icon.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_gf));

                        Toast.makeText(context, favourites.get(getAdapterPosition()).getWord() + " Added into your Favourite List", Toast.LENGTH_SHORT).show();

                    } else {
                        icon.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_g));
                        Log.e("remove from  list", String.valueOf(favourites.get(getAdapterPosition())));


                        Toast.makeText(context, favourites.get(getAdapterPosition()).getWord() + " Remove from your watchlist Favourite List", Toast.LENGTH_SHORT).show();
                    }

                    break;

                case R.id.ll1:
                    // GONE takes the meaning out of the layout, so the card shrinks instead of
                    // leaving blank space.
                    if (meaningView.getVisibility() == View.VISIBLE) {
                        meaningView.setVisibility(View.GONE);

                    } else {
                        meaningView.setVisibility(View.VISIBLE);

                    }

                    break;


            }
        }
    }


    /**
     * Opens its own DatabaseHelper, which is used for the favourite checks and toggles.
     */
    public FavouriteAdapter(Context context, List<Word> favourites) {
        this.context = context;
        this.favourites = favourites;

        selected = new Word();
        dbHelper = new DatabaseHelper(context);

    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }


    /**
     * Inflating with attachToRoot false lets the RecyclerView attach the view itself while still
     * using the parent's layout params.
     */
    public FavouriteHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favourite_list_item, parent, false);

        return new FavouriteHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FavouriteHolder instances.
        bindHolder((FavouriteHolder) holder, position);
    }

    public void bindHolder(FavouriteHolder holder, int position) {
        holder.wordView.setText(favourites.get(position).getWord());
        // trim() needs a non-null meaning; leading and trailing whitespace in the stored meaning
        // is dropped.
        String meaning = favourites.get(position).getMeaning().trim();
        holder.meaningView.setText(meaning);
        // Reset on every bind because a recycled holder may still have the meaning hidden from an
        // earlier card tap.
        holder.meaningView.setVisibility(View.VISIBLE);


        // The heart state is queried from the database on each bind, so a recycled row shows the
        // stored state; an isFavourite result of 1 gives the filled heart.
        if (dbHelper.isFavourite(favourites.get(position).getWord()) != 1) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_g));


        } else {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_gf));


        }

    }


}
