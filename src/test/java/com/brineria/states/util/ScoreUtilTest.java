package com.brineria.states.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The edges of the scoring rules: 100 a right answer, 10 a second under 10 s a question. */
public class ScoreUtilTest {

    @Test
    public void everyQuestionMissedLeavesTheTimeBonusAlone() {
        assertEquals(0, ScoreUtil.RawScore(10, 10));
        // 40 s for 10 questions: 60 s under the 100 s allowed
        assertEquals(600, ScoreUtil.CalulateScore(1000, 41000, 10, 10));
        assertEquals(0, ScoreUtil.CalulateScore(0, 500000, 10, 10));
    }

    @Test
    public void aGameSlowerThanTheBonusAllowsScoresItsRightAnswersAlone() {
        assertEquals(710, ScoreUtil.CalulateScore(0, 99000, 10, 3));
        assertEquals(700, ScoreUtil.CalulateScore(0, 100000, 10, 3));
        assertEquals(700, ScoreUtil.CalulateScore(0, 500000, 10, 3));
    }
}
