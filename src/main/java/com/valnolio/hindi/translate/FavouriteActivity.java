/*
 * Shows the user's favourite words from the database in a list, with a banner ad and a possible
 * rate prompt above it. onCreate loads the favourites once and logs each one. It then picks the
 * display: a toast when there are none, a flat FavouriteAdapter for up to 20 words, and a
 * SectionedFavouriteAdapter grouped by first letter beyond that. The Up button in the action bar
 * closes the screen.
 */
package com.valnolio.hindi.translate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnolio.hindi.translate.adapter.FavouriteAdapter;
import com.valnolio.hindi.translate.adapter.SectionedFavouriteAdapter;
import com.valnolio.hindi.translate.database.DatabaseHelper;
import com.valnolio.hindi.translate.model.Word;
import com.valnolio.hindi.translate.rating.AppRater;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import filipino.japanese.translate.R;

import java.util.List;

public class FavouriteActivity extends AppCompatActivity {

    DatabaseHelper dbHelper;
    List<Word> favourites;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    SectionedFavouriteAdapter sectionAdapter;
    private AdView adView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourite_layout);

        adView = findViewById(R.id.banner_AdView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        AppRater.maybeShowRatePrompt(this);

        // getSupportActionBar() returns null when the theme supplies no action bar, so this call
        // needs a theme that has one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dbHelper = new DatabaseHelper(this);
        // size() below relies on getFavouriteWords never returning null.
        favourites = dbHelper.getFavouriteWords();


        recyclerView = findViewById(R.id.card_recycler_view_favourite);

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Logs every loaded word under the tag "mirel"; an empty list logs nothing.
        for (int i = 0; i < favourites.size(); i++) {
            Log.d("mirel", favourites.get(i).getWord());
        }


        if (favourites.size() == 0) {

            Toast.makeText(this, "No favourite Words. ", Toast.LENGTH_LONG).show();
        } else {
            // The threshold is inclusive: 20 favourites get the flat list, while 21 get the
            // sectioned one.
            if (favourites.size() <= 20) {

                FavouriteAdapter adapter = new FavouriteAdapter(this, favourites);
                recyclerView.setAdapter(adapter);
            } else if (favourites.size() > 20) {

                // Longer lists are grouped into alphabetical sections
                recyclerView = findViewById(R.id.card_recycler_view_favourite);
                // The sectioned adapter takes only a context and reads the favourites from the
                // database again itself, so the list loaded above is not handed to it.
                sectionAdapter = new SectionedFavouriteAdapter(this);
                sectionAdapter.setMode(1);

                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(sectionAdapter);

            }


        }


    }


    /**
     * Finishes the activity on Up but still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home/Up closes this screen.

        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

}
