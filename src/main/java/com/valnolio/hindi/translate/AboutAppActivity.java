/*
 * Builds its whole screen in code: one padded TextView holding the app name, a blank line, then
 * the about text, set as the content view with no layout file.
 */
package com.valnolio.hindi.translate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import filipino.japanese.translate.R;

/**
 * Shows the app's name and a line about it.
 */
public class AboutAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setPadding(32, 32, 32, 32);
        about.setText(getString(R.string.app_name) + "\n\n" + getString(R.string.about_text));
        setContentView(about);
    }
}
