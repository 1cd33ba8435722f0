/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.ui;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;

public class ScoreloopManagerSingleton {

    private static final ScoreloopManagerSingleton manager = new ScoreloopManagerSingleton();

    private OnScoreSubmitObserver onScoreSubmitObserver;

    public static ScoreloopManagerSingleton get() {
        return manager;
    }

    public boolean userRejectedTermsOfService(Object callback) {
        return Session.getCurrentSession().getUsersTermsOfService().getStatus() == TermsOfService.Status.REJECTED;
    }

    public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
        onScoreSubmitObserver = observer;
    }

    /** Keeps the score under its mode and tells the submit observer (status 0: kept). */
    public void onGamePlayEnded(Double scoreResult, Integer mode) {
        Score score = new Score(scoreResult, null);
        score.setMode(mode);
        Session.getCurrentSession().addScore(score);
        if (onScoreSubmitObserver != null) {
            onScoreSubmitObserver.onScoreSubmit(0, null);
        }
    }
}
