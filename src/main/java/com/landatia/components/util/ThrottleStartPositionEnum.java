/*
 * Three constants with ordinals BOTTOM 0, MIDDLE 1 and TOP 2.
 */
package com.landatia.components.util;

/**
 * 油门杆所在位置,相对于整个游戏界面，上边，中间，下边
 */
public enum ThrottleStartPositionEnum {
	BOTTOM, MIDDLE, TOP 
}
