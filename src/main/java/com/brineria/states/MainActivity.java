/*
 * Starts one of three games with the player's chosen category and question count. onCreate binds
 * the views and gives the same click listener to the three game buttons, then styles the headings.
 * On a tap, the listener reads the checked radio button of each group through its tag. It starts
 * the game's activity with the category as the char extra "CAT_CODE" and the count as the int
 * extra "NUM_CODE".
 */
package com.brineria.states;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brineria.states.util.FontUtil;
import com.brineria.states.util.Trace;

/**
 * The launcher: a category and a number of questions, then one of the three games. Each radio
 * button's tag holds the value it sends ("S", "C", "B", "F", "N"; "10", "25", "50").
 */
public class MainActivity extends Activity {

	private static final String TAG = "MainActivity.java";

	/**
	 * These fields are package-private, so GamesTest can reach categoryGroup and numGroup and tap
	 * their radio buttons by tag.
	 */
	RadioGroup categoryGroup, numGroup;
	Button findStateButton, nameStateButton, flashcardButton;
	TextView titleText, categoryTitleText, numTitleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		categoryGroup = (RadioGroup) findViewById(R.id.category_group);
		numGroup = (RadioGroup) findViewById(R.id.num_group);
		findStateButton = (Button) findViewById(R.id.find_state_button);
		nameStateButton = (Button) findViewById(R.id.name_state_button);
		flashcardButton = (Button) findViewById(R.id.flashcard_button);
		titleText = (TextView) findViewById(R.id.main_title_text);
		categoryTitleText = (TextView) findViewById(R.id.category_title_text);
		numTitleText = (TextView) findViewById(R.id.num_title_text);

		findStateButton.setOnClickListener(gameButtonListener);
		nameStateButton.setOnClickListener(gameButtonListener);
		flashcardButton.setOnClickListener(gameButtonListener);

		setTheme();
	}

	/**
	 * Runs last in onCreate because the three TextViews must already be bound. Only these headings
	 * get the shared typeface and colour.
	 */
	private void setTheme() {
		Typeface tf = FontUtil.getTypeFace(this);
		titleText.setTypeface(tf);
		categoryTitleText.setTypeface(tf);
		numTitleText.setTypeface(tf);

		int color = FontUtil.getTextColor();
		titleText.setTextColor(color);
		categoryTitleText.setTextColor(color);
		numTitleText.setTextColor(color);
	}

	/**
	 * One listener serves all three buttons. game starts as FlashcardSlideActivity, so any view
	 * that is neither quiz button opens the flashcards.
	 */
	private View.OnClickListener gameButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Class<?> game = FlashcardSlideActivity.class;
			if (v == findStateButton) {
				game = FindStateActivity.class;
			} else if (v == nameStateButton) {
				game = NameStateActivity.class;
			}
			// Assumes a button in categoryGroup is checked. Only the first character of its tag is
			// sent, e.g. tag "C" gives 'C'.
			char catCd = ((String) findViewById(categoryGroup.getCheckedRadioButtonId()).getTag()).charAt(0);
			// The count tag is parsed as a number, so tag "25" sends 25. A tag that is not an
			// integer makes parseInt throw.
			int numCd = Integer.parseInt((String) findViewById(numGroup.getCheckedRadioButtonId()).getTag());
			Trace.d(TAG, "start " + game.getSimpleName() + " catCd: " + catCd + " numCd: " + numCd);

			Intent i = new Intent(MainActivity.this, game);
			Bundle params = new Bundle();
			params.putChar("CAT_CODE", catCd);
			params.putInt("NUM_CODE", numCd);
			i.putExtras(params);
			startActivity(i);
		}
	};
}
