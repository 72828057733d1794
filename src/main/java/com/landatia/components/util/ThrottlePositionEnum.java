/*
 * Three constants with ordinals LEFT 0, MIDDLE 1 and RIGHT 2.
 */
package com.landatia.components.util;

/**
 * 油门杆所在位置,相对于整个游戏界面，左或者右
 */
public enum ThrottlePositionEnum {
	LEFT, MIDDLE, RIGHT
}
