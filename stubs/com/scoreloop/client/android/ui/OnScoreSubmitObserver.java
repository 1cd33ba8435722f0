/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {

    void onScoreSubmit(int status, Exception exception);
}
