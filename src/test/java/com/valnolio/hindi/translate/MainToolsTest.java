/*
 * Checks the main screen's tools under Robolectric: voice input, both speakers, text-to-speech
 * start-up, copy, share, the erasers and the heart. Each test fills the fields directly and clicks
 * the buttons. It then reads what Robolectric recorded: started intents, toasts, media players,
 * the clipboard, or favourites read through DatabaseHelper.
 */
package com.valnolio.hindi.translate;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import com.valnolio.hindi.translate.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import filipino.japanese.translate.R;

import static com.valnolio.hindi.translate.AppTestSupport.launchMain;
import static com.valnolio.hindi.translate.AppTestSupport.waitForAd;
import static com.valnolio.hindi.translate.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainToolsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = launchMain();
    }

    /**
     * Sets both fields by hand, so the tools run without a translation.
     */
    private void showPair(String input, String result) {
        main.inputText.setText(input);
        main.resultText.setText(result);
    }

    /**
     * The drawable shadow keeps the resource id the drawable was built from, so it can be compared
     * with R.drawable ids.
     */
    private int heartIcon() {
        return shadowOf(main.heartButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void voiceInputFollowsDirectionAndFillsInput() {
        main.microphoneButton.performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The screen starts in the Japanese to Filipino direction, hence ja-JP; after the swap
        // below, the recognizer must be asked for fil-PH.
        assertEquals("ja-JP", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(main.getString(R.string.speech_prompt), asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        // Results come best first, and only 猫 should reach the input.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("猫", "ねこ")));
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, heard);
        assertEquals("猫", main.inputText.getText().toString());

        main.findViewById(R.id.swap).performClick();
        main.microphoneButton.performClick();
        assertEquals("fil-PH", shadowOf(main).getNextStartedActivity().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void voiceInputWithoutRecognizerSaysNotSupported() {
        // With checkActivities on, an intent that no activity resolves throws
        // ActivityNotFoundException, as on a phone without a recognizer; the app should show a
        // toast instead.
        shadowOf(main.getApplication()).checkActivities(true);
        main.microphoneButton.performClick();
        assertEquals(main.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speakersPlayOnlineSpeechInEachSidesLanguage() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // One entry per click: the input in Japanese, the result in Filipino, then the input after
        // the swap, which now holds pusa. 猫 is sent with its spaces trimmed.
        String[][] expected = {{"猫", "ja"}, {"pusa", "tl"}, {"pusa", "tl"}};
        for (String[] media : expected) {
            // Each exact URL gets media info of 1000 ms with no preparation delay. A player given
            // any other URL finds no media info to play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(
                    "https://translate.google.com/translate_tts?ie=UTF-8&q=" + Uri.encode(media[0])
                            + "&tl=" + media[1] + "&client=tw-ob")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        showPair(" 猫 ", "pusa");
        main.speakerButton.performClick();
        main.resultSpeakerButton.performClick();
        main.findViewById(R.id.swap).performClick();
        main.speakerButton.performClick();
        // The check is polled, since the players need not have started when the clicks return.
        waitUntil(() -> players.size() == 3 && players.stream().allMatch(
                p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void readyTextToSpeechEnablesSpeakerAndReadsInput() {
        // disabled until the engine is ready, as the layout says (Robolectric's View ignores android:enabled)
        main.speakerButton.setEnabled(false);
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        main.inputText.setText("猫");
        // Robolectric never calls the init listener, so SUCCESS is reported by hand; the input
        // should then be read through ttsLegacy.
        shadowOf(main.ttsModern).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(main.speakerButton.isEnabled());
        assertEquals("猫", shadowOf(main.ttsLegacy).getLastSpokenText());
    }

    @Test
    public void copySharesAndErasers() {
        // With empty fields, copy and share only warn, with Something capitalised, and share
        // starts nothing.
        main.copyButton.performClick();
        main.shareButton.performClick();
        assertEquals("Please write Something", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        showPair("猫", "pusa");
        main.copyButton.performClick();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        // Copy takes the result, not the input.
        assertEquals("pusa", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        main.shareButton.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, and only the end of its text is checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Translation of word : 猫 is =>pusa"));

        // Either eraser clears both fields, so the pair is restored before the second one is
        // tried.
        main.eraserInput.performClick();
        assertEquals("", main.inputText.getText().toString() + main.resultText.getText());
        showPair("猫", "pusa");
        main.eraserResult.performClick();
        assertEquals("", main.inputText.getText().toString() + main.resultText.getText());
    }

    @Test
    public void heartNeedsInputAndResult() {
        // Nothing typed gives the plain warning; input without a result gives heart_app_text and
        // saves nothing.
        main.heartButton.performClick();
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());
        main.inputText.setText("猫");
        main.heartButton.performClick();
        assertEquals(main.getString(R.string.heart_app_text), ShadowToast.getTextOfLatestToast());
        assertTrue(new DatabaseHelper(main).getFavouriteWords().isEmpty());
    }

    @Test
    public void heartSavesPairAndEveryFifthPressShowsAnAdInstead() throws Exception {
        DatabaseHelper db = new DatabaseHelper(main);
        showPair("猫", "pusa");
        main.heartButton.performClick();
        assertEquals(1, db.isFavourite("猫"));
        assertEquals("pusa", db.getFavouriteWords().get(0).getMeaning());
        assertEquals(R.drawable.heart_gf, heartIcon());
        assertEquals("猫 Added to your Favourite List", ShadowToast.getTextOfLatestToast());
        // A newly typed word that isn't saved turns the icon back to the empty heart, without any
        // click.
        main.inputText.setText("犬");
        assertEquals(R.drawable.heart_g, heartIcon());

        for (int press = 2; press <= 4; press++) {
            main.heartButton.performClick();
        }
        assertEquals(1, db.isFavourite("犬"));
        showPair("水", "tubig");
        main.heartButton.performClick();
        waitForAd();
        assertEquals(0, db.isFavourite("水"));
        assertEquals(R.drawable.heart_g, heartIcon());
    }
}
