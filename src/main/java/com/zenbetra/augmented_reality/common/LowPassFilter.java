package com.zenbetra.augmented_reality.common;

/**
 * Smooths sensor readings: each value moves from the previous reading toward the current one by a
 * share that grows with the size of the change.
 */
public class LowPassFilter {

	/**
	 * The share taken of a change smaller than low.
	 */
	static final float SMALL_SHARE = 0.1f;

	/**
	 * A change smaller than low moves the value by SMALL_SHARE of it, a change larger than high is
	 * taken whole, and in between the share rises in proportion from SMALL_SHARE to 1.
	 */
	public static float[] filter(float low, float high, float[] current,
			float[] previous) {
		float[] result = new float[current.length];
		for (int i = 0; i < current.length; i++) {
			float change = Math.abs(current[i] - previous[i]);
			float share;
			if (change < low) {
				share = SMALL_SHARE;
			} else if (change > high) {
				share = 1;
			} else {
				share = SMALL_SHARE + (1 - SMALL_SHARE) * (change - low) / (high - low);
			}
			result[i] = previous[i] + share * (current[i] - previous[i]);
		}
		return result;
	}
}
