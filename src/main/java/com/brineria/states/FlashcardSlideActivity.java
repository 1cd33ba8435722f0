/*
 * Shows numCd flashcards for a category in a swipeable ViewPager. It reads the category code and
 * count from the intent and fills allCards with state ids using the same answer-set query as the
 * quiz. The adapter then builds one page fragment per position from that array. A page-change
 * listener updates the card number in the header and refreshes the options menu. Both the "end
 * game" menu item and a confirmed back key finish the activity, and onDestroy closes the database.
 */
package com.brineria.states;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.brineria.states.database.StatesDatabase;
import com.brineria.states.fragment.ScreenSlidePageFragment;
import com.brineria.states.util.FontUtil;
import com.brineria.states.util.Trace;

public class FlashcardSlideActivity extends FragmentActivity {
	
	/**
	 * Item id of the single options menu entry; it is checked again in onOptionsItemSelected.
	 */
	private static final int MENU_END_GAME = Menu.FIRST + 0;
	
	private static final String TAG = "FlashcardSlideActivity.java";
	
	private StatesDatabase mDbHelper;
	private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    
    // data variables
 	private char catCd;
 	private int numCd;
 	/**
 	 * Card state ids in page order; position p in the pager shows allCards[p].
 	 */
 	private int[] allCards;
 	
 	TextView currentCardNumText, numOfCardsText, flashcardTitleText, separatorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_state_flashcards);

        // Open DB
        mDbHelper = new StatesDatabase(this);
    	mDbHelper.open();
    	
    	currentCardNumText = (TextView) this.findViewById(R.id.current_card_num_text);
        numOfCardsText = (TextView) this.findViewById(R.id.num_of_cards_text);
        separatorText = (TextView) this.findViewById(R.id.ques_separator_text);
        flashcardTitleText = (TextView) this.findViewById(R.id.flashcard_title_text);
    	
        Bundle params = getIntent().getExtras();
    	if (params != null) {
    		catCd = params.getChar("CAT_CODE");
    		numCd = params.getInt("NUM_CODE");
    	}
    	Trace.d(TAG, "catCd: " + catCd);
    	Trace.d(TAG, "numCd: " + numCd);
        
    	numOfCardsText.setText("" + numCd);
		// Allocated before getCardSet fills it and before the adapter hands it to pages.
		allCards = new int[numCd];
    	setTheme();
    	
    	getCardSet();
    	
    	// The pager opens at position 0, so the header starts on card 1 before any swipe fires the
    	// listener.
    	setHeading(0);
        
        Toast.makeText(getApplicationContext(), R.string.flashcard_toast, Toast.LENGTH_LONG).show();

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        // Uses the platform FragmentManager because the v13 FragmentStatePagerAdapter works with
        // android.app.Fragment pages.
        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        	// Keeps the header in step with swipes, and invalidateOptionsMenu asks the framework
        	// to rebuild the menu through onCreateOptionsMenu.
        	public void onPageSelected(int position) {
        		setHeading(position);
        		invalidateOptionsMenu();
        	}
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      // Group 0, order 1; this is the only item the activity adds.
      menu.add(0, MENU_END_GAME, 1, R.string.menu_end_game);
     
      return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; this returns true only for the end-game item.
        super.onOptionsItemSelected(item);

        boolean result = false;
        
        switch (item.getItemId()) {
            case MENU_END_GAME:
            	finish();
                result = true;
                break;
        }

        return result;
    }
    
    /** The pager adapter, which provides the pages to the view pager widget. */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    	
    	public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its position and the whole id array. FragmentStatePagerAdapter
            // can destroy off-screen pages and recreate them through this method.
            return ScreenSlidePageFragment.create(position, allCards);
        }

        @Override
        public int getCount() {
            // Page count equals numCd and matches allCards.length; with no extras it is 0, so no
            // pages are shown.
            return numCd;
        }
    }

    /**
     * Same copy as the quiz screen: row i fills allCards[i]. Unfilled slots stay 0.
     */
    private void getCardSet() {
       Cursor c = mDbHelper.getAnswerSet(numCd, catCd);
        int size = c.getCount();
        if (c.moveToFirst()) {
            for (int i=0; i < size; i++) {
            	int id = c.getInt(0);
            	allCards[i] = id;
            	c.moveToNext();
            }
        }
        c.close();
    }
    
	private void setHeading(int i) {
		// The leading non-breaking space separates the number; position 0 shows " 1".
		currentCardNumText.setText("\u00a0" + (i+1)); // set card to index + 1
	}
	
    /**
     * Applies the FontUtil typeface and color to the four header texts only.
     */
    private void setTheme() {
		Typeface tf = FontUtil.getTypeFace(this);
        currentCardNumText.setTypeface(tf);
        numOfCardsText.setTypeface(tf);
        separatorText.setTypeface(tf);
        flashcardTitleText.setTypeface(tf);
        
        int color = FontUtil.getTextColor();
        currentCardNumText.setTextColor(color);
        numOfCardsText.setTextColor(color);
        separatorText.setTextColor(color);
        flashcardTitleText.setTextColor(color);
    }
    
    // confirm before leaving on the back key
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Same back-key handling as the quiz screen: the key is consumed, "Yes" finishes, "No"
        // dismisses, and the dialog cannot be cancelled without a choice.
        boolean ret = false; 

        // Capture back key 
        if( keyCode == KeyEvent.KEYCODE_BACK){ 
        	Trace.d(TAG, "<Back Button>");
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
            	public void onClick(DialogInterface dialog, int id) {
            		Trace.d(TAG, "Exit Game");
            		FlashcardSlideActivity.this.finish();
            	}
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int id) {
            		Trace.d(TAG, "Resume");
            		dialog.dismiss();
            	}
            });           

            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.setTitle("Are you sure you want to exit?");
            alert.show();
        	ret = true;
        } else { 
         ret = super.onKeyDown(keyCode, event); 
        } 

        return ret; 
    }

}
