/*
 * Runs a four-choice quiz over a category code and a question count read from the launching
 * intent. It loads that many correct state ids from the database into answers, then builds each
 * question from the correct state plus three wrong ones, shuffles them and shows them as images. A
 * single click listener marks each pick with an overlay. A correct pick locks the frames, advances
 * currentQues and, after 500 ms, either loads the next question or computes the score and opens
 * the score screen. numIncorrect counts at most one miss per question, through firstTry, which
 * resetFrames sets back before each question.
 */
package com.brineria.states;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineria.states.database.StatesDatabase;
import com.brineria.states.obj.StateObj;
import com.brineria.states.util.FontUtil;
import com.brineria.states.util.ScoreUtil;
import com.brineria.states.util.Trace;

import java.util.ArrayList;
import java.util.Collections;

public class FindStateActivity extends Activity {

	private static final String TAG = "FindStateActivity.java";
	
	/**
	 * Request code passed with the score screen launch.
	 */
	private static final int SCORE_ACTIVITY = 1;
	
	/**
	 * Sent to the score screen as the GAME_CD extra alongside the category and scores.
	 */
	private static final int GAME_CD = 1;
	
	private Context context;
	
	private StatesDatabase mDbHelper;
	
	// question numbers
	private int currentQues = 0;
	/**
	 * Correct state id for each question, indexed by question number; sized to numCd in onCreate
	 * before any question is loaded.
	 */
	private int[] answers;
	
	// display components
	FrameLayout choice1Frame, choice2Frame, choice3Frame, choice4Frame;
	ImageView choice1Image, choice2Image, choice3Image, choice4Image;
	TextView choice1Text, choice2Text, choice3Text, choice4Text;
	ImageView choice1Overlay, choice2Overlay, choice3Overlay, choice4Overlay;
	TextView stateQuestionText;
	TextView currentQuesNumText, numOfQuesText, quesTitleText, separatorText;
	
	// scoring variables
	private long startTime, endTime;
	private int numIncorrect = 0;
	private int scoreCalc, scoreRaw;
	/**
	 * Stays true until the first wrong pick on the current question, so later wrong picks on that
	 * same question do not add to numIncorrect.
	 */
	boolean firstTry = true;
	
	// data variables
	private char catCd;
	private int numCd;	
	/**
	 * The four choices of the current question: the correct state is added first, then the three
	 * wrong ones, then the list is shuffled.
	 */
	private ArrayList<StateObj> choiceArrayList = new ArrayList<StateObj>();

