/*
 * Orders ScoredItem objects by descending score: scores 5 and 8 give 8 - 5 = 3, so the item scored
 * 8 sorts first.
 */
package com.prinelix.ageofai;

import java.util.Comparator;

public class UnitScoreComparator implements Comparator {
	public int compareItems(ScoredItem item1, ScoredItem item2) {
        return item2.getScore() - item1.getScore();
    }

	@Override
	public int compare(Object first, Object second) {
		ScoredItem item1 = (ScoredItem) first;
		ScoredItem item2 = (ScoredItem) second; 
		return compareItems(item1, item2);
	}
}
