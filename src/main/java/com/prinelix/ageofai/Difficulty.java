package com.prinelix.ageofai;

/**
 * A map's difficulty: its number of players, its label (EASY, MEDIUM, HARD or EXPERT) and the
 * label's string.
 */
public class Difficulty {
	private final int playerCount;
	private final String sizeName;
	private final int labelResId;

	public Difficulty(int playerCount, String sizeName, int labelResId) {
		this.playerCount = playerCount;
		this.sizeName = sizeName;
		this.labelResId = labelResId;
	}

	public int getPlayerCount() {
		return playerCount;
	}

	public String getSizeName() {
		return sizeName;
	}

	public int getLabelResId() {
		return labelResId;
	}
}
