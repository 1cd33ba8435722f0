/*
 * Runs a four-choice state quiz whose category code and question count come from the launching
 * intent. The question set of state ids is loaded once from the database. Each question then loads
 * the right state and three wrong ones, shuffles them and shows the category's field (bird,
 * capital, flower, nickname or name) on the four choice rows. A tap colors the chosen row green or
 * red, and the first wrong tap on a question counts one miss. A right tap locks all rows and,
 * after half a second, either loads the next question or computes both scores and starts
 * ScoreActivity with them. The loading code and the click listener share currentQues, answers,
 * choiceArrayList and firstTry.
 */
package com.brineria.states;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.states.database.StatesDatabase;
import com.brineria.states.obj.StateObj;
import com.brineria.states.util.FontUtil;
import com.brineria.states.util.ScoreUtil;
import com.brineria.states.util.Trace;

import java.util.ArrayList;
import java.util.Collections;

public class NameStateActivity extends Activity {
	private static final String TAG = "NameStatesActivity.java";
	private StatesDatabase mDbHelper;
	
	private Context context;
	
	/**
	 * Sent to ScoreActivity under the "GAME_CD" extra.
	 */
	private static final int GAME_CD = 2;
	
	LinearLayout choice1Layout;
    LinearLayout choice2Layout;
    LinearLayout choice3Layout;
    LinearLayout choice4Layout;
    LinearLayout stateImageLayout;
    
	/**
	 * Holds the themed text color that resetLayouts restores after a green or red mark.
	 */
	ColorStateList defaultTextColor;
	
    ImageView stateImage;
    TextView stateImageNameText;
    
    TextView stateNameChoice1;
    TextView stateNameChoice2;
    TextView stateNameChoice3;
    TextView stateNameChoice4;
    
    TextView stateNameChoiceA;
    TextView stateNameChoiceB;
    TextView stateNameChoiceC;
    TextView stateNameChoiceD;
    
    TextView currentQuesNumText;
    TextView numOfQuesText;
    TextView quesTitleText;
    TextView separatorText;
    
    /**
     * Category code: it picks the field shown on each row and which wrong answers are fetched. 'S'
     * also hides the name under the image. It stays '\0' when no extras are passed, which falls to
     * the name field.
     */
    private char catCd;
    private int numCd;
    /**
     * One state id per question, in question order; its length is the question count.
     */
    private int[] answers;
    /**
     * Index into answers of the question on screen; it only advances on a right answer.
     */
    private int currentQues = 0;
    
    /**
     * Number of questions answered wrong at least once; firstTry keeps it to at most one per
     * question.
     */
    private int numIncorrect = 0;
    private int scoreCalc;
    private int scoreRaw = 0;
    
    /**
     * True until the first wrong tap on the current question; resetLayouts sets it back for each
     * question.
     */
    boolean firstTry = true;
    
    private long startTime;
    private long endTime;
    
    /**
     * Right answer plus wrong answers for the current question; after the shuffle, index i backs
     * choice row i+1.
     */
    private ArrayList<StateObj> choiceArrayList = new ArrayList<StateObj>();
    /**
     * Posts the delayed next-question step on the main thread; onDestroy drops any step still
     * pending.
     */
    private Handler mHandler = new Handler();
    
