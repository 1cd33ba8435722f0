/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

public class RankingController extends RequestController {

    private Ranking ranking;

    public RankingController(RequestControllerObserver observer) {
        super(observer);
    }

    /** Ranks the score among those kept for its mode, 1 the best, then tells the observer. */
    public void loadRankingForScore(Score score) {
        int rank = 1;
        for (Double kept : Session.getCurrentSession().getScores(score.getMode())) {
            if (kept > score.getResult()) {
                rank++;
            }
        }
        ranking = new Ranking(rank);
        getObserver().requestControllerDidReceiveResponse(this);
    }

    public Ranking getRanking() {
        return ranking;
    }
}
