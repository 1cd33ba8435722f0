/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {

    void requestControllerDidFail(RequestController controller, Exception exception);

    void requestControllerDidReceiveResponse(RequestController controller);
}
