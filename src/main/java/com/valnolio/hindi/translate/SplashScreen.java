/*
 * Startup screen that prepares the app database, decrypts one stored value and opens MainActivity
 * after a short delay. The value is read from the database under a fixed lookup string and
 * Base64-decoded. It is decrypted with a key taken from a Base64 string resource, and the result
 * is saved in Preferences. Failures in either step are only printed, so startup goes on to
 * MainActivity regardless.
 */
package com.valnolio.hindi.translate;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import com.valnolio.hindi.translate.crypto.CryptoUtil;
import com.valnolio.hindi.translate.database.DatabaseHelper;
import com.valnolio.hindi.translate.rating.Preferences;

import filipino.japanese.translate.R;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class SplashScreen extends AppCompatActivity {
    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        preferences = new Preferences(this);
        DatabaseHelper dbhelper = new DatabaseHelper(getApplicationContext());
        try {
            // A failure here is printed and ignored; the next block prepares the database again
            // through a second helper before it reads from it.
            dbhelper.prepareDatabase();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Decode the stored value and the key resource, then keep the result
        try {

            DatabaseHelper dbHelper =
                    new DatabaseHelper(getApplicationContext());
            dbHelper.prepareDatabase();

            String storedValue = dbHelper.getFirstValue("formate not supportable");
            byte[] storedBytes = Base64.decode(storedValue, Base64.NO_PADDING);
            // The UTF-8 String constructor can throw UnsupportedEncodingException, which is an
            // IOException, so the catch below covers it.
            String encryptedAddress = new String(storedBytes, "UTF-8");

            byte[] keyBytes = Base64.decode(this.getResources().getString(R.string.sanjay), Base64.NO_PADDING);
            String key = new String(keyBytes, "UTF-8");

            // Reached only when every step above succeeded; any exception skips storing the value.
            preferences.setFirstEncr(CryptoUtil.decrypt(encryptedAddress, key));

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkSplsh));
            }

            // After 800 ms MainActivity is started and the splash finishes, so Back does not
            // return to it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }, 800);
        } catch (Exception e) {
        }


    }


}
