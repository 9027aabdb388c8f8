package com.valnolio.hindi.translate;

import com.sun.net.httpserver.HttpServer;
import com.valnolio.hindi.translate.database.DatabaseHelper;
import com.valnolio.hindi.translate.model.Word;
import com.valnolio.hindi.translate.rating.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import filipino.japanese.translate.R;
import translation.service.TranslationServer;

import static com.valnolio.hindi.translate.AppTestSupport.launchMain;
import static com.valnolio.hindi.translate.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    private HttpServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        server = TranslationServer.start(0);
        main = launchMain();
        // The stored URL ends in '?', and the app is expected to append sl, tl and q after it.
        new Preferences(main).setFirstEncr("http://localhost:" + server.getAddress().getPort() + "/translate?");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void translatesJapaneseThenSwapsAndTranslatesBack() throws Exception {
        main.inputText.setText("猫 水");
        main.findViewById(R.id.convert).performClick();
        waitUntil(() -> main.resultText.length() > 0);
        assertEquals("pusa tubig ", main.resultText.getText().toString());
        assertFalse(main.progressDialog.isShowing());
        List<Word> recent = new DatabaseHelper(main).getRecentWords();
        assertEquals("猫 水", recent.get(0).getWord());
        assertEquals("pusa tubig ", recent.get(0).getMeaning());

        // A swap exchanges the labels and fields and translates again without a click, which adds
        // the second recent word.
        main.findViewById(R.id.swap).performClick();
        assertEquals("Filipino", main.sourceLangLabel.getText().toString());
        assertEquals("Japanese", main.targetLangLabel.getText().toString());
        assertEquals("pusa tubig ", main.inputText.getText().toString());
        waitUntil(() -> main.resultText.getText().toString().equals("猫 水 "));
        assertEquals(2, new DatabaseHelper(main).getRecentWords().size());

        // Whole sentences: none starts with the comma between segments, marks stay in place.
        main.inputText.setText("Salamat, kaibigan. Aso!");
        main.findViewById(R.id.convert).performClick();
        waitUntil(() -> main.resultText.getText().toString().equals("ありがとう, 友達. 犬! "));
        main.findViewById(R.id.swap).performClick();
        waitUntil(() -> main.resultText.getText().toString().equals("salamat, kaibigan. aso! "));
        main.inputText.setText("こんにちは犬。ありがとう、母。");
        main.findViewById(R.id.convert).performClick();
        waitUntil(() -> main.resultText.getText().toString().equals("kumusta aso。 salamat、 ina。 "));
    }

    @Test
    public void anUnreadableReplyClosesTheWaitDialog() throws Exception {
        // No context serves /missing, so the server answers 404; the dialog must still close and
        // the result stay empty.
        new Preferences(main).setFirstEncr("http://localhost:" + server.getAddress().getPort() + "/missing?");
        main.inputText.setText("猫");
        main.findViewById(R.id.convert).performClick();
        waitUntil(() -> !main.progressDialog.isShowing());
        assertEquals(0, main.resultText.length());
    }

    @Test
    public void emptyInputOnlyAsksForText() {
        main.findViewById(R.id.convert).performClick();
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());
        // No dialog exists at all: empty input stops before the progress dialog is made.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
