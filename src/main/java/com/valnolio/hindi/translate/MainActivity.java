/*
 * Runs the main translation screen. The convert button, the swap icon and both labels pick a
 * direction by comparing targetLangLabel with R.string.right_text. TranslateTask then sends the
 * encoded input to a service URL that CryptoUtil decodes, parses the raw reply into resultText and
 * stores each pair in recent history through DatabaseHelper. Buttons beside the two text fields
 * speak either side through a streamed audio URL, take voice input, copy, share and save
 * favourites. Counters kept in Preferences decide when opening favourites or history, or saving a
 * favourite, shows an interstitial ad instead, and back navigation ends in an exit ad or ExitApp.
 * onCreate wires every view, creates the exit ad before anything can show it, and starts
 * UpdateCheckTask to compare the store's listed version with the installed one.
 */
package com.valnolio.hindi.translate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.hindi.translate.crypto.CryptoUtil;
import com.valnolio.hindi.translate.database.DatabaseHelper;
import com.valnolio.hindi.translate.model.Word;
import com.valnolio.hindi.translate.rating.AppInitializer;
import com.valnolio.hindi.translate.rating.Preferences;
import com.valnolio.hindi.translate.rating.RateUsDialog;
import com.valnolio.hindi.translate.review.ReviewHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import filipino.japanese.translate.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Locale;

import dmax.dialog.SpotsDialog;

/**
 * Acts as its own TextToSpeech init listener, drawer item listener and click listener for the
 * speaker, microphone, heart, result speaker, share and copy buttons, so onInit,
 * onNavigationItemSelected and onClick each dispatch on what they receive.
 */
