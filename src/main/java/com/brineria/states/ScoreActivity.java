/*
 * Shows the raw and calculated scores passed from the quiz and submits the calculated score to
 * Scoreloop when the user has accepted its terms of service. It then shows the leaderboard rank
 * once the ranking request answers. The category code picks the leaderboard mode, and the same
 * mode is used for submission, the rank lookup and the leaderboards screen. A submission calls
 * back onScoreSubmit, which asks for the ranking; its observer fills in the rank and reveals the
 * hidden rank layout. The view-scores button opens the leaderboards, or first shows the terms,
 * whose acceptance loops back to open them and submits the score.
 */
package com.brineria.states;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brineria.states.database.StatesDatabase;
import com.brineria.states.util.FontUtil;
import com.brineria.states.util.Trace;
import com.scoreloop.client.android.core.controller.RankingController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.TermsOfServiceController;
import com.scoreloop.client.android.core.controller.TermsOfServiceControllerObserver;
import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

/**
 *  ScoreActivity for displaying raw score, calculated scored, and rank
 *
 */
public class ScoreActivity extends Activity implements OnScoreSubmitObserver {
	private static final String TAG = "ScoreActivity.java";
	private StatesDatabase mDbHelper;
	
    RelativeLayout scoreRankLayout;
    TextView gameRankTitleText;
    TextView gameRankTextview;
	TextView rawScoreTextview;
	TextView calcScoreTextview;
	TextView scoreCongratsText;
	Button viewScoresButton;
	Button newGameButton;
	
	private int rawScore;
	private int calcScore;
	/**
	 * Filled from the "CAT_CD" char extra and compared with char literals in getMode.
	 */
	private int catCd;
	private int gameCd;
	
