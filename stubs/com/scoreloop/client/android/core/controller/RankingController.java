/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

public class RankingController extends RequestController {

    private Ranking ranking;

    public RankingController(RequestControllerObserver observer) {
        super(observer);
    }

    /**
     * Ranks the score among those kept for its mode, 1 the best. As a request to the service would,
     * it answers later, on the main thread: until the observer is told, getRanking() is null.
     */
    public void loadRankingForScore(final Score score) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                int rank = 1;
                for (Double kept : Session.getCurrentSession().getScores(score.getMode())) {
                    if (kept > score.getResult()) {
                        rank++;
                    }
                }
                ranking = new Ranking(rank);
                getObserver().requestControllerDidReceiveResponse(RankingController.this);
            }
        });
    }

    public Ranking getRanking() {
        return ranking;
    }
}
