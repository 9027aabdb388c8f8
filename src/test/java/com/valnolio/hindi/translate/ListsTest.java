/*
 * Robolectric tests of the history and favourites screens that open from the drawer. They cover
 * the ad shown instead of a list on every fourth opening, cards that toggle meanings and hearts,
 * clearing history, empty-list toasts, the flat and sectioned favourites adapters, and the rating
 * prompt on these screens. Rows are written into the database before a screen opens. row() lays
 * the list out so view holders exist before clicks.
 */
package com.valnolio.hindi.translate;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnolio.hindi.translate.adapter.FavouriteAdapter;
import com.valnolio.hindi.translate.adapter.SectionedFavouriteAdapter;
import com.valnolio.hindi.translate.database.DatabaseHelper;
import com.valnolio.hindi.translate.model.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import filipino.japanese.translate.R;

import static com.valnolio.hindi.translate.AppTestSupport.browserOpens;
import static com.valnolio.hindi.translate.AppTestSupport.launchMain;
import static com.valnolio.hindi.translate.AppTestSupport.promptColumn;
import static com.valnolio.hindi.translate.AppTestSupport.row;
import static com.valnolio.hindi.translate.AppTestSupport.select;
import static com.valnolio.hindi.translate.AppTestSupport.waitForAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private MainActivity main;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        main = launchMain();
        // This helper on the main screen's context seeds rows before screens open and checks
        // favourite flags after heart clicks.
        db = new DatabaseHelper(main);
    }

    private static Word pair(String word, String meaning) {
        Word pair = new Word();
        pair.setWord(word);
        pair.setMeaning(meaning);
        return pair;
    }

    /** Opens the drawer item's screen as the main screen starts it. */
    private <T extends android.app.Activity> T open(int item, Class<T> screen) {
        select(main, item);
        // select only records the started intent. Building the activity from it passes on any
        // extras the main screen added.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private int icon(View row) {
        // The drawable records the resource it was created from, which tells heart_gf apart from
        // heart_g.
        return shadowOf(((ImageView) row.findViewById(R.id.favouriteIcon)).getDrawable()).getCreatedFromResId();
    }

    private void assertMeaningToggles(View row, int meaning) {
        assertEquals(View.VISIBLE, row.findViewById(meaning).getVisibility());
        // Each click on ll1 flips the meaning between visible and gone.
        row.findViewById(R.id.ll1).performClick();
        assertEquals(View.GONE, row.findViewById(meaning).getVisibility());
        row.findViewById(R.id.ll1).performClick();
        assertEquals(View.VISIBLE, row.findViewById(meaning).getVisibility());
    }

    private void assertHeartRemovesAndRestores(View row, String word) {
        // The first tap on a filled heart removes the favourite: the database reports 0 and the
        // icon and toast change. A second tap restores all three.
        row.findViewById(R.id.favouriteIcon).performClick();
        assertEquals(0, db.isFavourite(word));
        assertEquals(R.drawable.heart_g, icon(row));
        assertEquals(word + " Remove from your watchlist Favourite List", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.favouriteIcon).performClick();
        assertEquals(1, db.isFavourite(word));
        assertEquals(R.drawable.heart_gf, icon(row));
        assertEquals(word + " Added into your Favourite List", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerOpensEachListThreeTimesThenAnAdKeptAcrossLaunches() throws Exception {
        for (int item : new int[]{R.id.history, R.id.favourite}) {
            Class<?> screen = item == R.id.history ? RecentActivity.class : FavouriteActivity.class;
            main = launchMain();
            for (int opening = 1; opening <= 2; opening++) {
                select(main, item);
                assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
            // A new MainActivity, not launchMain, keeps counting. Its first tap is the third
            // opening and starts the list; the fourth tap shows the ad instead.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            select(main, item);
            assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The reset means waitForAd sees only a dialog raised by the fourth tap.
            ShadowDialog.reset();
            select(main, item);
            assertNull(shadowOf(main).getNextStartedActivity());
            // waitForAd polls with real sleeps, because the ad dialog is not up straight after the
            // tap.
            waitForAd();
        }
    }

    @Test
    public void historyShowsCardsTogglesMeaningsAndClears() {
        db.insertRecent(pair("猫", "pusa"));
        db.insertRecent(pair("水", "tubig"));
        RecentActivity history = open(R.id.history, RecentActivity.class);
        RecyclerView list = history.findViewById(R.id.card_recycler_view_recent);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("猫", ((TextView) first.findViewById(R.id.recentWord)).getText().toString());
        assertEquals("pusa", ((TextView) first.findViewById(R.id.recentMeaning)).getText().toString());
        assertMeaningToggles(first, R.id.recentMeaning);
        // The first card's meaning is left hidden before the card is rebound.
        first.findViewById(R.id.ll1).performClick();
        // Rebinding the same holder to position 1 mimics the card being reused. The meaning shows
        // again, so visibility is set on every bind and not carried over from the earlier row.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(first), 1); // the card reused on scrolling
        assertEquals("tubig", ((TextView) first.findViewById(R.id.recentMeaning)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.recentMeaning).getVisibility());

        // The floating button clears history: the list hides, the table empties and the empty
        // toast shows.
        history.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(db.getRecentWords().isEmpty());
        assertEquals("No Recent Word  ", ShadowToast.getTextOfLatestToast());
        shadowOf(history).clickMenuItem(android.R.id.home);
        assertTrue(history.isFinishing());
    }

    @Test
    public void emptyListsSaySo() {
        // With no rows, the screens set no adapter at all and only show a toast. The toast texts
        // keep their exact trailing spaces.
        assertNull(((RecyclerView) open(R.id.history, RecentActivity.class)
                .findViewById(R.id.card_recycler_view_recent)).getAdapter());
        assertEquals("No Recent Word  ", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) open(R.id.favourite, FavouriteActivity.class)
                .findViewById(R.id.card_recycler_view_favourite)).getAdapter());
        assertEquals("No favourite Words. ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upToTwentyFavouritesShowFlat() {
        // The meaning is stored with spaces around it and shown trimmed.
        db.insertFavourite(pair("猫", " pusa "));
        RecyclerView list = open(R.id.favourite, FavouriteActivity.class).findViewById(R.id.card_recycler_view_favourite);
        // One favourite gets the flat adapter; the 23 favourites of the next test get the
        // sectioned one.
        assertTrue(list.getAdapter() instanceof FavouriteAdapter);
        View first = row(list, 0);
        assertEquals("猫", ((TextView) first.findViewById(R.id.favouriteWord)).getText().toString());
        assertEquals("pusa", ((TextView) first.findViewById(R.id.favouriteMeaning)).getText().toString());
        assertEquals(R.drawable.heart_gf, icon(first));
        assertHeartRemovesAndRestores(first, "猫");
        assertMeaningToggles(first, R.id.favouriteMeaning);
    }

    @Test
    public void moreFavouritesShowInSectionsOpenOneAtATime() {
        // Letters b to u add 20 words. With Apple, 3D and the non-Latin word that makes 23.
        for (char letter = 'b'; letter <= 'u'; letter++) {
            db.insertFavourite(pair(letter + "word", "meaning " + letter));
        }
        db.insertFavourite(pair("Apple", "mansanas"));
        db.insertFavourite(pair("3D", "three"));
        db.insertFavourite(pair("猫", "pusa"));
        RecyclerView list = open(R.id.favourite, FavouriteActivity.class).findViewById(R.id.card_recycler_view_favourite);
        assertTrue(list.getAdapter() instanceof SectionedFavouriteAdapter);
        // There are 27 rows, all collapsed headers: a to z, plus an other section for 3D and the
        // non-Latin word.
        assertEquals(27, list.getAdapter().getItemCount());
        TextView title = row(list, 0).findViewById(R.id.item_header_name);
        assertEquals("a", title.getText().toString());
        // The header holds the lowercase letter, and allCaps displays it in upper case.
        assertTrue(title.isAllCaps());
        assertEquals("other", ((TextView) row(list, 26).findViewById(R.id.item_header_name)).getText().toString());

        // Opening a inserts its one row, Apple, after the header, giving 28 rows, and the arrow
        // turns 90 degrees.
        row(list, 0).performClick();
        assertEquals(28, list.getAdapter().getItemCount());
        assertEquals(90f, row(list, 0).findViewById(R.id.item_arrow).getRotation(), 0f);
        View apple = row(list, 1);
        assertEquals("Apple", ((TextView) apple.findViewById(R.id.favouriteWord)).getText().toString());
        assertEquals("mansanas", ((TextView) apple.findViewById(R.id.favouriteMeaning)).getText().toString());
        assertHeartRemovesAndRestores(apple, "Apple");
        assertMeaningToggles(apple, R.id.favouriteMeaning);

        // The other header now sits at 27. Opening it closes a, whose arrow returns to 0, and adds
        // two rows: 28 minus 1 plus 2 is 29, with 3D before the non-Latin word.
        row(list, 27).performClick();
        assertEquals(29, list.getAdapter().getItemCount());
        assertEquals(0f, row(list, 0).findViewById(R.id.item_arrow).getRotation(), 0f);
        assertEquals("3D", ((TextView) row(list, 27).findViewById(R.id.favouriteWord)).getText().toString());
        assertEquals("猫", ((TextView) row(list, 28).findViewById(R.id.favouriteWord)).getText().toString());
        // The open other header now sits at 26. Tapping it closes it and leaves the 27 headers.
        row(list, 26).performClick();
        assertEquals(27, list.getAdapter().getItemCount());
    }

    @Test
    public void ratePromptFromTheSecondOpeningWithItsThreeButtons() {
        String[] choices = {"Rate this app", "Remind me later", "Stop this"};
        // Clearing the preferences drops the launch count the main screen added, so counting
        // restarts on these openings.
        main.getSharedPreferences("rateus", 0).edit().clear().commit(); // the main screen's launch not counted
        ShadowDialog.reset();
        // The first counted opening shows no prompt.
        Robolectric.buildActivity(FavouriteActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // The next three openings each show the prompt, and the buttons are tried in order. Only
        // the first, the rate button, starts the store page.
        for (int choice = 0; choice < 3; choice++) {
            FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
            Dialog prompt = ShadowDialog.getLatestDialog();
            ViewGroup buttons = promptColumn(prompt);
            assertEquals(choices[choice], ((TextView) buttons.getChildAt(choice + 1)).getText().toString());
            buttons.getChildAt(choice + 1).performClick();
            assertFalse(prompt.isShowing());
            Intent store = shadowOf(favourites).getNextStartedActivity();
            assertEquals(choice == 0 ? "market://details?id=filipino.japanese.translate" : null,
                    store == null ? null : store.getDataString());
            ShadowDialog.reset();
        }
        // After the third choice, the next opening shows no prompt.
        Robolectric.buildActivity(FavouriteActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePromptFallsBackToTheWebPageWhenNothingHandlesTheStore() {
        String page = "https://play.google.com/store/apps/details?id=filipino.japanese.translate";
        browserOpens(main, page);
        // With checkActivities on, only the registered web page resolves, so the rate button must
        // fall back to it.
        shadowOf(main.getApplication()).checkActivities(true);
        main.getSharedPreferences("rateus", 0).edit().clear().commit();
        // The first opening after clearing is not prompted. The second one shows the prompt.
        Robolectric.buildActivity(FavouriteActivity.class).setup();
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        promptColumn(ShadowDialog.getLatestDialog()).getChildAt(1).performClick();
        assertEquals(page, shadowOf(favourites).getNextStartedActivity().getDataString());
    }
}
