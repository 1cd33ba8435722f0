/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.core.controller;

public abstract class RequestController {

    private final RequestControllerObserver observer;

    protected RequestController(RequestControllerObserver observer) {
        this.observer = observer;
    }

    protected RequestControllerObserver getObserver() {
        return observer;
    }
}
