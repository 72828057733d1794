/*
 * Two constants, BOTTOM and MIDDLE; the trailing comma adds no third.
 */
package com.landatia.components.util;

/**
 * 推杆初始化位置
 */
public enum JoystickBallStartPositionEnum {
	BOTTOM, MIDDLE,
}
