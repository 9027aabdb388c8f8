/*
 * Shows a three-way rating AlertDialog and acts on the button chosen, with this object serving as
 * both its click listener and its cancel listener. A caller can set userClickListener to be told
 * about each click after the built-in action has run.
 */
package com.valnolio.hindi.translate.rating;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import filipino.japanese.translate.R;

public class RateUsDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    public Context context;
    public DialogInterface.OnClickListener userClickListener;

    public RateUsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        String rateUs = context.getString(R.string.rate_us_text);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // The positive slot carries "Hate it" and the neutral slot "Like it", so the which values
        // in onClick follow the slots, not the labels. No negative button is added.
        builder.setTitle(rateUs).setPositiveButton("Hate it", this).setNeutralButton("Like it", this)
                .setOnCancelListener(this).setCancelable(true).setIcon(R.mipmap.ic_launcher).create().show();
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // The "Like it" button: opens the store app, or the web store page when nothing
            // handles market: URIs.
            case DialogInterface.BUTTON_NEUTRAL:
                try {
                    context.startActivity(
                            new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(
                            new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;
            // The "Hate it" button: opens an email chooser addressed to the emailid resource.
            case DialogInterface.BUTTON_POSITIVE:
                Intent i = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", context.getString(R.string.emailid), null));
                i.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.rate_app_text));
                context.startActivity(Intent.createChooser(i, "Choose an Email client :"));
                break;
            // Reached for any other which value. Neither of the two buttons added in show leads
            // here.
            default:
                dialog.dismiss();
                break;
        }
        // Runs after every branch, including the store and email ones, and receives the same
        // dialog and which.
        if (this.userClickListener != null) {
            this.userClickListener.onClick(dialog, which);
        }
    }

    public void onCancel(DialogInterface dialog) {
        // Handles cancelling, such as a back press, which setCancelable(true) allows.
        // userClickListener is not told about a cancel.
        dialog.dismiss();
    }


}
