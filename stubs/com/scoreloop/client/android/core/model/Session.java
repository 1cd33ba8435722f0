/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

    private static final Session currentSession = new Session();

    private final TermsOfService usersTermsOfService = new TermsOfService();
    private final Map<Integer, List<Double>> scores = new HashMap<Integer, List<Double>>();

    public static Session getCurrentSession() {
        return currentSession;
    }

    public TermsOfService getUsersTermsOfService() {
        return usersTermsOfService;
    }

    public void addScore(Score score) {
        if (!scores.containsKey(score.getMode())) {
            scores.put(score.getMode(), new ArrayList<Double>());
        }
        scores.get(score.getMode()).add(score.getResult());
    }

    /** The scores kept for a mode, best first. */
    public List<Double> getScores(Integer mode) {
        List<Double> kept = new ArrayList<Double>();
        if (scores.containsKey(mode)) {
            kept.addAll(scores.get(mode));
        }
        Collections.sort(kept, Collections.reverseOrder());
        return kept;
    }
}
