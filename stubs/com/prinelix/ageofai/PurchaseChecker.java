package com.prinelix.ageofai;

/**
 * Stand-in for the app store's purchase answer, which cannot be had here. It answers not
 * purchased; only a test's own call to setPurchased changes that.
 */
public class PurchaseChecker {
	private static boolean purchased = false;

	public static boolean isPurchased() {
		return purchased;
	}

	static void setPurchased(boolean value) {
		purchased = value;
	}
}