	// handler for delayed code
	private Handler mHandler = new Handler();

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.layout_find_states);
        
    	mDbHelper = new StatesDatabase(this);
    	// Opened before startQuiz, because every question reads from it.
    	mDbHelper.open();

    	// initialize variables 
    	choice1Frame = (FrameLayout) this.findViewById(R.id.choice_1_frame);
    	choice2Frame = (FrameLayout) this.findViewById(R.id.choice_2_frame);
    	choice3Frame = (FrameLayout) this.findViewById(R.id.choice_3_frame);
    	choice4Frame = (FrameLayout) this.findViewById(R.id.choice_4_frame);
        choice1Image = (ImageView) this.findViewById(R.id.choice_1_image);
        choice2Image = (ImageView) this.findViewById(R.id.choice_2_image);
        choice3Image = (ImageView) this.findViewById(R.id.choice_3_image);
        choice4Image = (ImageView) this.findViewById(R.id.choice_4_image);
        choice1Text = (TextView) this.findViewById(R.id.choice_1_state_name_text);
        choice2Text = (TextView) this.findViewById(R.id.choice_2_state_name_text);
        choice3Text = (TextView) this.findViewById(R.id.choice_3_state_name_text);
        choice4Text = (TextView) this.findViewById(R.id.choice_4_state_name_text);
        choice1Overlay = (ImageView) this.findViewById(R.id.choice_1_overlay);
        choice2Overlay = (ImageView) this.findViewById(R.id.choice_2_overlay);
        choice3Overlay = (ImageView) this.findViewById(R.id.choice_3_overlay);
        choice4Overlay = (ImageView) this.findViewById(R.id.choice_4_overlay);
        stateQuestionText = (TextView) this.findViewById(R.id.state_question_text);
        currentQuesNumText = (TextView) this.findViewById(R.id.current_ques_num_text);
        numOfQuesText = (TextView) this.findViewById(R.id.num_of_ques_text);
        quesTitleText = (TextView) this.findViewById(R.id.ques_title_text);
        separatorText = (TextView) this.findViewById(R.id.ques_separator_text);
        
        // set onClickListeners
        choice1Frame.setOnClickListener(frameClickListener);
        choice2Frame.setOnClickListener(frameClickListener);
        choice3Frame.setOnClickListener(frameClickListener);
        choice4Frame.setOnClickListener(frameClickListener);
        
        // apply custom theme
        setTheme();
        
        // retrieve data
    	Bundle params = getIntent().getExtras();
    	if (params != null) {
    		catCd = params.getChar("CAT_CODE");
    		numCd = params.getInt("NUM_CODE");
    	}
    	Trace.d(TAG, "catCd: " + catCd);
    	Trace.d(TAG, "numCd: " + numCd);
    	
    	// For 'S' the clue shown is the state's own name, so the names under the images are hidden
    	// to keep them from repeating the clue.
    	if (catCd == 'S') {
    		choiceTextVisible(false);
    	} else {
    		choiceTextVisible(true);
    	}
    	numOfQuesText.setText(""+numCd);
        
    	// initialize variables dependent on data
        answers = new int[numCd];
        
    	// start timing for the score
    	startTime = System.currentTimeMillis();

    	startQuiz();
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    }
    
    // confirm before leaving on the back key
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // The back key is consumed and opens a dialog: "Yes" finishes the activity and "No"
        // dismisses the dialog; other keys go to the default handling.
        boolean ret = false; 

        // Capture back key 
        if( keyCode == KeyEvent.KEYCODE_BACK){ 
        	Trace.d(TAG, "<Back Button>");
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
            	public void onClick(DialogInterface dialog, int id) {
            		Trace.d(TAG, "Exit Game");
            		FindStateActivity.this.finish();
            	}
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int id) {
            		Trace.d(TAG, "Resume");
            		dialog.dismiss();
            	}
            });           

            AlertDialog alert = builder.create();
            // The dialog cannot be dismissed by back or an outside touch, so the player has to
            // choose an answer.
            alert.setCancelable(false);
            alert.setTitle("Are you sure you want to exit?");
            alert.show();
        	ret = true;
        } else { 
         ret = super.onKeyDown(keyCode, event); 
        } 

        return ret; 
    }

    private void startQuiz() {
    	// The order matters: resetFrames clears overlays and firstTry, getAnswerSet fills answers,
    	// and only then can getQuestion read answers[currentQues].
    	resetFrames();
    	getAnswerSet();
        getQuestion(currentQues);
    }
    
    /**
     * Copies the ids of the first column of the answer set into answers, in row order, so row i
     * goes to slot i. Slots with no matching row keep their default of 0.
     */
    private void getAnswerSet() {
        Cursor c = mDbHelper.getAnswerSet(numCd, catCd);
        int size = c.getCount();
        if (c.moveToFirst()) {
            for (int i=0; i < size; i++) {
            	int id = c.getInt(0);
            	answers[i] = id;
            	c.moveToNext();
            }
        }
        c.close();
    }
    
    /**
     * Reads the correct state for answers[i] (columns 0 to 6: id, name, filename, capital, bird,
     * flower, nickname), shows its clue and adds it to the list. It then adds the wrong states,
     * shuffles and displays all four.
     */
    private void getQuestion(int i) {
    	Trace.d(TAG, "getQuestion(" + i + ")");
    	choiceArrayList.clear();
    	
        Cursor c = mDbHelper.getState(answers[i]);
        if (c.moveToFirst()) {
    		int id = c.getInt(0);
    		String name = c.getString(1);
        	String filename = c.getString(2);
        	String capital = c.getString(3);
        	String bird = c.getString(4);
        	String flower = c.getString(5);
        	String nickname = c.getString(6);
        
	        StateObj state = new StateObj(id, name, filename);
			state.setCapital(capital);
			state.setBird(bird);
			state.setFlower(flower);
			state.setNickname(nickname);
			displayStateQuestionText(state);
	        
	        choiceArrayList.add(state);
        }
        c.close();
        
        // The wrong answers are queried with the correct state and the category, so the query can
        // rule out the right answer.
        c = mDbHelper.getThreeWrongAnswers(choiceArrayList.get(0), catCd);
        // The do-while only runs once moveToFirst has found a row, and it adds one choice per row.
        if (c.moveToFirst()) do {
    		int id = c.getInt(0);
    		String name = c.getString(1);
        	String filename = c.getString(2);
        	String capital = c.getString(3);
        	String bird = c.getString(4);
        	String flower = c.getString(5);
        	String nickname = c.getString(6);
        
	        StateObj state = new StateObj(id, name, filename);
			state.setCapital(capital);
			state.setBird(bird);
			state.setFlower(flower);
			state.setNickname(nickname);
	        
	        choiceArrayList.add(state);
        } while (c.moveToNext());
        c.close();
        
        // Shuffling moves the correct state to a random slot; the click check compares ids, not
        // positions, so it still finds it.
        Collections.shuffle(choiceArrayList); // randomize choices
        
        // displayChoices reads indices 0 to 3, so it relies on the list holding four entries at
        // this point.
        displayChoices();
        // currentQues is zero-based, so question index 0 is shown as 1.
        currentQuesNumText.setText(""+(currentQues+1)); // display the current question number
    }
    
    
    /**
     * Picks the clue text by category: B shows the bird, C the capital, F the flower, N the
     * nickname, and S or any other code shows the name.
     */
    private void displayStateQuestionText(StateObj s) {
    	switch(catCd) {
    	case 'B':
    		stateQuestionText.setText(s.getBird());
    		break;
    	case 'C':
    		stateQuestionText.setText(s.getCapital());
    		break;
    	case 'F':
    		stateQuestionText.setText(s.getFlower());
    		break;
    	case 'N':
    		stateQuestionText.setText(s.getNickname());
    		break;
    	case 'S':
    		stateQuestionText.setText(s.getName());
    		break;
    	default:
    		stateQuestionText.setText(s.getName());
    		break;
    	}
    }
    
    private void displayChoices() {
    	// Slot n of the list drives frame n+1, and the click listener checks the same slot, so
    	// image, name and answer check stay aligned.
    	choice1Image.setImageResource(choiceArrayList.get(0).getResourceId(this));
    	choice2Image.setImageResource(choiceArrayList.get(1).getResourceId(this));
    	choice3Image.setImageResource(choiceArrayList.get(2).getResourceId(this));
    	choice4Image.setImageResource(choiceArrayList.get(3).getResourceId(this));
    	
    	choice1Text.setText(choiceArrayList.get(0).getName());
    	choice2Text.setText(choiceArrayList.get(1).getName());
    	choice3Text.setText(choiceArrayList.get(2).getName());
    	choice4Text.setText(choiceArrayList.get(3).getName());
    }
    
    private void choiceTextVisible(boolean isVisible) {
    	if(isVisible) {
    		choice1Text.setVisibility(View.VISIBLE);
    		choice2Text.setVisibility(View.VISIBLE);
    		choice3Text.setVisibility(View.VISIBLE);
    		choice4Text.setVisibility(View.VISIBLE);
    	} else {
    		choice1Text.setVisibility(View.INVISIBLE); //hide from user but still spaces layout
    		choice2Text.setVisibility(View.INVISIBLE);
    		choice3Text.setVisibility(View.INVISIBLE);
    		choice4Text.setVisibility(View.INVISIBLE);
    	}
    }
    
    
    /**
     * Only the header and clue texts get the FontUtil typeface and color; the choice name texts
     * keep their layout styling.
     */
    private void setTheme() {
		Typeface tf = FontUtil.getTypeFace(this);
        stateQuestionText.setTypeface(tf);
        currentQuesNumText.setTypeface(tf);
        numOfQuesText.setTypeface(tf);
        quesTitleText.setTypeface(tf);
        separatorText.setTypeface(tf);
        
        int color = FontUtil.getTextColor();
        stateQuestionText.setTextColor(color);
        currentQuesNumText.setTextColor(color);
        numOfQuesText.setTextColor(color);
        quesTitleText.setTextColor(color);
        separatorText.setTextColor(color);
    }
    
    /**
     * Compares the clicked view's id with each frame's id. The picked frame shows a correct or
     * wrong overlay and becomes unclickable, so the same choice cannot be picked twice.
     */
    private View.OnClickListener frameClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Trace.d(TAG, "frameClickListener.onClick");
			boolean isCorrect = false;
			int correctOverlay = R.drawable.overlay_correct;
			int wrongOverlay = R.drawable.overlay_wrong;
			if (choice1Frame.getId() == v.getId()) {
				// A pick is correct when the id of the state shown in that slot equals the stored
				// answer id for the current question.
				if (answers[currentQues] == choiceArrayList.get(0).getId()) {
					choice1Overlay.setImageResource(correctOverlay);
					isCorrect = true;
				} else {
					choice1Overlay.setImageResource(wrongOverlay);
				}
				choice1Overlay.setVisibility(View.VISIBLE);
				choice1Frame.setClickable(false);
			} else if (choice2Frame.getId() == v.getId()) {
				if (answers[currentQues] == choiceArrayList.get(1).getId()) {
					choice2Overlay.setImageResource(correctOverlay);
					isCorrect = true;
				} else {
					choice2Overlay.setImageResource(wrongOverlay);
				}
				choice2Overlay.setVisibility(View.VISIBLE);
				choice2Frame.setClickable(false);
			} else if (choice3Frame.getId() == v.getId()) {
				if (answers[currentQues] == choiceArrayList.get(2).getId()) {
					choice3Overlay.setImageResource(correctOverlay);
					isCorrect = true;
				} else {
					choice3Overlay.setImageResource(wrongOverlay);
				}
				choice3Overlay.setVisibility(View.VISIBLE);
				choice3Frame.setClickable(false);
			} else if (choice4Frame.getId() == v.getId()) {
				if (answers[currentQues] == choiceArrayList.get(3).getId()) {
					choice4Overlay.setImageResource(correctOverlay);
					isCorrect = true;
				} else {
					choice4Overlay.setImageResource(wrongOverlay);
				}
				choice4Overlay.setVisibility(View.VISIBLE);
				choice4Frame.setClickable(false);
			} else {
		        Trace.d(TAG, "id mismatch");
			}

			// All four frames are locked so no clicks land during the 500 ms delay. currentQues is
			// advanced before posting, so the runnable already sees the next index.
			if (isCorrect) {
				choice1Frame.setClickable(false);
				choice2Frame.setClickable(false);
				choice3Frame.setClickable(false);
				choice4Frame.setClickable(false);
				currentQues++;
				
	        	mHandler.postDelayed(new Runnable() {
	                public void run() {
	    		        // For example, with numCd 10, the tenth correct pick makes currentQues 10,
	    		        // which equals answers.length, so the runnable goes to scoring instead of
	    		        // loading question 11.
	    		        if (currentQues < answers.length) {
	    		        	// next question
	    		        	resetFrames();
	    		        	getQuestion(currentQues);
	    		        }  else {
	    		        	// calculate score
	    		        	endTime = System.currentTimeMillis();
	    		        	// The calculated score uses the elapsed milliseconds, the question
	    		        	// count and the miss count; the raw score uses only the count and the
	    		        	// misses.
	    		        	scoreCalc = ScoreUtil.CalulateScore(startTime, endTime, numCd, numIncorrect);
	    		        	scoreRaw = ScoreUtil.RawScore(numCd, numIncorrect);
	    		    		Trace.d(TAG, "Calcuated Score: " + scoreCalc);
	    		    		Trace.d(TAG, "Raw Score: " + scoreRaw);
	    		    		
	    		    		// Closed before leaving; onDestroy will call close on it again.
	    		    		mDbHelper.close();
	    		    		
	    		    		// proceed to score screen
	    		    		Intent i = new Intent(context, ScoreActivity.class);
	    		    		Bundle params = new Bundle();
	    		    		params.putInt("GAME_CD", GAME_CD);
	    		    		params.putChar("CAT_CD", catCd);
	    		    		params.putInt("RAW_SCORE", scoreRaw);
	    		    		params.putInt("CALC_SCORE", scoreCalc);
	    		    		i.putExtras(params);
	    		    		startActivityForResult(i, SCORE_ACTIVITY);
	    		    		// Finishing right after the launch takes this quiz off the back stack,
	    		    		// so back from the score screen does not return here.
	    		    		FindStateActivity.this.finish();
	    		        }
	                }
	            }, 500L);
				
			} else {
				// incorrect answer
				if (firstTry) {
					firstTry = false;
					numIncorrect++;
				}
			}
		}
	};
	
	/**
	 * Hides every overlay, makes all frames clickable again and resets firstTry; it runs before
	 * the first question and before each later one.
	 */
	private void resetFrames() {
    	choice1Overlay.setVisibility(View.INVISIBLE);
    	choice1Frame.setClickable(true);
    	choice2Overlay.setVisibility(View.INVISIBLE);
    	choice2Frame.setClickable(true);
    	choice3Overlay.setVisibility(View.INVISIBLE);
    	choice3Frame.setClickable(true);
    	choice4Overlay.setVisibility(View.INVISIBLE);
    	choice4Frame.setClickable(true);
    	firstTry = true;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A question still pending would query the database closed here.
        mHandler.removeCallbacksAndMessages(null);
        mDbHelper.close();
        // Walks the whole view tree from the root layout to detach drawable callbacks and empty
        // every ViewGroup.
        unbindDrawables(findViewById(R.id.layout_find_states));
        System.gc();
    }

    private void unbindDrawables(View view) {
        // Clearing the background's callback unlinks the drawable from its view; children are
        // handled by the recursion below before the group is emptied.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
    
}
