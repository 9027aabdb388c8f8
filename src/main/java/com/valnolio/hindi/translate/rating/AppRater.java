/*
 * Decides on each call whether to show a rating dialog, and builds that dialog by hand.
 * maybeShowRatePrompt counts calls in the "rateus" preferences and records the time of the first
 * call. From the second call on, it shows the prompt every time until the user picks "Stop this".
 * The two static fields are set only by maybeShowRatePrompt and read by showRatePrompt, so
 * showRatePrompt called on its own first sees them as null. Both methods share one Editor: the new
 * count is committed at the end of maybeShowRatePrompt, and "Stop this" later commits its flag
 * through the same editor.
 */
package com.valnolio.hindi.translate.rating;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import filipino.japanese.translate.R;

public class AppRater {

    private static String packageName;
    private static String appName;

    public static void maybeShowRatePrompt(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("rateus", Context.MODE_PRIVATE);

        appName = context.getString(R.string.app_name);
        packageName = context.getPackageName();
        // Once the flag is set, the method returns before touching the count, so launch_count
        // stops growing.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }


        SharedPreferences.Editor editor = prefs.edit();


        // For example, the first call gives 0 + 1 = 1 and shows no prompt; the second gives 2 and
        // shows it; the third gives 3 and shows it again.
        Long launch_count = prefs.getLong("launch_count", 0l) + 1;
        editor.putLong("launch_count", launch_count);


        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0l);

        // 0 means no time has been recorded yet, so only the first call stores the current time.
        if (date_firstLaunch == 0l) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        if (launch_count >= 2l) {
            // With a delay of 0 ms, this check passes whenever the clock has not moved back before
            // the first launch.
            if (System.currentTimeMillis() >= date_firstLaunch + 0l) {
                showRatePrompt(context, editor);
            }
        }

        // showRatePrompt returns as soon as the dialog is shown, so this commit runs before any
        // button is pressed.
        editor.commit();
    }

    public static void showRatePrompt(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(appName);


        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);
        dialog.getWindow().setGravity(Gravity.CENTER);


        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(context);
        tv.setText("If you like, please give us some stars and comment");
        // Width and padding are given in pixels, not dp, so their on-screen size varies with
        // screen density.
        tv.setWidth(240);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setText("Rate this app");
        b1.setBackgroundColor(Color.parseColor("#FE8081"));

        b1.setTextColor(Color.parseColor("#ffffff"));
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens this package's store page through the market: scheme, or on the web
                // when nothing handles that.
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(context);
        b2.setText("Remind me later");
        b2.setBackgroundColor(Color.parseColor("#3E90DC"));

        b2.setTextColor(Color.parseColor("#ffffff"));
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only closes the dialog. The flag stays unset, so the next call to
                // maybeShowRatePrompt shows the prompt again.
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(context);
        b3.setText("Stop this");
        b3.setBackgroundColor(Color.parseColor("#DE429D"));

        b3.setTextColor(Color.parseColor("#ffffff"));
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The editor is null only if a caller passes null. In that case the flag is not
                // stored and the dialog just closes.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }

}
