/*
 * Robolectric tests of the main screen's drawer items, the back key flow, the exit confirmation,
 * the update check, the banners and the start-up rating prompt. Every test starts from launchMain
 * with no network. pass advances the looper in 16 ms frames so the drawer's close animation can
 * finish. tap opens the drawer, picks an item and returns the intent it started. checkUpdate
 * serves a fixed page from a loopback HTTP server and runs MainActivity's inner UpdateCheckTask by
 * reflection.
 */
package com.valnolio.hindi.translate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valnolio.hindi.translate.rating.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dmax.dialog.SpotsDialog;
import filipino.japanese.translate.R;

import static com.valnolio.hindi.translate.AppTestSupport.browserOpens;
import static com.valnolio.hindi.translate.AppTestSupport.launchMain;
import static com.valnolio.hindi.translate.AppTestSupport.promptColumn;
import static com.valnolio.hindi.translate.AppTestSupport.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndExitTest {

    /**
     * This is the web prefix the app falls back to when no handler takes a store link. The tests
     * append the page part to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    private MainActivity main;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        main = launchMain();
        drawer = main.findViewById(R.id.drawer_layout);
    }

    /** Lets the time pass frame by frame, the drawer drawn at each as a screen would (Robolectric draws none). */
    private void pass(long millis) {
        // The steps are 16 ms, with the last one shorter, so 1000 ms is 62 full frames plus one of
        // 8 ms. Calling computeScroll after each step moves the drawer's scroller as a real frame
        // would.
        for (long left = millis; left > 0; left -= 16) {
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
            drawer.computeScroll();
        }
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The idle runs what the click posted, such as a started activity or a new dialog, before
        // the test checks it.
        shadowOf(main.getMainLooper()).idle();
    }

    /** Taps the item in the open drawer; the drawer closes and the started activity is returned. */
    private Intent tap(int item) {
        // The drawer opens without animation, so it is open at once. The 1000 ms pass after the
        // tap gives the close animation time to end.
        drawer.openDrawer(GravityCompat.START, false);
        select(main, item);
        pass(1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        // Share and mail go through a chooser, so the real intent is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertMail(Intent chooser, int subject) {
        Intent mail = chosen(chooser);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Equality with the emailid string means the mailto part holds only the address. The
        // subject travels as an extra instead.
        assertEquals(main.getString(R.string.emailid), mail.getData().getSchemeSpecificPart());
        assertEquals(main.getString(subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private AlertDialog rateDialog() {
        tap(R.id.nav_rate);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_us_text), shadowOf(rate).getTitle().toString());
        return rate;
    }

    @Test
    public void drawerLinksOpenTheirPagesAndCloseTheDrawer() {
        assertMail(tap(R.id.feedback), R.string.feedback_text);
        assertEquals(AboutAppActivity.class.getName(), tap(R.id.about).getComponent().getClassName());
        assertTrue(chosen(tap(R.id.nav_share)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(STORE + "details?id=filipino.japanese.translate"));
        // Without checkActivities, Robolectric records started intents whether or not anything
        // could handle them. That is why the store-scheme links themselves show up here.
        assertEquals("market://developer?id=Jane+Doe", tap(R.id.nav_more).getDataString());
        assertEquals("quiz://developer?id=Sample+Trivia+Studio", tap(R.id.nav_quiz).getDataString());
        assertEquals("dictionary://developer?id=Sample+Lexicon+Apps", tap(R.id.nav_dictionary).getDataString());
        assertEquals("http://translatorapp.example/2018/10/privacy-policy-translator-app-built.html",
                tap(R.id.nav_privacy_policy).getDataString());

        // The neutral button opens the store details page. The positive button sends a mail with
        // the rate subject instead.
        press(rateDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://details?id=filipino.japanese.translate", shadowOf(main).getNextStartedActivity().getDataString());
        press(rateDialog(), DialogInterface.BUTTON_POSITIVE);
        assertMail(shadowOf(main).getNextStartedActivity(), R.string.rate_app_text);
    }

    @Test
    public void linksFallBackToTheWebPageWhenNothingHandlesThem() {
        // checkActivities makes startActivity fail for any intent nothing resolves. Only the web
        // pages registered below can open, so each link must take its fallback.
        shadowOf(main.getApplication()).checkActivities(true);
        String[] pages = {"developer?id=Jane+Doe", "developer?id=Sample+Trivia+Studio",
                "developer?id=Sample+Lexicon+Apps", "details?id=filipino.japanese.translate"};
        for (String page : pages) {
            browserOpens(main, STORE + page);
        }
        // The expected data is the web prefix plus the same page part the store link used, so the
        // fallback keeps the query.
        assertEquals(STORE + pages[0], tap(R.id.nav_more).getDataString());
        assertEquals(STORE + pages[1], tap(R.id.nav_quiz).getDataString());
        assertEquals(STORE + pages[2], tap(R.id.nav_dictionary).getDataString());
        press(rateDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(STORE + pages[3], shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesDrawerThenPopsThenExitsAfterTheExitAd() {
        // With the drawer open, back only closes it; nothing is popped or started.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        pass(1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        FragmentManager fragments = main.getSupportFragmentManager();
        // An empty fragment on the back stack tests the next rule: back pops it and still starts
        // nothing.
        fragments.beginTransaction().add(new Fragment(), "page").addToBackStack(null).commit();
        fragments.executePendingTransactions();
        main.onBackPressed();
        fragments.executePendingTransactions();
        assertEquals(0, fragments.getBackStackEntryCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the drawer shut and the back stack empty, back shows a SpotsDialog spinner. The ad
        // comes only after a delay.
        main.onBackPressed();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof SpotsDialog && loading.isShowing());
        // Passing 1999 ms and then 1 ms pins the delay at exactly 2000 ms. One millisecond earlier
        // nothing has started; right at 2000 ms the spinner closes and the ad shows.
        pass(1999);
        assertNull(shadowOf(main).getNextStartedActivity());
        pass(1);
        assertFalse(loading.isShowing());
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad", shadowOf(ad).getMessage().toString());
        // ExitApp waits for the ad's positive button. The ad appearing alone starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        press(ad, DialogInterface.BUTTON_POSITIVE);
        pass(10);
        assertEquals(ExitApp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once the ad has been shown, another back press starts ExitApp straight away, with no
        // time passed.
        main.onBackPressed();
        assertEquals(ExitApp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitAppYesClosesTheAppAndNoReturns() {
        // ExitApp shows its dialog in onCreate, so setup alone makes it the latest alert dialog.
        ExitApp exit = Robolectric.buildActivity(ExitApp.class).setup().get();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent back = shadowOf(exit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A MainActivity built from this intent finishes itself during setup because of the EXIT
        // extra.
        assertTrue(Robolectric.buildActivity(MainActivity.class, back).setup().get().isFinishing());

        exit = Robolectric.buildActivity(ExitApp.class).setup().get();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    /** Runs the update check on a store page served on loopback; returns the version it read. */
    private Object checkUpdate(String page) throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path receives the same page, with status 200 and its exact length in UTF-8 bytes.
        store.createContext("/", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        store.start();
        try {
            // The constructor takes the enclosing MainActivity and is not otherwise reachable from
            // here, so it is found and opened by reflection.
            Constructor<?> task = Class.forName(MainActivity.class.getName() + "$UpdateCheckTask")
                    .getDeclaredConstructor(MainActivity.class);
            task.setAccessible(true);
            AsyncTask check = (AsyncTask) task.newInstance(main);
            // The cast to Object[] passes the array as the varargs array itself rather than as a
            // single element.
            check.execute((Object[]) new String[]{"http://localhost:" + store.getAddress().getPort() + "/store"});
            // get blocks for up to 10 s for the background result. The idle that follows runs
            // onPostExecute on the main looper, which is where any update dialog appears.
            Object version = check.get(10, TimeUnit.SECONDS);
            shadowOf(main.getMainLooper()).idle();
            return version;
        } finally {
            // The server stops in finally, so a failed check never leaves it serving during the
            // next call.
            store.stop(0);
        }
    }

    private static String storePage(String version) {
        // The version sits in a span nested inside another span of the same class, after a Current
        // Version label.
        return "<html><body><div>Current Version</div><span class=\"htlgb\"><div><span class=\"htlgb\">"
                + version + "</span></div></span></body></html>";
    }

    @Test
    public void updateCheckOffersOnlyANewerVersionThenAsksForAReview() throws Exception {
        // The task returns the version it parsed as a Float. A page with no version gives 0. None
        // of these three versions leads to a dialog.
        assertEquals(1.0f, checkUpdate(storePage("1.0")));
        assertEquals(0.9f, checkUpdate(storePage("0.9")));
        assertEquals(0f, checkUpdate("<html><body>No version here</body></html>"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Both answers to the update dialog are tried. Positive opens the store page and negative
        // starts nothing. Either way the rate dialog follows.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            assertEquals(2.0f, checkUpdate(storePage("2.0")));
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.you_are_not_updated_title), shadowOf(update).getTitle().toString());
            press(update, button);
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "market://details?id=filipino.japanese.translate" : null,
                    store == null ? null : store.getDataString());
            assertEquals(main.getString(R.string.rate_us_text),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }

        // A launch with a network starts the check; its task is held here, so nothing reaches the store.
        List<Runnable> started = new ArrayList<>();
        // The executor keeps the task's runnable instead of running it, so the count shows the
        // check started without sending any request.
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A new MainActivity on a connected Wi-Fi network starts exactly one update check during
        // setup.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, started.size());
    }

    @Test
    public void bannersLoadOnEachScreen() {
        // The main, history and favourites screens all load their banner during setup, and each
        // banner view reads Ad afterwards.
        assertEquals("Ad", ((TextView) main.findViewById(R.id.banner_AdView)).getText().toString());
        for (Class<? extends android.app.Activity> screen : new Class[]{RecentActivity.class, FavouriteActivity.class}) {
            assertEquals("Ad", ((TextView) Robolectric.buildActivity(screen).setup().get()
                    .findViewById(R.id.banner_AdView)).getText().toString());
        }
    }

    @Test
    public void ratePromptRunsAtMainStartOncePerProcess() throws Exception {
        // Reflection resets the private static flag, so this MainActivity acts as the first in a
        // new process, whatever ran earlier in the JVM.
        Field initialized = AppInitializer.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false); // a new process
        // The stored count of 1 becomes 2 on this start and the prompt shows. This matches
        // ListsTest, where the prompt first appears on the second counted opening.
        main.getSharedPreferences("rateus", 0).edit().putLong("launch_count", 1).commit();
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ViewGroup buttons = promptColumn(prompt);
        // Child 0 of the column is the line of text, so child 1 is the first button.
        assertEquals("Rate this app", ((TextView) buttons.getChildAt(1)).getText().toString());
        assertEquals(2, main.getSharedPreferences("rateus", 0).getLong("launch_count", 0));

        ShadowDialog.reset();
        // In the same process the flag is still set, so there is no prompt and the count stays at
        // 2.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, main.getSharedPreferences("rateus", 0).getLong("launch_count", 0));
    }
}