    private static final int SCORE_ACTIVITY = 1;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.layout_name_state);
        
        mDbHelper = new StatesDatabase(this);
    	mDbHelper.open();
        
    	// view initialization
    	choice1Layout = (LinearLayout) findViewById(R.id.state_name_choice_1_layout);
    	choice2Layout = (LinearLayout) findViewById(R.id.state_name_choice_2_layout);
    	choice3Layout = (LinearLayout) findViewById(R.id.state_name_choice_3_layout);
    	choice4Layout = (LinearLayout) findViewById(R.id.state_name_choice_4_layout);
    	
    	stateImage = (ImageView) findViewById(R.id.state_image);
    	stateImageNameText = (TextView) findViewById(R.id.state_image_name_text);
    	
    	stateNameChoice1 = (TextView) findViewById(R.id.state_name_choice_1);
    	stateNameChoice2 = (TextView) findViewById(R.id.state_name_choice_2);
    	stateNameChoice3 = (TextView) findViewById(R.id.state_name_choice_3);
    	stateNameChoice4 = (TextView) findViewById(R.id.state_name_choice_4);
    	
    	stateNameChoiceA = (TextView) findViewById(R.id.state_name_choice_a);
    	stateNameChoiceB = (TextView) findViewById(R.id.state_name_choice_b);
    	stateNameChoiceC = (TextView) findViewById(R.id.state_name_choice_c);
    	stateNameChoiceD = (TextView) findViewById(R.id.state_name_choice_d);
    	
    	currentQuesNumText = (TextView) findViewById(R.id.current_ques_num_text);
    	numOfQuesText = (TextView) findViewById(R.id.num_of_ques_text);
    	quesTitleText = (TextView) findViewById(R.id.ques_title_text);
    	separatorText = (TextView) findViewById(R.id.ques_separator_text);
    	
    	choice1Layout.setOnClickListener(layoutClickListener);
    	choice2Layout.setOnClickListener(layoutClickListener);
    	choice3Layout.setOnClickListener(layoutClickListener);
    	choice4Layout.setOnClickListener(layoutClickListener);
    	
    	setTheme();
    	
    	// Read after setTheme, so the saved color is the themed one rather than the layout's.
    	defaultTextColor = stateNameChoice1.getTextColors(); 
    	
        // get category & number code
        Bundle params = getIntent().getExtras();
        // Without extras, catCd stays '\0' and numCd stays 0.
        if(params != null){
        	catCd = params.getChar("CAT_CODE");
        	numCd = params.getInt("NUM_CODE");
        }
        
        Trace.d(TAG, "catCd: "+catCd);
        Trace.d(TAG, "numCd: "+numCd);
        
        // determine if choice text is visible
        if(catCd == 'S'){
        	// In the name category the rows show state names, so the name under the image would
        	// show the answer.
        	choiceTextVisible(false);
        }
        else{
        	choiceTextVisible(true);
        }
        
        numOfQuesText.setText(""+numCd);
        
        // Sized before startQuiz, which fills it from the database.
        answers = new int[numCd];
        
        // Start of the timed span ScoreUtil uses for the calculated score.
        startTime = System.currentTimeMillis();
        
        // start quiz
        startQuiz();
    }
	
    @Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A question still pending would query the database closed here.
		mHandler.removeCallbacksAndMessages(null);
		mDbHelper.close();
	}

	/**
	 * Back opens a confirm dialog and is reported as handled, so the activity only closes on
	 * "Yes"; other keys keep default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		boolean success = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			Trace.d(TAG,"<Back Button>");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
					Trace.d(TAG,"Exit Game");
					finish();
				}
			});
			
			builder.setNegativeButton("No", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
					Trace.d(TAG,"Resume");
					dialog.dismiss();
				}
			});
			
			AlertDialog alert = builder.create();
			// Not cancelable, so the dialog only closes through one of its two buttons.
			alert.setCancelable(false);
			alert.setTitle("Are you sure you want to exit?");
			alert.show();
			
			success = true;
		}
		else{
			success = super.onKeyDown(keyCode, event);
		}
		
		return success;
	}
	
	/**
	 * Order matters: getQuestion reads answers, so the answer set must be loaded first.
	 */
	private void startQuiz(){
    	
    	resetLayouts();
    	getAnswerSet();
    	getQuestion(currentQues);
    	
    }
    
    /**
     * Copies column 0 of each row into answers[i] in row order; the row count must not exceed
     * numCd, the array's length.
     */
    private void getAnswerSet(){
    	
    	Cursor c = mDbHelper.getAnswerSet(numCd, catCd);
    	
    	int numRows = c.getCount();
    	
    	if(c.moveToFirst()){
    		for(int i=0; i<numRows; i++){
    			int answer = c.getInt(0);
    			answers[i] = answer;
    			c.moveToNext();
    		}
    	}
    	
    	c.close();
    	
    }
    
    /**
     * Builds question qNum: fetches the state for answers[qNum] as entry 0, then asks for wrong
     * answers with that state and catCd. Columns are read by position: id, name, icon, capital,
     * bird, flower, nickname. The four rows then read indexes 0 to 3, so the list needs at least
     * four entries.
     */
    private void getQuestion(int qNum){
    	
    	Trace.d(TAG, "getQuestion("+(qNum)+")");
    	
    	choiceArrayList.clear();
    	
    	// get right answer
    	Cursor c = mDbHelper.getState(answers[qNum]);
    	
    	if(c.moveToFirst()){
    		int id = c.getInt(0);
    		String name = c.getString(1);
    		String icon = c.getString(2);
    		
    		String capitalName = c.getString(3);
    		String birdName = c.getString(4);
    		String flowerName = c.getString(5);
    		String nickname = c.getString(6);
    		
    		StateObj state =  new StateObj(id, name, icon);
    		state.setCapital(capitalName);
    		state.setBird(birdName);
    		state.setFlower(flowerName);
    		state.setNickname(nickname);
    		
    		// show state image
    		displayStateImage(state);
    		stateImage.setImageResource(state.getResourceId(this));
    		
    		// set the right answer in the arrayList
    		choiceArrayList.add(state);
    	}
    	
    	c.close();
    	
    	// get three (3) wrong answers
    	c = mDbHelper.getThreeWrongAnswers(choiceArrayList.get(0), catCd);
    	
    	// Each row becomes one more wrong choice appended after the right one.
    	if(c.moveToFirst()){
    		do{
    			int id = c.getInt(0);
    			String name = c.getString(1);
    			String icon = c.getString(2);
    			
    			String capitalName = c.getString(3);
	    		String birdName = c.getString(4);
	    		String flowerName = c.getString(5);
	    		String nickname = c.getString(6);
    			
    			StateObj state =  new StateObj(id, name, icon);
    			state.setCapital(capitalName);
	    		state.setBird(birdName);
	    		state.setFlower(flowerName);
	    		state.setNickname(nickname);
    			choiceArrayList.add(state);
    		}while(c.moveToNext());
    	}
    	
    	// After the shuffle the right answer can sit at any index, and the click listener compares
    	// each row's state id to find it.
    	c.close();
    	
    	// shuffle the multiple choices
    	Collections.shuffle(choiceArrayList);
    	
    	// set multiple choice text
    	stateNameChoice1.setText(displayStateQuestionText(choiceArrayList.get(0)));
    	stateNameChoice2.setText(displayStateQuestionText(choiceArrayList.get(1)));
    	stateNameChoice3.setText(displayStateQuestionText(choiceArrayList.get(2)));
    	stateNameChoice4.setText(displayStateQuestionText(choiceArrayList.get(3)));
    	
    	// Shown 1-based, so currentQues 0 displays "1".
    	currentQuesNumText.setText(""+(currentQues+1));
    	
    }
    
    private void displayStateImage(StateObj currentState){    	
    	stateImage.setImageResource(currentState.getResourceId(this));
    	stateImageNameText.setText(currentState.getName());
    }
    
    /**
     * Maps catCd to the StateObj field shown on a row: 'B' bird, 'C' capital, 'F' flower, 'N'
     * nickname; 'S' and any other code give the name.
     */
    private String displayStateQuestionText(StateObj currentState){
    	
    	String questionText = null;
    	
    	switch(catCd){
    	
    		case 'B':
    			questionText = currentState.getBird();
    			break;
    		case 'C':
    			questionText = currentState.getCapital();
    			break;
    		case 'F':
    			questionText = currentState.getFlower();
    			break;
    		case 'N':
    			questionText = currentState.getNickname();
    			break;
    		case 'S':
    			questionText = currentState.getName();
    			break;
    		default:
    			questionText = currentState.getName();
    			break;
    	}
    	
    	return questionText;
    }
    
    private void choiceTextVisible(boolean choiceVisible){
    	
    	if(choiceVisible){
    		stateImageNameText.setVisibility(View.VISIBLE);
    	}
    	else{
    		stateImageNameText.setVisibility(View.INVISIBLE);
    	}
    }
    
    
    /* ======================================================== 
     * Listeners
     * ======================================================== */
    
    private View.OnClickListener layoutClickListener = new View.OnClickListener(){

		// The tapped row's index picks its state in choiceArrayList, and that id is compared with
		// answers[currentQues]. A wrong row turns red and only that row stops taking taps. A right
		// row turns green, and then every row stops taking taps. A view matching none of the four
		// rows changes nothing.
		public void onClick(View v) {
			
			Trace.d(TAG,"layoutClickListener.onClick");
			
			// check the correctness of the answer
			boolean correct = false;
			
			if(choice1Layout.getId() == v.getId()){
				if(answers[currentQues] == choiceArrayList.get(0).getId()){
					correct = true;
					stateNameChoiceA.setTextColor(Color.GREEN);
					stateNameChoice1.setTextColor(Color.GREEN);
				}
				else{
					stateNameChoiceA.setTextColor(Color.RED);
					stateNameChoice1.setTextColor(Color.RED);
				}
				choice1Layout.setClickable(false);
			}
			else if(choice2Layout.getId() == v.getId()){
				if(answers[currentQues] == choiceArrayList.get(1).getId()){
					correct = true;
					stateNameChoiceB.setTextColor(Color.GREEN);
					stateNameChoice2.setTextColor(Color.GREEN);
				}
				else{
					stateNameChoiceB.setTextColor(Color.RED);
					stateNameChoice2.setTextColor(Color.RED);
				}
				choice2Layout.setClickable(false);
			}
			else if(choice3Layout.getId() == v.getId()){
				if(answers[currentQues] == choiceArrayList.get(2).getId()){
					correct = true;
					stateNameChoiceC.setTextColor(Color.GREEN);
					stateNameChoice3.setTextColor(Color.GREEN);
				}
				else{
					stateNameChoiceC.setTextColor(Color.RED);
					stateNameChoice3.setTextColor(Color.RED);
				}
				choice3Layout.setClickable(false);
			}
			else if(choice4Layout.getId() == v.getId()){
				if(answers[currentQues] == choiceArrayList.get(3).getId()){
					correct = true;
					stateNameChoiceD.setTextColor(Color.GREEN);
					stateNameChoice4.setTextColor(Color.GREEN);
				}
				else{
					stateNameChoiceD.setTextColor(Color.RED);
					stateNameChoice4.setTextColor(Color.RED);
				}
				choice4Layout.setClickable(false);
			}
			else{
				Trace.d(TAG,"id mismatch");
			}
			
			if(correct){
				// disable clicks on all choices
				choice1Layout.setClickable(false);
				choice2Layout.setClickable(false);
				choice3Layout.setClickable(false);
				choice4Layout.setClickable(false);
				
				// move to next question
				currentQues++;
				
				// currentQues is already advanced here. The green mark stays for 500 ms before the
				// step runs.
				mHandler.postDelayed(new Runnable(){

					public void run() {
						
						// Example: with 10 questions, the tenth right answer makes currentQues 10,
						// equal to answers.length, so the quiz ends instead of loading a question.
						if(currentQues < answers.length){
							resetLayouts();
							getQuestion(currentQues);
						}
						else{
							// Taken when the delayed step runs, so the timed span includes the
							// last 500 ms wait.
							endTime = System.currentTimeMillis();
							
							// calculate score
							scoreCalc = ScoreUtil.CalulateScore(startTime, endTime, numCd, numIncorrect);
							scoreRaw = ScoreUtil.RawScore(numCd, numIncorrect);
							
							Trace.d(TAG, "Calcuated Score: "+scoreCalc);
							Trace.d(TAG, "Raw Score: "+scoreRaw);
							
							mDbHelper.close();
							
							// start ScoreActivity
							Intent i = new Intent(context, ScoreActivity.class);
		        	    	Bundle params = new Bundle();
		        	    	params.putInt("GAME_CD", GAME_CD);
		        	    	params.putChar("CAT_CD", catCd);
		        	    	params.putInt("RAW_SCORE", scoreRaw);
		        	    	params.putInt("CALC_SCORE", scoreCalc);
		        	    	
		        	    	i.putExtras(params);
		        	    	startActivityForResult(i, SCORE_ACTIVITY);
		        	    	// Finishing right after the start leaves the score screen without this
		        	    	// quiz beneath it.
		        	    	finish();
						}
					}
					
				}, 500);
			}
			else{ // wrong answer
				// Only the first wrong tap per question counts: two wrong taps and then a right
				// one add 1 to numIncorrect.
				if(firstTry){
					firstTry = false;
					numIncorrect++;
				}
			}
		}    	
    };

    
    /* ======================================================== 
     * Utiilities
     * ======================================================== */
    
	private void resetLayouts(){
		
		// Before each question this restores the themed color on the letter and text of every row,
		// makes all rows clickable and rearms firstTry.
		stateNameChoiceA.setTextColor(defaultTextColor);
		stateNameChoice1.setTextColor(defaultTextColor);
		
		stateNameChoiceB.setTextColor(defaultTextColor);
		stateNameChoice2.setTextColor(defaultTextColor);
		
		stateNameChoiceC.setTextColor(defaultTextColor);
		stateNameChoice3.setTextColor(defaultTextColor);
		
		stateNameChoiceD.setTextColor(defaultTextColor);
		stateNameChoice4.setTextColor(defaultTextColor);
		
		choice1Layout.setClickable(true);
		choice2Layout.setClickable(true);
		choice3Layout.setClickable(true);
		choice4Layout.setClickable(true);
		
		firstTry = true;
	}
	
	/**
	 * Applies the FontUtil typeface and text color to the choice rows, their letters and the
	 * question counter text; onCreate calls it before capturing defaultTextColor.
	 */
	private void setTheme(){
		
		Typeface font = FontUtil.getTypeFace(this);
		
		stateNameChoice1.setTypeface(font);
		stateNameChoice2.setTypeface(font);
		stateNameChoice3.setTypeface(font);
		stateNameChoice4.setTypeface(font);
		
		stateNameChoiceA.setTypeface(font);
		stateNameChoiceB.setTypeface(font);
		stateNameChoiceC.setTypeface(font);
		stateNameChoiceD.setTypeface(font);
		
		currentQuesNumText.setTypeface(font);
    	numOfQuesText.setTypeface(font);
    	quesTitleText.setTypeface(font);
    	separatorText.setTypeface(font);
    	
    	int color = FontUtil.getTextColor();
    	
    	stateNameChoice1.setTextColor(color);
		stateNameChoice2.setTextColor(color);
		stateNameChoice3.setTextColor(color);
		stateNameChoice4.setTextColor(color);
		
		stateNameChoiceA.setTextColor(color);
		stateNameChoiceB.setTextColor(color);
		stateNameChoiceC.setTextColor(color);
		stateNameChoiceD.setTextColor(color);
		
		currentQuesNumText.setTextColor(color);
    	numOfQuesText.setTextColor(color);
    	quesTitleText.setTextColor(color);
    	separatorText.setTextColor(color);
	}
}
