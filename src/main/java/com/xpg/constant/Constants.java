package com.xpg.constant;

/**
 * Ranges of the model values before MathUtil.to255 scales them onto one byte; the midpoint 50
 * becomes 127.5.
 */
public class Constants {
	public static final int MAX_PITCH = 100;
	public static final int MIN_PITCH = 0;
	public static final int MAX_YAW = 100;
	public static final int MIN_YAW = 0;
	public static final int MAX_ROTOR = 100;
	public static final int MIN_ROTOR = 0;
}
