package com.prinelix.ageofai;

/**
 * A map's difficulty: its number of players, its label (EASY, MEDIUM, HARD or EXPERT) and the
 * label's string.
 */
public class Difficulty {
	private final int playerCount;
	private final String levelName;
	private final int labelResId;

	public Difficulty(int playerCount, String levelName, int labelResId) {
		this.playerCount = playerCount;
		this.levelName = levelName;
		this.labelResId = labelResId;
	}

	public int getPlayerCount() {
		return playerCount;
	}

	public String getLevelName() {
		return levelName;
	}

	public int getLabelResId() {
		return labelResId;
	}
}
