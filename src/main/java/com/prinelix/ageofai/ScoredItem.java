package com.prinelix.ageofai;

/**
 * One hall of fame entry: the map's key, the result ("Victory" or "Lost") and the score.
 */
public class ScoredItem {
	private final String name;
	private final String result;
	private final int score;

	public ScoredItem(String name, String result, int score) {
		this.name = name;
		this.result = result;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public String getResult() {
		return result;
	}

	public int getScore() {
		return score;
	}
}
