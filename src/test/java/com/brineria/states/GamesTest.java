/*
 * Drives the app as a player would, under Robolectric. Each test taps the launcher, plays or pages
 * through a game on the real activities and database, and checks what each screen shows.
 * readStates loads all 50 rows into states before each test, so every check compares screens
 * against the database's own values. The helpers launch, playFind, playName and answer carry the
 * steps shared across tests. Each play helper returns the score screen's intent so a test can
 * check it or open it.
 */
package com.brineria.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineria.states.database.StatesDatabase;
import com.brineria.states.util.FontUtil;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Each job run as a player runs it: from the launcher, through the real screens and database. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * GAMES and BUTTONS are parallel, so index g pairs a game's activity with its launcher button.
     */
    private static final Class<? extends Activity>[] GAMES = new Class[] {
            FindStateActivity.class, NameStateActivity.class, FlashcardSlideActivity.class };
    private static final int[] BUTTONS = { R.id.find_state_button, R.id.name_state_button, R.id.flashcard_button };

    /** The database's rows by state name: id, name, filename, capital, bird, flower, nickname. */
    private final Map<String, String[]> states = new HashMap<>();

    /**
     * Asking getAnswerSet for 50 returns every state in random order. Keying by name (row[1]) lets
     * a test find a state from the text a screen shows, as long as names are unique.
     */
    @Before
    public void readStates() {
        StatesDatabase db = new StatesDatabase(RuntimeEnvironment.getApplication()).open();
        Cursor c = db.getAnswerSet(50, 'S');
        while (c.moveToNext()) {
            String[] row = new String[7];
            for (int i = 0; i < 7; i++) {
                row[i] = c.getString(i);
            }
            states.put(row[1], row);
        }
        c.close();
        db.close();
    }

    /** The column that a category quizzes on. */
    private static int column(char cat) {
        // These indexes match the column order used by readStates, so 'C' reads the capital. 'S'
        // and any other code fall back to the name.
        switch (cat) {
        case 'C': return 3;
        case 'B': return 4;
        case 'F': return 5;
        case 'N': return 6;
        default: return 1;
        }
    }

    /**
     * This resolves the picture the same way StateObj.getResourceId does, so a missing drawable
     * gives 0 on both sides.
     */
    private int picture(String[] row) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(row[2], "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * This gives the resource an ImageView's drawable was built from, so pictures and overlays can
     * be compared by id.
     */
    private static int shownResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves the main looper's clock ahead by 500 ms so work posted within that time runs. The play
     * helpers rely on the next question arriving within that delay.
     */
    private static void waitForNextQuestion() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps a button of the dialog on screen. */
    private static AlertDialog answer(int button) {
        // Taps a button on the newest dialog, then idles the looper so the button's handler
        // finishes before anything is checked.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Picks a category and a count on the launcher and taps a game's button. */
    private static Intent launch(char cat, int num, int button) {
        // setupActivity runs the launcher through its start-up. Radio buttons are found by tag, so
        // the values tapped are exactly the extras MainActivity sends.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.categoryGroup.findViewWithTag("" + cat).performClick();
        main.numGroup.findViewWithTag("" + num).performClick();
        main.findViewById(button).performClick();
        // Returns the intent the launcher tried to start. Robolectric records it without launching
        // the game.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launcherStartsEachGameWithTheChosenCategoryAndCount() {
        // Every game gets the same choices, so a wrong game class, a lost extra or an extra one
        // shows up at index g.
        for (int g = 0; g < 3; g++) {
            Intent started = launch('F', 25, BUTTONS[g]);
            assertEquals(GAMES[g].getName(), started.getComponent().getClassName());
            assertEquals('F', started.getCharExtra("CAT_CODE", ' '));
            assertEquals(25, started.getIntExtra("NUM_CODE", 0));
            assertEquals(2, started.getExtras().size());
        }
    }

    /**
     * Plays Find the State to its end, checking each question's choices; misses[q] wrong picks go
     * before the right one on question q. Returns the intent of the score screen.
     */
    private Intent playFind(Intent intent, int... misses) {
        // The game is built from the launcher's intent, and its category and count are read back
        // from that same intent.
        FindStateActivity game = Robolectric.buildActivity(FindStateActivity.class, intent).setup().get();
        char cat = intent.getCharExtra("CAT_CODE", ' ');
        int num = intent.getIntExtra("NUM_CODE", 0);
        View[] frames = { game.choice1Frame, game.choice2Frame, game.choice3Frame, game.choice4Frame };
        TextView[] names = { game.choice1Text, game.choice2Text, game.choice3Text, game.choice4Text };
        ImageView[] images = { game.choice1Image, game.choice2Image, game.choice3Image, game.choice4Image };
        ImageView[] overlays = { game.choice1Overlay, game.choice2Overlay, game.choice3Overlay, game.choice4Overlay };
        Set<String> asked = new HashSet<>();
        // Each question must show its own 1-based number before it is played.
        for (int q = 0; q < num; q++) {
            assertEquals("" + (q + 1), game.currentQuesNumText.getText().toString());
            int right = -1;
            Set<String> values = new HashSet<>();
            for (int k = 0; k < 4; k++) {
                // Every choice's text must be a state name. If one is not, states.get returns null
                // and reading row fails.
                String[] row = states.get(names[k].getText().toString());
                values.add(row[column(cat)]);
                assertEquals(picture(row), shownResource(images[k]));
                // The state names under the pictures are hidden in the 'S' category and shown in
                // all others.
                assertEquals(cat == 'S' ? View.INVISIBLE : View.VISIBLE, names[k].getVisibility());
                assertEquals(View.INVISIBLE, overlays[k].getVisibility());
                // The right choice is the one whose category value matches the question text. If
                // none matches, right stays -1 and the indexing below fails.
                if (row[column(cat)].equals(game.stateQuestionText.getText().toString())) {
                    right = k;
                }
            }
            assertEquals("four different values", 4, values.size());
            asked.add(names[right].getText().toString());
            // k walks the choices and skips right until misses[q] wrong ones are tapped. Questions
            // past the end of misses get none. With misses {1, 0, 2}, question 1 gets one wrong
            // tap, question 3 gets two, and all others get none.
            for (int k = 0, missed = 0; q < misses.length && missed < misses[q]; k++) {
                if (k != right) {
                    frames[k].performClick();
                    assertEquals(R.drawable.overlay_wrong, shownResource(overlays[k]));
                    assertEquals(View.VISIBLE, overlays[k].getVisibility());
                    // A wrong choice is locked after its tap, while the right one stays open.
                    assertFalse(frames[k].isClickable());
                    assertTrue(frames[right].isClickable());
                    missed++;
                }
            }
            frames[right].performClick();
            assertEquals(R.drawable.overlay_correct, shownResource(overlays[right]));
            // Once the right choice is tapped, all four are locked until the next question.
            for (View frame : frames) {
                assertFalse(frame.isClickable());
            }
            waitForNextQuestion();
        }
        // No state may be the answer twice, so num questions must yield num different answers.
        assertEquals("each state asked once", num, asked.size());
        assertTrue(game.isFinishing());
        // After the last question the game finishes, and the next started activity is the score
        // screen.
        return shadowOf(game).getNextStartedActivity();
    }

    /** Plays Name the State to its end, as playFind does. */
    private Intent playName(Intent intent, int... misses) {
        // This mirrors playFind with the roles swapped. The question is a state's picture and
        // name, and the four choices are values from the category's column.
        NameStateActivity game = Robolectric.buildActivity(NameStateActivity.class, intent).setup().get();
        char cat = intent.getCharExtra("CAT_CODE", ' ');
        int num = intent.getIntExtra("NUM_CODE", 0);
        View[] layouts = { game.choice1Layout, game.choice2Layout, game.choice3Layout, game.choice4Layout };
        TextView[] choices = { game.stateNameChoice1, game.stateNameChoice2, game.stateNameChoice3, game.stateNameChoice4 };
        TextView[] letters = { game.stateNameChoiceA, game.stateNameChoiceB, game.stateNameChoiceC, game.stateNameChoiceD };
        Set<String> asked = new HashSet<>();
        for (int q = 0; q < num; q++) {
            assertEquals("" + (q + 1), game.currentQuesNumText.getText().toString());
            String[] state = states.get(game.stateImageNameText.getText().toString());
            asked.add(state[1]);
            assertEquals(picture(state), shownResource(game.stateImage));
            // The state name under the picture is hidden in the 'S' category and shown in all
            // others.
            assertEquals(cat == 'S' ? View.INVISIBLE : View.VISIBLE, game.stateImageNameText.getVisibility());
            int right = -1;
            Set<String> values = new HashSet<>();
            for (int k = 0; k < 4; k++) {
                values.add(choices[k].getText().toString());
                assertEquals(FontUtil.getTextColor(), choices[k].getCurrentTextColor());
                if (state[column(cat)].equals(choices[k].getText().toString())) {
                    right = k;
                }
            }
            assertEquals("four different values", 4, values.size());
            for (int k = 0, missed = 0; q < misses.length && missed < misses[q]; k++) {
                if (k != right) {
                    layouts[k].performClick();
                    // A wrong choice and its letter both turn red, and that choice is locked.
                    assertEquals(Color.RED, choices[k].getCurrentTextColor());
                    assertEquals(Color.RED, letters[k].getCurrentTextColor());
                    assertFalse(layouts[k].isClickable());
                    assertTrue(layouts[right].isClickable());
                    missed++;
                }
            }
            layouts[right].performClick();
            // The right choice turns green.
            assertEquals(Color.GREEN, choices[right].getCurrentTextColor());
            for (View layout : layouts) {
                assertFalse(layout.isClickable());
            }
            waitForNextQuestion();
        }
        assertEquals("each state asked once", num, asked.size());
        assertTrue(game.isFinishing());
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * The score screen's intent after a game of 10 questions with 2 missed, played from since:
     * 8 x 100 points, plus 10 for each whole second under 100 s.
     */
    private static void assertScoreScreen(Intent score, int gameCd, char cat, long since) {
        // This is measured after the game ends, so it is at least the game's length. The time
        // bonus computed from it is therefore a lower bound. For example, 3 s gives 800 + 970 =
        // 1770, while the upper bound 1800 is 800 plus the full 100 s bonus.
        long seconds = (System.currentTimeMillis() - since) / 1000;
        assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals(gameCd, score.getIntExtra("GAME_CD", 0));
        assertEquals(cat, score.getCharExtra("CAT_CD", ' '));
        // A raw score of 8 requires that a question missed with several wrong taps still counts
        // once. Find gets misses {1, 0, 2}: three wrong taps spread over two questions, so 10 - 2
        // = 8.
        assertEquals(8, score.getIntExtra("RAW_SCORE", -1));
        int calc = score.getIntExtra("CALC_SCORE", -1);
        assertTrue("calculated score " + calc, calc <= 1800 && calc >= 800 + 10 * (100 - seconds));
    }

    @Test
    public void findTheStateCountsEachMissedQuestionOnceAndOpensTheScore() {
        long since = System.currentTimeMillis();
        // The score extras carry game code 1 for Find the State and the category code as "CAT_CD".
        assertScoreScreen(playFind(launch('C', 10, R.id.find_state_button), 1, 0, 2), 1, 'C', since);
        // A second game, in the 'S' category and with no misses. After it, close-guard errors are
        // scanned, and any whose message mentions a Cursor fails the test.
        playFind(launch('S', 10, R.id.find_state_button));
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse("a cursor left open: " + open.getMessage(), open.getMessage().contains("Cursor"));
        }
    }

    @Test
    public void nameTheStateCountsEachMissedQuestionOnceAndOpensTheScore() {
        long since = System.currentTimeMillis();
        // Name the State sends game code 2. Misses {0, 2, 1} again cover two questions.
        assertScoreScreen(playName(launch('N', 10, R.id.name_state_button), 0, 2, 1), 2, 'N', since);
        playName(launch('S', 10, R.id.name_state_button));
    }

    @Test
    public void aWholeGameAsksEveryStateOnceWithDistinctValuesWhereStatesShareThem() {
        // Fifty-question games in the bird and flower categories use every state. Each question
        // must still offer four different values, even where several states share a bird or
        // flower.
        playName(launch('B', 50, R.id.name_state_button));
        playFind(launch('F', 50, R.id.find_state_button));
        playFind(launch('B', 50, R.id.find_state_button));
        playName(launch('F', 50, R.id.name_state_button));
    }

    @Test
    public void backKeyAsksBeforeLeavingAnyGame() {
        // The two quizzes number questions in current_ques_num_text, while the flashcards use
        // current_card_num_text.
        int[] numbers = { R.id.current_ques_num_text, R.id.current_ques_num_text, R.id.current_card_num_text };
        for (int g = 0; g < 3; g++) {
            Activity game = Robolectric.buildActivity(GAMES[g], launch('C', 10, BUTTONS[g])).setup().get();
            TextView number = (TextView) game.findViewById(numbers[g]);
            String before = number.getText().toString();

            // The back key must be consumed. Tapping the negative button closes the dialog and
            // leaves the game, including its question number, as it was.
            assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            AlertDialog dialog = answer(AlertDialog.BUTTON_NEGATIVE);
            assertEquals("Are you sure you want to exit?", shadowOf(dialog).getTitle().toString());
            assertFalse(dialog.isShowing());
            assertFalse(game.isFinishing());
            assertEquals(before, number.getText().toString());

            // A second back press answered with the positive button ends the game.
            game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            answer(AlertDialog.BUTTON_POSITIVE);
            assertTrue(game.isFinishing());
        }
    }

    /** The fragment of the flashcard at position. */
    private static Fragment page(FlashcardSlideActivity cards, int position) {
        // Returns the added fragment whose "position" argument matches, or null if the pager has
        // not built that page.
        for (Fragment fragment : cards.getFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == position) {
                return fragment;
            }
        }
        return null;
    }

    private void assertCard(Fragment card, int position) {
        // The id comes from the card's own deck. The matching row is found by scanning states for
        // that id in row[0].
        int id = card.getArguments().getIntArray("cards")[position];
        String[] state = null;
        for (String[] row : states.values()) {
            state = row[0].equals("" + id) ? row : state;
        }
        View view = card.getView();
        assertEquals(state[1], ((TextView) view.findViewById(R.id.flashcard_state_name_text)).getText().toString());
        // The fact lines are expected to read "Capital: ", "Bird: ", "Flower: " and "Nickname: "
        // followed by the value.
        assertEquals("Capital: " + state[3], ((TextView) view.findViewById(R.id.flashcard_capital_text)).getText().toString());
        assertEquals("Bird: " + state[4], ((TextView) view.findViewById(R.id.flashcard_bird_text)).getText().toString());
        assertEquals("Flower: " + state[5], ((TextView) view.findViewById(R.id.flashcard_flower_text)).getText().toString());
        assertEquals("Nickname: " + state[6], ((TextView) view.findViewById(R.id.flashcard_nickname_text)).getText().toString());
        assertEquals(picture(state), shownResource((ImageView) view.findViewById(R.id.flashcard_state_image)));
    }

    @Test
    public void flashcardsFollowThePagerAndEndFromTheMenu() {
        Intent intent = launch('B', 25, R.id.flashcard_button);
        FlashcardSlideActivity cards = Robolectric.buildActivity(FlashcardSlideActivity.class, intent).setup().get();
        // Opening the flashcards shows the flashcard_toast text as a toast.
        assertEquals(cards.getString(R.string.flashcard_toast), ShadowToast.getTextOfLatestToast());
        ViewPager pager = (ViewPager) cards.findViewById(R.id.pager);
        assertEquals(25, pager.getAdapter().getCount());
        // The current card number is shown with a non-breaking space in front of it. The total is
        // shown without one.
        assertEquals("\u00a01", cards.currentCardNumText.getText().toString());
        assertEquals("25", cards.numOfCardsText.getText().toString());
        Fragment first = page(cards, 0);
        assertCard(first, 0);
        // The deck comes from the first page's arguments and must hold 25 different state ids.
        int[] deck = first.getArguments().getIntArray("cards");
        Set<Integer> different = new HashSet<>();
        for (int id : deck) {
            different.add(id);
        }
        assertEquals(25, different.size());

        // Moving the pager to the second page and idling the looper must update the number and
        // build the second card.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u00a02", cards.currentCardNumText.getText().toString());
        assertCard(page(cards, 1), 1);

        // The options menu holds an "End Game" item with id Menu.FIRST, and choosing it finishes
        // the activity.
        assertEquals("End Game", shadowOf(cards).getOptionsMenu().findItem(Menu.FIRST).getTitle().toString());
        assertTrue(shadowOf(cards).clickMenuItem(Menu.FIRST));
        assertTrue(cards.isFinishing());
    }

    @Test
    public void scoreScreenShowsScoresAndSubmitsOnceTheLeaderboardTermsAreAccepted() {
        // The score screen is opened from a Find the State game in the 'N' category played without
        // misses, so all 10 answers were right at the first try.
        ScoreActivity screen = Robolectric.buildActivity(ScoreActivity.class,
                playFind(launch('N', 10, R.id.find_state_button))).setup().get();
        String calc = "" + screen.getIntent().getIntExtra("CALC_SCORE", -1);
        assertEquals("Right at the first try: 10", screen.rawScoreTextview.getText().toString());
        assertEquals("Score: " + calc, screen.calcScoreTextview.getText().toString());

        // Declining the leaderboard terms starts nothing and keeps the rank area hidden.
        screen.viewScoresButton.performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(View.INVISIBLE, screen.scoreRankLayout.getVisibility());

        screen.viewScoresButton.performClick();
        // Accepting the terms opens LeaderboardsScreenActivity with the int extra "mode" set to 4,
        // and the rank area shows this first score at rank 1.
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent board = shadowOf(screen).getNextStartedActivity();
        assertEquals(LeaderboardsScreenActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(4, board.getIntExtra("mode", -1));
        assertEquals(View.VISIBLE, screen.scoreRankLayout.getVisibility());
        assertEquals("1", screen.gameRankTextview.getText().toString());

        // a second game, with a question missed, is submitted as its screen opens and ranks below
        ScoreActivity second = Robolectric.buildActivity(ScoreActivity.class,
                playFind(launch('N', 10, R.id.find_state_button), 1)).setup().get();
        // The second game misses one question, so its score is lower. Its screen submits that
        // score without asking again and shows it at rank 2.
        assertEquals(View.VISIBLE, second.scoreRankLayout.getVisibility());
        assertEquals("2", second.gameRankTextview.getText().toString());

        // Tapping New Game finishes the score screen.
        second.newGameButton.performClick();
        assertTrue(second.isFinishing());
    }
}
