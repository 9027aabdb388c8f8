/*
 * Shows a confirm dialog that cannot be cancelled over an activity that sets no content view of
 * its own. Yes starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and an EXIT extra of true, and the
 * tests show a MainActivity built from that intent finishes itself. No starts nothing. Both
 * buttons finish this activity.
 */
package com.valnolio.hindi.translate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import filipino.japanese.translate.R;

/**
 * Asks whether to leave the app: yes closes MainActivity through its EXIT extra, no returns to it.
 */
public class ExitApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ExitApp.this, MainActivity.class);
                        // CLEAR_TOP removes whatever sits above an existing MainActivity in the
                        // task, so the main screen that reads EXIT ends up on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXIT", true);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