public class MainActivity extends AppCompatActivity
        implements TextToSpeech.OnInitListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Request code passed to the speech recognizer and matched in onActivityResult; ExitApp is
     * started with 1, so the two results never collide.
     */
    private final int speechRequestCode = 100;
    /**
     * historyCount and favouriteCount are seeded from Preferences in onCreate, and each drawer tap
     * increments them and stores them back. heartCount starts at 0 on every creation of the
     * activity.
     */
    int historyCount, favouriteCount, heartCount, translateMode = 2;
    EditText inputText;
    TextView sourceLangLabel, targetLangLabel, resultText;
    TextToSpeech ttsLegacy, ttsModern;
    ImageView speakerButton, microphoneButton, heartButton, resultSpeakerButton, shareButton, copyButton, eraserInput, eraserResult;
    DatabaseHelper historyDb;
    Word translationEntry;
    ProgressDialog progressDialog;
    /**
     * lastQuery is captured when a request starts and paired with lastResult once the reply is
     * parsed, so the history entry holds the text that was actually sent, even if the field was
     * edited in the meantime.
     */
    String lastQuery, lastResult;
    private InterstitialAd exitAd = null;
    private AdView bannerAd;
    Preferences counter;
    String speechText;
    int ttsLanguageStatus;
    /**
     * Shared by addToFavourites, openRecent and openFavourites; each replaces it with a fresh ad,
     * and showInterstitialIfLoaded reads whichever one was stored last.
     */
    InterstitialAd interstitialAd;
    /**
     * Created in loadExitAd and loaded in loadAdRequest; handleExit reads it, so both must have
     * run first, as onCreate ensures.
     */
    private InterstitialAd exitInterstitial;
    SpotsDialog loadingDialog;

    /**
     * onCreate uses this to show a Network Error toast and to decide whether to start the update
     * check; it is true whenever any active network info is returned.
     */
    private boolean isNetworkAvailable(MainActivity activity) {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    private int getLauncherIcon() {
        return R.mipmap.ic_launcher;
    }

    /**
     * Called from onClick right after heartCount is stored. When counter.getInterstitialFav() is a
     * multiple of 5 (for example, if it returns the stored 5 or 10), this tap only loads an ad
     * that shows itself once loaded, and nothing is saved. Otherwise the current input and result
     * are stored as a favourite, the heart switches to heart_gf and a toast names the saved word.
     */
    private void addToFavourites() {
        if (counter.getInterstitialFav() % 5 == 0) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            // Showing happens in the load callback because the ad is not ready as soon as loadAd
            // returns.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitialIfLoaded();
                }
            });
        } else {
            translationEntry = new Word();
            translationEntry.setWord(inputText.getText().toString());
            translationEntry.setMeaning(resultText.getText().toString());

            historyDb.insertFavourite(translationEntry);
            heartButton.setImageDrawable(getResources().getDrawable(R.drawable.heart_gf));

            Toast.makeText(MainActivity.this,
                    inputText.getText().toString()+" Added to your Favourite List", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Puts the visible result on the primary clip under the label "text"; unlike shareTranslation,
     * it does not check for an empty result first.
     */
    private void copyResult() {
        //Copy text

        String copytext=resultText.getText().toString();
        ClipboardManager clipboard;
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", copytext);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(MainActivity.this,"Copied to clipboard",Toast.LENGTH_SHORT).show();
    }

    /**
     * Both fields must be filled. The shared text joins the app's share message, the store page
     * built from the package name, and the word with its translation.
     */
    private void shareTranslation() {
        //Share
        if(inputText.getText().toString().equals("") || resultText.getText().toString().equals("")){
            Toast.makeText(MainActivity.this, "Please write Something" , Toast.LENGTH_SHORT).show();
        }
        else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    getText(R.string.share_app_text).toString() +
                            " you should download it too. " +
                            "\n" + "https://play.google.com/store/apps/details?id=" +
                            getPackageName()+ "\n" +
                            "Translation of word : " + inputText.getText().toString()
                            + " is =>" + resultText.getText().toString());
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    /**
     * Speaks the input field through ttsLegacy with QUEUE_FLUSH, cutting off anything still
     * queued; onInit calls it once an engine reports success.
     */
    private void speakInput() {
        speechText= inputText.getText().toString();
        ttsLegacy.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Runs one request: a modal wait dialog on the UI thread, the fetch in the background, then
     * parsing and saving back on the UI thread. Because it is a raw AsyncTask, its params and
     * result are plain Objects that are cast back to String[] and String.
     */
    private class TranslateTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the dialog stays up until showTranslation dismisses it, whether
            // parsing succeeds or fails.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Hands the HTTP call to HttpFetcher and returns its result as text; strings holds the
         * single URL built by translateForward or translateBackward.
         */
        protected String requestTranslation(String... strings) {
            HttpFetcher client = new HttpFetcher();
            return client.fetch(strings).toString();

        }

        /**
         * Turns the raw reply into plain text, shows it in resultText and records lastQuery with
         * it through historyDb.insertRecent.
         */
        protected void showTranslation(String translation) {
            try {
                String result = "";
                translationEntry = new Word();
                // The raw response holds the translated segments separated by "null,null,3"
                String[] list = translation.split("null,null,3");

                // The loop stops one piece short of the end, so whatever follows the final marker
                // is dropped. With two markers, pieces 0 and 1 are kept and piece 2 is ignored.
                if (list.length > 1) {
                    for (int i = 0; i < list.length - 1; i++) {
                        // Drops the "]," that separates a segment from the one before it, keeps
                        // only the text before the first "," inside the segment, then strips
                        // brackets, quotes and escaped newlines. For example,
                        // [[["Kumusta","Hello", becomes Kumusta.
                        result += list[i].replaceFirst("^\\],", "").split("\",\"")[0].replace("\\n", " ").replace("[", "").replace("\"", "").replace("]", "").replace("\\n\n", " ") + " ";

                    }
                } else {

                    // With no marker, the text between the first two double quotes is used. A
                    // response without a quote throws here, and the catch below only closes the
                    // wait dialog.
                    result = translation.split("\"")[1].replace("[", "").replace("\"", "");
                }

                resultText.setText(result);

                // The pair is saved only after parsing succeeds, so a reply that throws leaves
                // nothing in history.
                lastResult = result;
                translationEntry.setWord(lastQuery);
                translationEntry.setMeaning(lastResult);
                historyDb.insertRecent(translationEntry);
                resultText.setMovementMethod(new ScrollingMovementMethod());
                progressDialog.dismiss();
            } catch (Exception ignored) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute receives the String[] itself as its varargs array.
            return requestTranslation((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread, where the views and the wait dialog can be touched.
            showTranslation((String) o);
        }
    }

    /**
     * Only creates the exit ad and its listener; loading happens in loadAdRequest. Closing the ad
     * opens ExitApp with request code 1, the same screen handleExit opens directly when no ad is
     * ready.
     */
    private void loadExitAd(){
        exitInterstitial=new InterstitialAd(this);
        exitInterstitial.setAdUnitId(getResources().getString(R.string.Interstitial));
        exitInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivityForResult(new Intent(MainActivity.this, ExitApp.class), 1);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Reached from onBackPressed when nothing else is left to close. With a loaded ad, a
     * SpotsDialog covers the screen for 2000 ms before the ad shows, and ExitApp follows from
     * onAdClosed; without one, ExitApp starts at once.
     */
    public void handleExit(){
        if(exitInterstitial.isLoaded()) {
            loadingDialog = new SpotsDialog(this, R.style.Interstitial_Alert);
            loadingDialog.show();
            configureLoadingDialog();
            // The Handler is created on the main thread, so the delayed dismissal and the ad show
            // both run there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    exitInterstitial.show();
                }
            }, 2000);
        }
        else{
            startActivityForResult(new Intent(MainActivity.this, ExitApp.class), 1);
        }
    }

    /**
     * Requests the exit ad; it must follow loadExitAd, which creates exitInterstitial.
     */
    public void loadAdRequest(){
        AdRequest adRequest = new AdRequest.Builder().build();
        exitInterstitial.loadAd(adRequest);
    }

    /**
     * Centres the loading dialog, lets the user cancel it, and keeps the screen on while it is
     * visible; handleExit calls this after show().
     */
    private void configureLoadingDialog() {
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setCancelable(true);
        loadingDialog.setInverseBackgroundForced(false);
        loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for request code 1 from ExitApp are ignored here.
        if (requestCode == speechRequestCode) {
            // A cancelled or failed recognition returns no data, so the field is left as it was.
            // The first entry of EXTRA_RESULTS is the recognizer's top match.
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                inputText.setText(result.get(0));
            }
        }
    }

    /**
     * Reads the ad most recently stored in interstitialAd by any of the three ad paths.
     */
    private void showInterstitialIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The recognition language follows the same label test as the convert button. When
     * targetLangLabel shows right_text, the forward query sends sl=ja, so speech is taken as
     * ja-JP; otherwise the backward query sends sl=tl and speech is taken as fil-PH. The result
     * arrives in onActivityResult under speechRequestCode.
     */
    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (targetLangLabel.getText().toString().equalsIgnoreCase(getResources().
                getString(R.string.right_text)))
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    "ja-JP");
        else
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    "fil-PH");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        // On a device with no app for ACTION_RECOGNIZE_SPEECH this throws, and a toast reports it
        // instead.
        try {
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onNavigationItemSelected stores historyCount just before this runs. When
     * counter.getMenuRecent() is a multiple of 4 (for example 4 or 8), this tap only loads and
     * shows an interstitial and RecentActivity is not opened; other taps open it directly.
     */
    private void openRecent(){
        if (counter.getMenuRecent() % 4 == 0) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitialIfLoaded();
                }
            });
    }else {
            Intent recent = new Intent(this, RecentActivity.class);
            startActivity(recent);
        }
    }

    /**
     * Same rule as openRecent, using counter.getMenuFav() and FavouriteActivity; every fourth
     * stored count takes the ad path.
     */
    private void openFavourites(){
        if (counter.getMenuFav() % 4 == 0) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitialIfLoaded();
                }
            });
    }else {
            Intent fav = new Intent(this, FavouriteActivity.class);
            startActivity(fav);
        }
    }

    /**
     * Shares only the store page built from the package name, with no translation text; the
     * subject and the body both repeat the app's share message.
     */
    private void shareApp() {
        //SHARING THE APP
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                getText(R.string.share_app_text).toString()
                        + "you should download it too.");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                getText(R.string.share_app_text).toString()
                        + " you should download it too. " + "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Translates with sl=ja and tl=tl. The base URL comes from CryptoUtil.transform applied to
     * counter.getFirstEncr(), and the input is URL-encoded as UTF-8, so "good morning" is appended
     * as q=good+morning. Empty input shows a toast and sends nothing.
     */
    private void translateForward() {
        translateMode = 2;
        if(inputText.getText().toString().equals("")){
            Toast.makeText(MainActivity.this, "Please write something", Toast.LENGTH_SHORT).show();
        }
        else{
            try {
                lastQuery = inputText.getText().toString();
                try {
                    TranslateTask task = new TranslateTask();
                    // The service base URL is stored encrypted in the preferences
                    task.execute(new String[]{CryptoUtil.transform(counter.getFirstEncr(), "YOUR_SECRET_KEY")
                            + "sl=ja" + "&tl=tl" + "&q=" + URLEncoder.encode(inputText.getText().toString(), "UTF-8")});
                } catch (GeneralSecurityException e) {
                    // If decoding the base URL or encoding the input fails, the error is printed
                    // and execute is never reached, so no wait dialog appears.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors translateForward with sl=tl and tl=ja. The input is lowercased before encoding, so
     * "Salamat Po" is sent as q=salamat+po.
     */
    private void translateBackward() {
        //Translating
        if (inputText.getText().toString().equals("")) {
            Toast.makeText(MainActivity.this, "Please write something", Toast.LENGTH_SHORT).show();
        } else {
            try {
                translateMode = 1;
                lastQuery = inputText.getText().toString();
                try {
                    TranslateTask task = new TranslateTask();
                    task.execute(new String[]{CryptoUtil.transform(counter.getFirstEncr(), "YOUR_SECRET_KEY") + "sl=tl"
                            + "&tl=ja" + "&q=" + URLEncoder.encode(inputText.getText().toString().toLowerCase(), "UTF-8")});
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches the drawer items, then always closes the drawer and reports the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        // Feedback opens a chooser of mail apps, addressed to R.string.emailid with the feedback
        // subject.
        if (id == R.id.feedback) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", getString(R.string.emailid), null));
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getText(R.string.feedback_text).toString());
            intent = Intent.createChooser(intent, "Choose an Email client :");
            startActivity(intent);

        } else if (id == R.id.about) {
            intent = new Intent(this, AboutAppActivity.class);
            startActivity(intent);
        } else if (id == R.id.history) {
                // The count is raised and stored before openRecent reads it back. If getMenuRecent
                // returns what was stored, a historyCount loaded as 3 becomes 4 here and this tap
                // takes the ad path.
                historyCount++;
                counter.setMenuRecent(historyCount);
            openRecent();

        } else if (id == R.id.favourite) {

            // Same pattern for favourites: the stored count decides inside openFavourites whether
            // an ad replaces the screen.
            favouriteCount++;
            counter.setMenuFav(favouriteCount);
            openFavourites();
        } else if (id == R.id.nav_share) {
            shareApp();

        } else if (id == R.id.nav_more) {
            // The market scheme needs a store app. Without one, ActivityNotFoundException is
            // thrown and the same developer page opens on the web.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://developer?id=Jane+Doe")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Jane+Doe")));
            }

        } else if (id == R.id.nav_privacy_policy) {
            startActivities(new Intent[]{new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://translatorapp.example/2018/10/privacy-policy-translator-app-built.html"))});
        }
        else if (id == R.id.nav_quiz) {
            // A custom scheme is tried first, with the web store page as the fallback when no app
            // handles it; the dictionary item below works the same way.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "quiz://developer?id=Sample+Trivia+Studio")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Trivia+Studio")));
            }
        }
        else if (id == R.id.nav_dictionary) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "dictionary://developer?id=Sample+Lexicon+Apps")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Lexicon+Apps")));
            }
        }
        else if (id == R.id.nav_rate) {
            // The rating dialog is shown on every tap, with no counter.
            new RateUsDialog(this).show();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back closes the drawer first, then pops a fragment, and goes to handleExit only when neither
     * applies.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0){
            getSupportFragmentManager().popBackStack();
        }
        else {
            handleExit();
        }
    }

    /**
     * Dispatches the buttons registered in onCreate by view id; the erasers, the swap controls and
     * the convert button have their own listeners.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String saving;
        switch (id) {
            // The input speaker uses tl when the target label shows left_text, and ja otherwise.
            // Because every swap sets the two labels as a pair, this matches the sl sent by the
            // translate methods, and the result speaker below picks the other language.
            case R.id.speaker:
                if (targetLangLabel.getText().toString().equalsIgnoreCase(getString(R.string.left_text))) {
                    saving = inputText.getText().toString().trim();
                    speakText(this, saving, "tl");
                } else {
                    saving = inputText.getText().toString().trim();
                    speakText(this, saving, "ja");
                }
                break;
            case R.id.microphone:
                startVoiceInput();
                break;
            // Saving needs both texts. An empty input and an empty result each get their own
            // message, and only a filled pair raises heartCount and goes on to addToFavourites.
            case R.id.heart:
                if (inputText.getText().toString().equals("")) {
                    Toast.makeText(MainActivity.this, "Please write something", Toast.LENGTH_SHORT).show();
                } else if (resultText.getText().toString().equals("")) {
                    Toast.makeText(MainActivity.this,
                            getText(R.string.heart_app_text).toString(), Toast.LENGTH_SHORT).show();
                } else {
                    heartCount++;
                    counter.setInterstitialFav(heartCount);
                    addToFavourites();
                }
                break;
            case R.id.result_speaker:
                if (sourceLangLabel.getText().toString().equalsIgnoreCase(getString(R.string.right_text))) {
                    saving = resultText.getText().toString().trim();
                    speakText(this, saving, "ja");
                } else {
                    saving = resultText.getText().toString().trim();
                    speakText(this, saving, "tl");
                }
                break;
            case R.id.share:
                shareTranslation();
                break;
            case R.id.copyText:
                copyResult();
                break;
        }
    }

    /**
     * Sets up the screen in this order: toolbar, convert button, drawer, both speech engines,
     * Preferences counters, ads, database, then the views with their listeners, and finally the
     * update check. The exit ad is created and requested here, so handleExit can read it on any
     * later back press.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        AppInitializer.initialize(this);

        FloatingActionButton fab = findViewById(R.id.convert);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before translating; the direction follows the same label test
                // used by startVoiceInput.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                if(targetLangLabel.getText().toString().equalsIgnoreCase(getResources().
                        getString(R.string.right_text))){
                    translateForward();
                }
                else {
                    translateBackward();
                }
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Both engines name this activity as their listener, so onInit runs once for each of them.
        ttsLegacy = new TextToSpeech(this, this);
        ttsModern = new TextToSpeech(this, this);

        // Preferences must exist before the counters are read here and before any click handler or
        // menu tap uses counter.
        counter = new Preferences(this);
        historyCount = counter.getMenuRecent();
        favouriteCount = counter.getMenuFav();

        AdRequest mAdRequest;
        bannerAd = findViewById(R.id.banner_AdView);
        mAdRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(mAdRequest);
        // Order matters: loadExitAd creates exitInterstitial, and loadAdRequest then loads it.
        loadExitAd();
        loadAdRequest();


        historyDb = new DatabaseHelper(this);
        // The network check only warns; translation can still be attempted without a connection.
        if (!isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_SHORT).show();
        }

        // setStatusBarColor exists from API 21, so older versions keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        sourceLangLabel = findViewById(R.id.toHindi);
        targetLangLabel = findViewById(R.id.toEnglish);
        resultText = findViewById(R.id.result);
        inputText = findViewById(R.id.editText1);
        resultText.setMovementMethod(new ScrollingMovementMethod());
        inputText.setMovementMethod(new ScrollingMovementMethod());

        eraserInput=findViewById(R.id.eraser_view);
        eraserResult=findViewById(R.id.eraser_result);

        speakerButton = findViewById(R.id.speaker);
        resultSpeakerButton = findViewById(R.id.result_speaker);
        microphoneButton = findViewById(R.id.microphone);

        heartButton = findViewById(R.id.heart);
        shareButton = findViewById(R.id.share);
        copyButton = findViewById(R.id.copyText);

        speakerButton.setOnClickListener(this);
        microphoneButton.setOnClickListener(this);

        heartButton.setOnClickListener(this);
        resultSpeakerButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        copyButton.setOnClickListener(this);

        // Both erasers clear the input and the result together, and the input change also resets
        // the heart through the text watcher.
        eraserInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputText.setText("");
                resultText.setText("");
            }
        });

        eraserResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText.setText("");
                resultText.setText("");
            }
        });
        // finish() does not return from onCreate, so the remaining setup still runs before the
        // activity closes.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }

        final Animation animationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        final Animation animationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        // A half turn around the icon's centre over 800 ms, played on every swap; the fade
        // animations are loaded once and shared by all three swap listeners.
        final RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        ImageView swapLang = findViewById(R.id.swap);
        // A swap moves the current result into the input, flips the two labels as a pair, animates
        // them and the swap icon, then translates again in the new direction. If targetLangLabel
        // showed right_text, it now shows left_text, so translateBackward runs with the old result
        // as input.
        swapLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                inputText.setText(resultText.getText().toString());

                if (sourceLangLabel.getText().toString().equalsIgnoreCase(getResources().
                        getString(R.string.right_text))) {
                    sourceLangLabel.setText(getResources().getString(R.string.left_text));
                    targetLangLabel.setText(getResources().getString(R.string.right_text));
                } else {
                    sourceLangLabel.setText(getResources().getString(R.string.right_text));
                    targetLangLabel.setText(getResources().getString(R.string.left_text));
                }
                sourceLangLabel.startAnimation(animationFadeOut);
                sourceLangLabel.startAnimation(animationFadeIn);
                targetLangLabel.startAnimation(animationFadeOut);
                targetLangLabel.startAnimation(animationFadeIn);

                ImageView swapView = findViewById(R.id.swap);
                swapView.startAnimation(rotateAnimation);
                if(targetLangLabel.getText().toString().equalsIgnoreCase(getResources().
                        getString(R.string.right_text))){
                    translateForward();
                }
                else {
                    translateBackward();
                }
            }
        });

        // The same swap as the swap icon, triggered by tapping the target label.
        targetLangLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText.setText(resultText.getText().toString());

                if (sourceLangLabel.getText().toString().equalsIgnoreCase(getResources().
                        getString(R.string.right_text))) {
                    sourceLangLabel.setText(getResources().getString(R.string.left_text));
                    targetLangLabel.setText(getResources().getString(R.string.right_text));
                } else {
                    sourceLangLabel.setText(getResources().getString(R.string.right_text));
                    targetLangLabel.setText(getResources().getString(R.string.left_text));
                }
                sourceLangLabel.startAnimation(animationFadeOut);
                sourceLangLabel.startAnimation(animationFadeIn);
                targetLangLabel.startAnimation(animationFadeOut);
                targetLangLabel.startAnimation(animationFadeIn);

                ImageView swapView = findViewById(R.id.swap);
                swapView.startAnimation(rotateAnimation);
                if(targetLangLabel.getText().toString().equalsIgnoreCase(getResources().
                        getString(R.string.right_text))){
                    translateForward();
                }
                else {
                    translateBackward();
                }
            }
        });

        // The same swap again, triggered by tapping the source label.
        sourceLangLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inputText.setText(resultText.getText().toString());

                if (sourceLangLabel.getText().toString().equalsIgnoreCase(
                        getResources().getString(R.string.right_text))) {
                    sourceLangLabel.setText(getResources().getString(R.string.left_text));
                    targetLangLabel.setText(getResources().getString(R.string.right_text));
                } else {
                    sourceLangLabel.setText(getResources().getString(R.string.right_text));
                    targetLangLabel.setText(getResources().getString(R.string.left_text));
                }
                sourceLangLabel.startAnimation(animationFadeOut);
                sourceLangLabel.startAnimation(animationFadeIn);
                targetLangLabel.startAnimation(animationFadeOut);
                targetLangLabel.startAnimation(animationFadeIn);

                ImageView swapView = findViewById(R.id.swap);
                swapView.startAnimation(rotateAnimation);
                if(targetLangLabel.getText().toString().equalsIgnoreCase(getResources().
                        getString(R.string.right_text))){
                    translateForward();
                }
                else {
                    translateBackward();
                }
            }
        });

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, including setText from swaps, erasers or speech input, resets the
                // heart to heart_g, so the heart_gf icon set by addToFavourites lasts only until
                // the text changes.
                heartButton.setImageDrawable(getResources().getDrawable(R.drawable.heart_g));

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The update check starts only when a network is available; any exception while starting
        // it is ignored, so start-up continues.
        try {
          if(isNetworkAvailable(this)) {
            new UpdateCheckTask().execute(new String[]{"https://play.google.com/store/apps/details?id=" + getPackageName()});
            }
        } catch (Exception e) {

        }
        try {
            AppInitializer.initialize(this);

        }
        catch(NullPointerException ignored) {

        }
    }

    /**
     * Streams speech for text from a remote TTS URL rather than through the local engines. A new
     * thread is used because prepare() blocks while the audio is fetched. Uri.encode turns "hi
     * there" into hi%20there, so the query carries &q=hi%20there&tl=ja followed by the client
     * parameter.
     */
    public static void speakText(final Context context, final String text, final String language) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text_query = "&q=" + Uri.encode(text);
                String lang_query = "&tl=" + language;

                String query = "https://translate.google.com/translate_tts?ie=UTF-8" + text_query + lang_query + "&client=tw-ob";
                Log.i("apical",query);
                Uri uri = Uri.parse(query);
                MediaPlayer mediaPlayer = new MediaPlayer();
                // Playback ends in onCompletion, after an error too, so the player is released there.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                // An IOException from setDataSource or prepare is printed, and the player is
                // released in the catch.
                try {
                    mediaPlayer.setDataSource(context, uri);
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                }
            }
        }).start();
    }

    /**
     * Runs once per engine. On success, the default locale is set on ttsModern from API 21 and on
     * ttsLegacy below that; when the locale is usable, the speaker button is enabled and
     * speakInput reads the current input through ttsLegacy. Missing data, an unsupported locale or
     * a failed start only logs a message under the TTS tag.
     */
    @Override
    public void onInit(int status) {
        String text;
        if (status == TextToSpeech.SUCCESS) {
            if (Build.VERSION.SDK_INT >= 21) {

                ttsLanguageStatus = ttsModern.setLanguage(Locale.getDefault());
                if (ttsLanguageStatus == TextToSpeech.LANG_MISSING_DATA
                        || ttsLanguageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    text = "This Language is not supported";
                } else {
                    speakerButton.setEnabled(true);
                    speakInput();
                    return;
                }
            } else {
                ttsLanguageStatus = ttsLegacy.setLanguage(Locale.getDefault());
                if (ttsLanguageStatus == TextToSpeech.LANG_MISSING_DATA
                        || ttsLanguageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    text = "This Language is not supported";
                } else {
                    speakerButton.setEnabled(true);
                    speakInput();
                    return;
                }
            }
        } else {
            text = "Initialization Failed!";
        }
        Log.e("TTS", text);
    }

    @Override
    public void onDestroy() {
        // Stops and shuts down both engines before the activity is destroyed, so neither keeps
        // speaking or holds the speech service afterwards.
        if (ttsLegacy != null || ttsModern != null) {
            ttsLegacy.stop();
            ttsLegacy.shutdown();
            ttsModern.stop();
            ttsModern.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_settings is consumed with no action; any other item goes to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Started once from onCreate. It fetches the store page in the background, scrapes the listed
     * version, and on the UI thread offers an update when that version is higher than the
     * installed versionName.
     */
    private class UpdateCheckTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * strings[0] is the store page URL passed by onCreate.
         */
        protected Float fetchLatestVersion(String... strings) {
            URL url = null;
            URLConnection connection = null;
            try {
                url = new URL(strings[0]);
                connection = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            connection.addRequestProperty("http.proxyHost", "proxy server");
            connection.addRequestProperty("http.proxyPort", "proxy port");
            System.setProperty("http.proxyHost", "yourproxyserver");
            System.setProperty("http.proxyPort", "portnumber");
            // A page that can't be read gives version 0, so that no update is offered.
            String result = "0";
            try {
                // Scrape the current version from the store page
                Document doc = Jsoup.connect(strings[0]).get();
                // Everything after the first "Current Version" is split on the span marker; the
                // third piece, at index 2, is cut at the first </span>. A missing piece throws an
                // index error, which the Throwable catch absorbs, so result keeps its starting
                // value.
                String[] a1 = doc.toString().split("Current Version");
                result = a1[1].split("\"htlgb\">")[2].split("</span>")[0];

                Log.d("alex", result);

            } catch (Throwable e) {
                e.printStackTrace();
            }

            return Float.valueOf(result);
        }

        /**
         * Compares the scraped version with the installed versionName as floats; if the package
         * info can't be found, the installed version counts as 0. A store version of 2.1 against
         * an installed 2.0 shows the dialog, while an equal or lower one shows nothing.
         */
        protected void showUpdateDialog(Float version) {
            Float myVersion = 0f;
            try {
                myVersion = Float.valueOf(MainActivity.this.
                        getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (version > myVersion) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.you_are_not_updated_title));
                builder.setMessage(getString(R.string.you_are_not_updated_message));
                builder.setIcon(getLauncherIcon());
                // With cancel disabled, the dialog can only be closed through its two buttons.
                builder.setCancelable(false);
                // Both answers close the dialog and then call ReviewHelper.requestReview; only Yes
                // first opens the app's store page in the market app.
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ReviewHelper.requestReview(MainActivity.this);
                    }
                });
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                        dialog.cancel();
                        ReviewHelper.requestReview(MainActivity.this);
                    }
                });
                builder.show();
            }
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // The String[] from execute is cast back here, and the Float returned by
            // fetchLatestVersion travels to onPostExecute as an Object.
            return fetchLatestVersion((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread, where the AlertDialog can be built and shown.
            showUpdateDialog((Float) o);
        }
    }
}
