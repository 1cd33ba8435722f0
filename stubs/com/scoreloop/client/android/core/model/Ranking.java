/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.core.model;

public class Ranking {

    private final int rank;

    public Ranking(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
