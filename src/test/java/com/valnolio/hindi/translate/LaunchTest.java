/*
 * Tests the start path. During setup SplashScreen creates the translation database and stores the
 * service URL that Preferences reads back. After 800 ms it starts MainActivity and finishes. A
 * MainActivity built from that intent with no network shows the network error toast.
 */
package com.valnolio.hindi.translate;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.valnolio.hindi.translate.rating.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashPreparesDataThenOpensMainScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf((ConnectivityManager) splash.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        assertTrue(splash.getDatabasePath("translation").exists());
        assertEquals("http://localhost:8090/translate?", new Preferences(splash).getFirstEncr());

        // Idling 700 ms and then 100 ms brackets the launch delay: nothing is started at 700 ms,
        // and MainActivity is started at 800 ms.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the splash's own intent, so any extras that intent carries
        // reach it as they would in the app.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals("Network Error!", ShadowToast.getTextOfLatestToast());
    }
}
