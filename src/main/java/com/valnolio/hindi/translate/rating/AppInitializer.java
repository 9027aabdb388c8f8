/*
 * The static flag gates initialize, so only its first call in the process reaches
 * AppRater.maybeShowRatePrompt.
 */
package com.valnolio.hindi.translate.rating;

import android.content.Context;

/**
 * Runs the start-up work of the app once per process: the launch count and rating prompt of
 * AppRater.
 */
public class AppInitializer {

    private static boolean initialized = false;

    public static void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        AppRater.maybeShowRatePrompt(context);
    }
}
