/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.core.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;

public class TermsOfServiceController {

    private final TermsOfServiceControllerObserver observer;

    public TermsOfServiceController(TermsOfServiceControllerObserver observer) {
        this.observer = observer;
    }

    /** Asks the player to accept or decline the terms, keeps the answer and tells the observer. */
    public void query(Activity activity) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                boolean accepted = which == DialogInterface.BUTTON_POSITIVE;
                Session.getCurrentSession().getUsersTermsOfService()
                        .setStatus(accepted ? TermsOfService.Status.ACCEPTED : TermsOfService.Status.REJECTED);
                observer.termsOfServiceControllerDidFinish(TermsOfServiceController.this, accepted);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Leaderboard")
                .setMessage("Accept the terms of service to submit your scores and see the leaderboards?")
                .setPositiveButton("Accept", answer)
                .setNegativeButton("Decline", answer)
                .setCancelable(false)
                .show();
    }
}
