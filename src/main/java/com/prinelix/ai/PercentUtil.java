/*
 * Integer percent helpers; division truncates, e.g. percentOf(60, 33) = 1980/100 = 19.
 */
package com.prinelix.ai;

public class PercentUtil {
	public static int percentOf(int p, int val) {
		return p * val / 100;
	}

	public static int plusPercent(int p, int val) {
		return percentOf(p, val) + val;
	}

	public static int minusPercent(int p, int val) {
		return val - percentOf(p, val);
	}

	public static int toPercent(int part, int whole) {
		Logger.assertTrue(whole != 0, "Attempting to compute percent from 0.");
		// Returns 0 when whole is 0, after the assertion.
		return whole != 0 ? (part * 100/whole) : 0;
	}

	/**
	 * Inverse of minusPercent: scaleFromPercent(20, 80) = 8000/80 = 100; 100 percent asserts and
	 * returns 0.
	 */
	public static int scaleFromPercent(int percent, int lessVal) {
		Logger.assertTrue(percent != 100, "Attempting to compute value before subtract of 100 percent.");
		return percent != 100 ? (lessVal * 100) / (100 - percent) : 0;
	}
}
