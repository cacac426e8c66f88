package com.prinelix.ageofai;

/**
 * One predefined map of the map list: its key (the map file's name), raw map file, name string,
 * difficulty, list position, whether it is free, and whether it is unlocked with the full version.
 */
public class MapInfo {
	private final String key;
	private final int id;
	private final int nameResId;
	private final Difficulty difficulty;
	private final int index;
	private final boolean free;
	private final boolean unlockableByRating;

	public MapInfo(String key, int id, int nameResId, Difficulty difficulty, int index, boolean free) {
		this(key, id, nameResId, difficulty, index, free, false);
	}

	public MapInfo(String key, int id, int nameResId, Difficulty difficulty, int index, boolean free, boolean unlockableByRating) {
		this.key = key;
		this.id = id;
		this.nameResId = nameResId;
		this.difficulty = difficulty;
		this.index = index;
		this.free = free;
		this.unlockableByRating = unlockableByRating;
	}

	public String getKey() {
		return key;
	}

	/**
	 * The raw map resource.
	 */
	public int getId() {
		return id;
	}

	public int getNameResId() {
		return nameResId;
	}

	public Difficulty getDifficulty() {
		return difficulty;
	}

	public int getIndex() {
		return index;
	}

	public boolean isFree() {
		return free;
	}

	public boolean isUnlockableByRating() {
		return unlockableByRating;
	}
}
