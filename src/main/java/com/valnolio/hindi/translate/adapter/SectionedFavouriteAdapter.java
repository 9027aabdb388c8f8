/*
 * Shows favourite words in an expandable list with one header per letter a to z plus an "other"
 * header, each followed by the words that start with it. On construction it reads all favourites
 * from the database, builds a flat list of SectionItem headers and entries, and hands it to the
 * base adapter. Rows are then read from the base class's visibleItems by position. Header and word
 * rows are told apart by the view type 1000 or 1001 that SectionItem sets. Word rows toggle their
 * favourite state in the database and show or hide their meaning.
 */
package com.valnolio.hindi.translate.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.hindi.translate.database.DatabaseHelper;
import com.valnolio.hindi.translate.model.Word;

import expandable.recycler.ExpandableRecyclerAdapter;
import filipino.japanese.translate.R;

import java.util.ArrayList;
import java.util.List;

public class SectionedFavouriteAdapter extends ExpandableRecyclerAdapter<SectionedFavouriteAdapter.SectionItem> {

    /**
     * Carries the word and meaning passed to insertFavourite when a row's heart is tapped; a new
     * Word replaces it on each insertion.
     */
    Word selected;
    /**
     * First set inside buildSections, because the constructor calls that before its own
     * assignment, and then replaced by a second helper.
     */
    DatabaseHelper dbHelper;
    Context context;
    /**
     * The favourites loaded from the database, kept as a field so addRemainingSections can read
     * them.
     */
    List<Word> words;
    /**
     * The flat list being built, shared with addRemainingSections, which appends to it.
     */
    List<SectionItem> items;

    public SectionedFavouriteAdapter(Context context) {
        super(context);
        this.context = context;
        // buildSections runs before the constructor assigns dbHelper, so it creates the helper it
        // needs itself.
        setItems(buildSections());

        selected = new Word();
        dbHelper = new DatabaseHelper(context);

    }


    /**
     * Builds the list with one header per letter followed by the favourite words starting with it.
     */
    private List<SectionItem> buildSections() {


        // This empty list is replaced at once by the database result below.
        words = new ArrayList<>();
        dbHelper = new DatabaseHelper(context);

        words = dbHelper.getFavouriteWords();

        items = new ArrayList<>();


        //A
        items.add(new SectionItem("a"));
        // Each letter takes one full pass over words and matches the first character in either
        // case, so "Apple" and "ant" both land under "a", in the order the database returned them.
        // Headers are added even when no word matches, and charAt(0) needs every word to have at
        // least one character.
        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'a' || words.get(i).getWord().charAt(0) == 'A') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //B
        items.add(new SectionItem("b"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'b' || words.get(i).getWord().charAt(0) == 'B') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //C
        items.add(new SectionItem("c"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'c' || words.get(i).getWord().charAt(0) == 'C') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //D
        items.add(new SectionItem("d"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'd' || words.get(i).getWord().charAt(0) == 'D') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //E
        items.add(new SectionItem("e"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'e' || words.get(i).getWord().charAt(0) == 'E') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //F
        items.add(new SectionItem("f"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'f' || words.get(i).getWord().charAt(0) == 'F') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //g
        items.add(new SectionItem("g"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'g' || words.get(i).getWord().charAt(0) == 'G') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //h
        items.add(new SectionItem("h"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'h' || words.get(i).getWord().charAt(0) == 'H') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }





        //i
        items.add(new SectionItem("i"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'i' || words.get(i).getWord().charAt(0) == 'I') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }




        // Letters j to z and the "other" section are appended by addRemainingSections, which reads
        // words and items, so it must run after both are set here.
        addRemainingSections();

        // For favourites "ant", "Bee" and "3d", the result is header a, ant, header b, Bee, empty
        // headers c to z, header other, 3d.
        return items;
    }


    /**
     * viewType 1000 is the header type from SectionItem's one-argument constructor; any other type
     * gets a word card.
     */
    public RowHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1000) {
            return new HeaderHolder(inflate(R.layout.item_header, parent));
        } else {
            return new ItemHolder(inflate(R.layout.favourite_list_item, parent));
        }
    }

    /**
     * Casts the holder by the row's view type, matching what createItemHolder built for that type.
     */
    public void bindHolder(RowHolder holder, int position) {

        if (getItemViewType(position) == 1000) {
            HeaderHolder header = (HeaderHolder) holder;
            header.bind(position);
        } else {
            ItemHolder vh = (ItemHolder) holder;
            vh.bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only returns RowHolder subclasses.
        bindHolder((RowHolder) holder, position);
    }

    /**
     * Card for one word row; its click listeners are set again on every bind so that they act on
     * the bound position.
     */
    public class ItemHolder extends RowHolder {
        ImageView icon;
        TextView wordView;
        TextView meaningView;
        CardView card;

        public ItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.favouriteIcon);
            wordView = view.findViewById(R.id.favouriteWord);
            meaningView = view.findViewById(R.id.favouriteMeaning);
            card = view.findViewById(R.id.ll1);

            // These no-op listeners are replaced in bind, where the row's position is known.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


        }

        /**
         * position indexes visibleItems, the rows the base adapter currently shows, not items; it
         * is final so that the listeners below can capture it.
         */
        public void bind(final int position) {
            wordView.setText(visibleItems.get(position).word);
            meaningView.setText(visibleItems.get(position).meaning);
            // Reset on every bind because a recycled card may have its meaning hidden.
            meaningView.setVisibility(View.VISIBLE);

            // The heart state is read from the database on each bind; a result of 1 shows the
            // filled heart.
            if (dbHelper.isFavourite(visibleItems.get(position).word) != 1) {
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_g));
            } else {
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_gf));

            }

