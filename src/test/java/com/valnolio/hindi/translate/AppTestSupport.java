/*
 * Helpers shared by the Robolectric tests. launchMain follows the real start path: the splash
 * screen, then the intent it starts. It clears network info first, so the main screen sees no
 * connection. select, row and promptColumn reach into the drawer, list and rating-prompt views.
 * browserOpens makes one web page resolvable. waitUntil polls the main looper for results posted
 * from other threads.
 */
package com.valnolio.hindi.translate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts screens as the app joins them, with no network so that nothing reaches the store. */
class AppTestSupport {

    /** The launcher, then after its 800 ms the main screen it opens. */
    static MainActivity launchMain() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The network is cleared after the splash's setup. The main screen built later therefore
        // sees no connection, so it shows the network error toast and does not start the update
        // check.
        shadowOf((ConnectivityManager) splash.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // 800 ms is the splash delay. LaunchTest finds nothing started at 700 ms and MainActivity
        // at 800 ms.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Taps a drawer item. */
    static void select(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(filipino.japanese.translate.R.id.nav_view))
                .getMenu().findItem(item));
    }

    /** The row at this position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Robolectric runs no layout pass, so the list is measured and laid out at a fixed 480 by
        // 800. Without this, no view holder might exist for the row it scrolled to.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets a browser handle this web page, for checks that leave the rest unhandled. */
    static void browserOpens(MainActivity main, String page) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // Only an ACTION_VIEW intent with exactly this URI resolves. When checkActivities is on,
        // store-scheme links fail to resolve, so what gets started is the app's fallback to this
        // page.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
    }

    /** Runs the main thread's due work until the condition holds, for 10 s at most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms sleeps give the 10 s bound. Each idle runs the results that
        // background threads, such as an AsyncTask, have posted to the main looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the ad stand-in's full-screen ad to show. */
    static void waitForAd() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The message check stops some other dialog that appears first from passing as the ad.
        assertEquals("Ad", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** The rating prompt's column: its line of text, then its three buttons. */
    static ViewGroup promptColumn(Dialog prompt) {
        return (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
    }
}
