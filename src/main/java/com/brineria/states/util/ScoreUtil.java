package com.brineria.states.util;

/**
 * Scoring rules. A question counts as right only when it was answered right at the first try.
 */
public class ScoreUtil {

	private static final int POINTS_PER_ANSWER = 100;
	private static final int POINTS_PER_SECOND = 10;
	private static final long SECONDS_PER_QUESTION = 10;

	public static int RawScore(int numQuestions, int numIncorrect) {
		return numQuestions - numIncorrect;
	}

	/**
	 * 100 points a right answer, plus 10 points for each whole second that the game took less
	 * than 10 s a question.
	 */
	public static int CalulateScore(long startTime, long endTime, int numQuestions, int numIncorrect) {
		long secondsUnder = Math.max(0, numQuestions * SECONDS_PER_QUESTION - (endTime - startTime) / 1000);
		return RawScore(numQuestions, numIncorrect) * POINTS_PER_ANSWER + (int) secondsUnder * POINTS_PER_SECOND;
	}
}