            // The listener reads visibleItems at click time with the captured position, so it
            // expects the visible rows not to have shifted since binding.
            icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A delete count of 1 means the word was a favourite and is now
                            // removed; otherwise a new Word built from this row's word and meaning
                            // is inserted.
                            if (dbHelper.deleteFavourite(visibleItems.get(position).word) != 1) {
                                selected = new Word();
                                selected.setWord(visibleItems.get(position).word);
                                selected.setMeaning(visibleItems.get(position).meaning);
                                dbHelper.insertFavourite(selected);

                                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_gf));
                                Toast.makeText(context, visibleItems.get(position).word + " Added into your Favourite List", Toast.LENGTH_SHORT).show();

                            } else {
                                // The row stays in the list after removal and only its heart
                                // changes, so a second tap adds the word back.
                                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_g));
                                Toast.makeText(context, visibleItems.get(position).word + " Remove from your watchlist Favourite List", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
            );

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (meaningView.getVisibility() == View.VISIBLE) {
                        meaningView.setVisibility(View.GONE);

                    } else {
                        meaningView.setVisibility(View.VISIBLE);

                    }

                }
            });


        }


    }

    /**
     * Header row showing the section label; its item_arrow view is handed to the expandable base
     * holder.
     */
    public class HeaderHolder extends ExpandableHeaderHolder {

        TextView titleView;

        public HeaderHolder(View view) {

            super(view, view.findViewById(R.id.item_arrow));

            titleView = view.findViewById(R.id.item_header_name);

        }

        @Override
        public void bind(int position) {


            super.bind(position);

            titleView.setText(visibleItems.get(position).label);

            // Labels are stored lowercase, such as "a" or "other"; setAllCaps shows them as "A" or
            // "OTHER" without changing the stored text.
            titleView.setAllCaps(true);
        }
    }


    /**
     * One row of the flat list; the type passed to ListItem marks it as a header (1000) or a word
     * (1001), and which fields are filled depends on the constructor used.
     */
    public static class SectionItem extends ListItem {

        public String label;
        public String word;
        public String meaning;

        // Section header
        public SectionItem(String label) {
            super(1000);
            // word and meaning stay null for headers; only label is read when a header is bound.
            this.label = label;

        }

        // Word entry
        public SectionItem(String word, String meaning) {
            super(1001);
            // For example, word "cat" with meaning "pet" gives the label "cat pet"; binding a word
            // row reads word and meaning rather than label.
            this.label = word + " " + meaning;
            this.word = word;
            this.meaning = meaning;


        }


    }


    /**
     * Appends sections j to z and "other" to items, reading words; calling it a second time would
     * append the same sections again.
     */
    public void addRemainingSections() {

        //J
        items.add(new SectionItem("j"));


        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'j' || words.get(i).getWord().charAt(0) == 'J') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //k
        items.add(new SectionItem("k"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'k' || words.get(i).getWord().charAt(0) == 'K') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //L
        items.add(new SectionItem("l"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'l' || words.get(i).getWord().charAt(0) == 'L') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //M
        items.add(new SectionItem("m"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'm' || words.get(i).getWord().charAt(0) == 'M') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //N


        items.add(new SectionItem("n"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'n' || words.get(i).getWord().charAt(0) == 'N') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //o
        items.add(new SectionItem("o"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'o' || words.get(i).getWord().charAt(0) == 'O') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //p
        items.add(new SectionItem("p"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'p' || words.get(i).getWord().charAt(0) == 'P') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //Q
        items.add(new SectionItem("q"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'q' || words.get(i).getWord().charAt(0) == 'Q') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //r
        items.add(new SectionItem("r"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'r' || words.get(i).getWord().charAt(0) == 'R') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //s
        items.add(new SectionItem("s"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 's' || words.get(i).getWord().charAt(0) == 'S') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //t
        items.add(new SectionItem("t"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 't' || words.get(i).getWord().charAt(0) == 'T') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //u
        items.add(new SectionItem("u"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'u' || words.get(i).getWord().charAt(0) == 'U') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //v
        items.add(new SectionItem("v"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'v' || words.get(i).getWord().charAt(0) == 'V') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


        //w
        items.add(new SectionItem("w"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'w' || words.get(i).getWord().charAt(0) == 'W') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //x
        items.add(new SectionItem("x"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'x' || words.get(i).getWord().charAt(0) == 'X') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //y
        items.add(new SectionItem("y"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'y' || words.get(i).getWord().charAt(0) == 'Y') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        //z
        items.add(new SectionItem("z"));

        for (int i = 0; i < words.size(); i++) {

            if (words.get(i).getWord().charAt(0) == 'z' || words.get(i).getWord().charAt(0) == 'Z') {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }

        // Words that do not start with a Latin letter
        items.add(new SectionItem("other"));

        // A final pass of its own, so each word lands in exactly one section: its letter's, or
        // this one.
        for (int i = 0; i < words.size(); i++) {

            String firstChar = "" + words.get(i).getWord().charAt(0);
            // matches() must cover the whole one-character string, so it is true only for an ASCII
            // letter. "3d" starts with "3" and goes here, and so does "élan", because é is outside
            // a-z.
            if (!firstChar.matches("^[a-zA-Z]")) {
                items.add(new SectionItem(words.get(i).getWord(), words.get(i).getMeaning()));
            }

        }


    }

}
