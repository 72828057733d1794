package com.xpg.util;

public class MathUtil {

	/**
	 * Maps 0..max linearly onto 0..255, unrounded, so to255(50, 100) is 127.5.
	 */
	public static float to255(float value, float max) {
		return value * 255 / max;
	}
}
