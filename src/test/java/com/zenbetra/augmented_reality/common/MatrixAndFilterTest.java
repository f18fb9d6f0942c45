package com.zenbetra.augmented_reality.common;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules that place the markers: matrix products and inverses, and the sensor smoothing. */
public class MatrixAndFilterTest {

	static void assertVector(float[] expected, float[] actual) {
		assertArrayEquals(expected, actual, 1e-5f);
	}

	@Test
	public void prodMultipliesOnTheRightAndInvertUndoes() {
		Matrix swapXY = new Matrix();
		swapXY.set(0, 1, 0, 1, 0, 0, 0, 0, 1);
		Matrix scale = new Matrix();
		scale.set(2, 0, 0, 0, 3, 0, 0, 0, 4);
		Matrix m = new Matrix();
		m.set(scale);
		m.prod(swapXY);
		// (scale x swap) v swaps first, then scales.
		assertVector(new float[] { 4, 3, 12 }, m.transform(new float[] { 1, 2, 3 }));

		m.invert();
		assertVector(new float[] { 1, 2, 3 }, m.transform(new float[] { 4, 3, 12 }));

		Matrix singular = new Matrix();
		singular.set(1, 2, 3, 2, 4, 6, 0, 0, 1);
		singular.invert();
		assertVector(new float[] { 1, 2, 0 }, singular.transform(new float[] { 1, 0, 0 }));
	}

	@Test
	public void filterMovesBySizeOfTheChange() {
		float[] previous = { 10, 10, 10 };
		float[] result = LowPassFilter.filter(2, 4, new float[] { 11, 20, 13 }, previous);
		assertEquals(10.1f, result[0], 1e-5f);
		assertEquals(20f, result[1], 1e-5f);
		// A change of 3, half way between low and high, takes 0.1 + 0.9 / 2 of it.
		assertEquals(10 + 3 * 0.55f, result[2], 1e-5f);

		float[] steady = previous;
		for (int i = 0; i < 200; i++) {
			steady = LowPassFilter.filter(2, 4, new float[] { 11, 11, 11 }, steady);
		}
		assertVector(new float[] { 11, 11, 11 }, steady);
	}
}
