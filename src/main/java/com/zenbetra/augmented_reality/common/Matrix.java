package com.zenbetra.augmented_reality.common;

/**
 * A 3x3 float matrix, row by row.
 */
public class Matrix {

	private final float[] m = new float[9];

	public Matrix() {
		toIdentity();
	}

	public void set(float a1, float a2, float a3, float b1, float b2, float b3,
			float c1, float c2, float c3) {
		m[0] = a1;
		m[1] = a2;
		m[2] = a3;
		m[3] = b1;
		m[4] = b2;
		m[5] = b3;
		m[6] = c1;
		m[7] = c2;
		m[8] = c3;
	}

	public void set(Matrix other) {
		System.arraycopy(other.m, 0, m, 0, 9);
	}

	public void toIdentity() {
		set(1, 0, 0, 0, 1, 0, 0, 0, 1);
	}

	/**
	 * Makes this matrix this x n.
	 */
	public void prod(Matrix n) {
		float[] r = new float[9];
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				r[row * 3 + col] = m[row * 3] * n.m[col] + m[row * 3 + 1]
						* n.m[3 + col] + m[row * 3 + 2] * n.m[6 + col];
			}
		}
		System.arraycopy(r, 0, m, 0, 9);
	}

	/**
	 * Makes this matrix its inverse; a singular matrix has none and stays as it is.
	 */
	public void invert() {
		float c0 = m[4] * m[8] - m[5] * m[7];
		float c1 = m[5] * m[6] - m[3] * m[8];
		float c2 = m[3] * m[7] - m[4] * m[6];
		float det = m[0] * c0 + m[1] * c1 + m[2] * c2;
		if (det == 0) {
			return;
		}
		set(c0 / det, (m[2] * m[7] - m[1] * m[8]) / det,
				(m[1] * m[5] - m[2] * m[4]) / det, c1 / det,
				(m[0] * m[8] - m[2] * m[6]) / det,
				(m[2] * m[3] - m[0] * m[5]) / det, c2 / det,
				(m[1] * m[6] - m[0] * m[7]) / det,
				(m[0] * m[4] - m[1] * m[3]) / det);
	}

	/**
	 * Returns this x v for a column vector v of three values.
	 */
	public float[] transform(float[] v) {
		return new float[] { m[0] * v[0] + m[1] * v[1] + m[2] * v[2],
				m[3] * v[0] + m[4] * v[1] + m[5] * v[2],
				m[6] * v[0] + m[7] * v[1] + m[8] * v[2] };
	}
}
