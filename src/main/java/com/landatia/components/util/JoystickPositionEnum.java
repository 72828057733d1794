/*
 * Nine constants that form a three-by-three grid of left, middle and right columns.
 */
package com.landatia.components.util;

/**
 * 操作杆所在位置
 */
public enum JoystickPositionEnum {
	
	  LEFT_DOWN ,LEFT,LEFT_TOP,
	  MIDDLE_TOP,CENTER,MIDDLE_DOWN,
	  RIGHT_DOWN,RIGHT,RIGHT_TOP
}
