/*
 * Asserts nothing. The run fails only if a step throws, for example on a busy port or when no
 * activity was started, and its output is the printed title, language labels and drawer entries.
 */
package com.valnolio.hindi.translate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import filipino.japanese.translate.R;
import translation.service.TranslationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: does the host's part as a phone would. It starts the translation
 * service's stand-in on its port, launches the manifest's launcher activity, lets its 800 ms pass,
 * brings up the activity it starts and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Uses the fixed port 8090; HttpServer.create throws if that port is taken, and nothing
        // stops the server afterwards.
        TranslationServer.start(8090);
        Context context = RuntimeEnvironment.getApplication();
        // Found through the manifest's launcher entry rather than a named class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs only what the main looper has queued within 800 ms of Robolectric's clock. If the
        // next activity is started later, next is null and the lines after it throw.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records started intents, so the main activity is built here from the
        // intent's class name.
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        System.out.println("From " + ((TextView) main.findViewById(R.id.toHindi)).getText()
                + " to " + ((TextView) main.findViewById(R.id.toEnglish)).getText());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
        }
    }
}
