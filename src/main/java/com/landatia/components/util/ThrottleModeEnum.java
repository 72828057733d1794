/*
 * Two constants, VERTICALITY_MODE (ordinal 0) and HORIZONTAL_MODE (ordinal 1), in that order.
 */
package com.landatia.components.util;

/**
 * 油门模式选择
 */
public enum ThrottleModeEnum {
	VERTICALITY_MODE, HORIZONTAL_MODE,
}
