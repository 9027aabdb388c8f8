/*
 * Lists the recent words stored in the database, under a banner ad. onCreate loads them once and
 * shows them through a RecentAdapter, or shows a toast when there are none. A floating button
 * deletes the stored recent words and hides the list, and the Up button closes the screen.
 */
package com.valnolio.hindi.translate;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.valnolio.hindi.translate.adapter.RecentAdapter;
import com.valnolio.hindi.translate.database.DatabaseHelper;
import com.valnolio.hindi.translate.model.Word;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import filipino.japanese.translate.R;

import java.util.List;

public class RecentActivity extends AppCompatActivity {

    DatabaseHelper dbHelper;
    List<Word> recents;
    FloatingActionButton fab;
    private RecyclerView.LayoutManager layoutManager;
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_layout);

        adView = findViewById(R.id.banner_AdView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dbHelper = new DatabaseHelper(this);
        // size() below relies on getRecentWords never returning null.
        recents = dbHelper.getRecentWords();

        // Declared final so the button's click listener below can hide it.
        final RecyclerView recyclerView = findViewById(R.id.card_recycler_view_recent);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        // When the list is empty no adapter is set, so the RecyclerView stays blank.
        if (recents.size() > 0) {

            RecentAdapter adapter = new RecentAdapter(this, recents);
            recyclerView.setAdapter(adapter);
        } else {
            Toast.makeText(this, "No Recent Word  ", Toast.LENGTH_LONG).show();

        }


        // Clears the recent words and hides the list
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the database rows and the view's visibility change here; the adapter still
                // holds the old list, and hiding the view is what takes the words off the screen.
                dbHelper.clearRecent();
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(RecentActivity.this, "No Recent Word  ", Toast.LENGTH_LONG).show();

            }
        });


    }


    /**
     * Finishes the activity on Up, then still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home/Up closes this screen.

        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }


}
