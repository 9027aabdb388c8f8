/*
 * Wraps the "AndroidHiveLogin" shared preferences file, which stores two menu counters, an
 * interstitial counter and a string under "firstencr". The constructor creates one editor that
 * every setter shares, and each setter commits immediately.
 */
package com.valnolio.hindi.translate.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static String TAG = "d";
    int mode = Context.MODE_PRIVATE;
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public Preferences(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("AndroidHiveLogin", mode);
        editor = prefs.edit();

    }

    public int getInterstitialFav() {
        // Returns 0 until a value has been stored; the other int getters behave the same way.
        return prefs.getInt("ForInterstitial_fav", 0);
    }

    public void setInterstitialFav(int value) {
        editor.putInt("ForInterstitial_fav", value);
        // commit writes synchronously and blocks until the write finishes, so calls from the UI
        // thread wait on storage.
        editor.commit();
    }

    public void setFirstEncr(String value) {
        editor.putString("firstencr", value);
        editor.commit();
    }

    public int getMenuFav() {
        return prefs.getInt("ForMenufav", 0);
    }

    public void setMenuFav(int value) {
        editor.putInt("ForMenufav", value);
        editor.commit();
    }

    public int getMenuRecent() {
        return prefs.getInt("ForMenuRecent", 0);
    }

    public void setMenuRecent(int value) {
        editor.putInt("ForMenuRecent", value);
        editor.commit();
    }

    public String getFirstEncr() {
        return prefs.getString("firstencr", "");
    }
}
