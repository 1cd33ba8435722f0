/*
 * Builds one flashcard page. create puts the page's position and the whole deck of state ids into
 * the fragment's arguments. onCreateView picks the id at that position and reads its row through a
 * StatesDatabase it opens just for this. It fills the picture and the four fact lines, closes the
 * cursor and the helper, and then styles the page's text. Because the deck travels in the
 * arguments, a page can be rebuilt from them alone.
 */
package com.brineria.states.fragment;

import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineria.states.R;
import com.brineria.states.database.StatesDatabase;
import com.brineria.states.obj.StateObj;
import com.brineria.states.util.FontUtil;
import com.brineria.states.util.Trace;

/**
 * One flashcard: the state whose id is cards[position], with its picture and facts.
 */
public class ScreenSlidePageFragment extends Fragment {

	private static final String TAG = "ScreenSlidePageFragment.java";

	private static final String ARG_POSITION = "position";
	private static final String ARG_CARDS = "cards";

	/**
	 * Every page gets the same int array and differs only in position. GamesTest reads both
	 * argument keys back by these literal names.
	 */
	public static ScreenSlidePageFragment create(int position, int[] cards) {
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putIntArray(ARG_CARDS, cards);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.layout_flashcard, container, false);
		// With cards {12, 3, 40} and position 1, this gives id 3. A position outside the array
		// throws.
		int id = getArguments().getIntArray(ARG_CARDS)[getArguments().getInt(ARG_POSITION)];
		Trace.d(TAG, "card id: " + id);

		// Each page opens and closes its own helper, so none is shared with the activity or with
		// other pages.
		StatesDatabase dbHelper = new StatesDatabase(getActivity());
		dbHelper.open();
		Cursor c = dbHelper.getState(id);
		// If no row has this id, the layout's views keep their default content. The cursor and
		// helper are still closed below.
		if (c.moveToFirst()) {
			// The indexes follow StatesDatabase's column order: 0 _id, 1 name, 2 filename, 3
			// capital, 4 bird, 5 flower, 6 nickname.
			StateObj state = new StateObj(c.getInt(0), c.getString(1), c.getString(2));
			state.setCapital(c.getString(3));
			state.setBird(c.getString(4));
			state.setFlower(c.getString(5));
			state.setNickname(c.getString(6));

			((ImageView) rootView.findViewById(R.id.flashcard_state_image)).setImageResource(state.getResourceId(getActivity()));
			((TextView) rootView.findViewById(R.id.flashcard_state_name_text)).setText(state.getName());
			((TextView) rootView.findViewById(R.id.flashcard_capital_text)).setText(getString(R.string.flashcard_capital, state.getCapital()));
			((TextView) rootView.findViewById(R.id.flashcard_bird_text)).setText(getString(R.string.flashcard_bird, state.getBird()));
			((TextView) rootView.findViewById(R.id.flashcard_flower_text)).setText(getString(R.string.flashcard_flower, state.getFlower()));
			((TextView) rootView.findViewById(R.id.flashcard_nickname_text)).setText(getString(R.string.flashcard_nickname, state.getNickname()));
		}
		// The cursor is closed before the helper that owns the database, and both are closed
		// before the view is returned.
		c.close();
		dbHelper.close();

		setTheme(rootView);
		return rootView;
	}

	/**
	 * Only direct children of rootView are styled, so a TextView nested inside another ViewGroup
	 * keeps the layout's font and colour.
	 */
	private void setTheme(ViewGroup rootView) {
		Typeface tf = FontUtil.getTypeFace(getActivity());
		int color = FontUtil.getTextColor();
		for (int i = 0; i < rootView.getChildCount(); i++) {
			if (rootView.getChildAt(i) instanceof TextView) {
				((TextView) rootView.getChildAt(i)).setTypeface(tf);
				((TextView) rootView.getChildAt(i)).setTextColor(color);
			}
		}
	}
}