    private String rawScoreStr;
    private String calcScoreStr = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_score);
		
		mDbHelper = new StatesDatabase(this);
    	mDbHelper.open();
    	
    	scoreRankLayout = (RelativeLayout) findViewById(R.id.score_rank_layout);
    	// Stays hidden until a ranking response arrives, and stays hidden if the request fails.
    	scoreRankLayout.setVisibility(View.INVISIBLE);
    	
    	rawScoreTextview = (TextView) findViewById(R.id.raw_score_text);
    	calcScoreTextview = (TextView) findViewById(R.id.calc_score_text);
    	gameRankTitleText = (TextView) findViewById(R.id.score_game_rank_text);
    	gameRankTextview = (TextView) findViewById(R.id.score_game_rank_text_value);
    	scoreCongratsText = (TextView) findViewById(R.id.score_congrats);
    	viewScoresButton = (Button)	findViewById(R.id.score_button);
    	newGameButton = (Button) findViewById(R.id.new_game_button);
    	
    	setTheme();
    	
    	// Get passed data
    	Bundle params = getIntent().getExtras();
        if(params != null){
        	gameCd = params.getInt("GAME_CD");
        	catCd = params.getChar("CAT_CD");
        	rawScore = params.getInt("RAW_SCORE");
        	calcScore = params.getInt("CALC_SCORE");
        }
        
        Trace.d(TAG, "rawScore: "+rawScore);
        Trace.d(TAG, "calcScore: "+calcScore);
        Trace.d(TAG, "gameCd: "+gameCd);
        
        // set text views
        rawScoreStr = (String) rawScoreTextview.getText();
        calcScoreStr = (String) calcScoreTextview.getText();
        
        // Replaces the literal placeholder in the layout text with the number; for example, "Raw:
        // rawScore" with 7 becomes "Raw: 7". The casts above need the layout text to be a plain
        // String.
        rawScoreStr = rawScoreStr.replace("rawScore", ""+rawScore);
        calcScoreStr = calcScoreStr.replace("calcScore", ""+calcScore);
        
        rawScoreTextview.setText(rawScoreStr);
        calcScoreTextview.setText(calcScoreStr);
        
        // button click listeners
        newGameButton.setOnClickListener(newGameButtonListener);
        
        boolean tosRejected = ScoreloopManagerSingleton.get().userRejectedTermsOfService(null);
        Trace.d(TAG, "Scoreloop TOS Rejected:"+tosRejected);
        
        viewScoresButton.setOnClickListener(viewScoresButtonListener);
        
        // Does nothing unless the terms were already accepted; otherwise submission waits for
        // acceptance in showTOS.
        submitScore();
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
	
	
	// Terms of Service - showTOS, checkTOSStatus, submitScore
	
	private void showTOS() {
		// Acceptance both opens the leaderboards through checkTOSStatus and submits the score. A
		// refusal or a null answer does nothing.
		TermsOfServiceControllerObserver observer = new TermsOfServiceControllerObserver() {
			@Override
			public void termsOfServiceControllerDidFinish(TermsOfServiceController controller, Boolean accepted) {
				if (accepted != null && accepted.booleanValue()) {
					checkTOSStatus();
					submitScore();
				}
			}
		};
		final TermsOfServiceController tosController = new TermsOfServiceController(observer);
		tosController.query(this);
	}
	
	
	/**
	 * With accepted terms it opens the leaderboards in this category's mode; otherwise it shows
	 * the terms, whose acceptance calls back here.
	 */
	private void checkTOSStatus() {
		
		TermsOfService.Status status = Session.getCurrentSession().getUsersTermsOfService().getStatus();
		if (status == TermsOfService.Status.ACCEPTED) {
			Intent intent = new Intent(this, LeaderboardsScreenActivity.class);
			intent.putExtra("mode", getMode());
			startActivity(intent);
		} else {
			showTOS();
		}
	}
	
	
	
	/**
	 * The observer is set before onGamePlayEnded, so the submission result reaches onScoreSubmit;
	 * the score goes in as a double with the category's mode.
	 */
	private void submitScore(){
		TermsOfService.Status status = Session.getCurrentSession().getUsersTermsOfService().getStatus();
		
		if (status == TermsOfService.Status.ACCEPTED){
			ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
			
			// Process the score
			Double resultOfGamePlay = (double) calcScore;
			ScoreloopManagerSingleton.get().onGamePlayEnded(resultOfGamePlay, Integer.valueOf(getMode()));
			
		}
	}
	
	
	// get game mode based on category code
	private int getMode(){
		
		// Example: 'C' gives mode 1 and 'N' gives mode 4; 'S' and any unlisted code keep 0.
		int mode = 0;	// default
		
		switch(catCd){
			case 'B':
				mode = 2;
				break;
			case 'C':
				mode = 1;
				break;
			case 'F':
				mode = 3;
				break;
			case 'N':
				mode = 4;
				break;
		}
		
		return mode;
	}
	
	private void setTheme(){
		Typeface font = FontUtil.getTypeFace(this);
		
		gameRankTitleText.setTypeface(font);
    	scoreCongratsText.setTypeface(font);
    	
    	rawScoreTextview.setTypeface(font);
    	calcScoreTextview.setTypeface(font);
    	gameRankTextview.setTypeface(font);
    	
    	int color = FontUtil.getTextColor(); 
    	
    	gameRankTitleText.setTextColor(color);
    	scoreCongratsText.setTextColor(color);
    	rawScoreTextview.setTextColor(color);
    	calcScoreTextview.setTextColor(color);
    	gameRankTextview.setTextColor(color);
	}
	
	
	
	
	
	
	// Listener
	
	private View.OnClickListener newGameButtonListener = new View.OnClickListener(){
    	
		public void onClick(View v){
			
			Trace.d(TAG, "newGameButtonListener.onClick");
			finish();
		}
	};
	
	private View.OnClickListener viewScoresButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Trace.d(TAG, "viewScoresButtonListener.onClick");
			checkTOSStatus();
		}
	};

	@Override
	public void onScoreSubmit(int status, Exception exception) {
		Trace.d(TAG, "onScoreSubmit");
		getRankingForScore(calcScore);
		
	}
	
	// Rankings - getRankingForScore, RankingRequestObserver
	
	public void getRankingForScore(int finalScore) {

		// The mode is set so the rank is looked up in the same leaderboard mode the score went to.
		final Score scoreKey = new Score(Double.valueOf(finalScore), null);
		scoreKey.setMode(getMode());
		RankingController rankingController = new RankingController(new RankingRequestObserver());
		rankingController.loadRankingForScore(scoreKey);

		// The load answers later, in RankingRequestObserver, which shows the rank; until then the
		// ranking is null.
		Ranking ranking = rankingController.getRanking();
		if (ranking != null) {
			int rank = ranking.getRank();
		}
	}

	/**
	 * Only a response changes the screen; a failure leaves the rank layout hidden.
	 */
	private class RankingRequestObserver implements RequestControllerObserver {

		@Override
		public void requestControllerDidFail(RequestController controller, Exception exception) {

		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController controller) {
			Ranking ranking = ((RankingController) controller).getRanking();
			final int rank = ranking.getRank();
			Trace.d(TAG, "Rank: " + rank);

			// The rank text is set before the layout is made visible, so the layout never shows an
			// empty rank.
			gameRankTextview.setText("" + rank);
			scoreRankLayout.setVisibility(View.VISIBLE);
		}
	}
}
