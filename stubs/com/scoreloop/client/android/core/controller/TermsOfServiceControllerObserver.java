/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.core.controller;

public interface TermsOfServiceControllerObserver {

    void termsOfServiceControllerDidFinish(TermsOfServiceController controller, Boolean accepted);
}
