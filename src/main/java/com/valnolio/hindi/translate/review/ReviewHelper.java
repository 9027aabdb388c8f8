/*
 * requestReview builds a new RateUsDialog on the given context and shows it straight away, every
 * time it is called.
 */
package com.valnolio.hindi.translate.review;

import android.content.Context;

import com.valnolio.hindi.translate.rating.RateUsDialog;

/**
 * Asks the user for a review through the app's own rating dialog.
 */
public class ReviewHelper {

    public static void requestReview(Context context) {
        new RateUsDialog(context).show();
    }
}
