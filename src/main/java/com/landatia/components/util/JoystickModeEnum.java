/*
 * Three constants: HORIZONTAL_MODE, SQURE_MODE and VERTICALITY_MODE, with no other members.
 */
package com.landatia.components.util;

/**
 * 操作杆模式选择
 */
public enum JoystickModeEnum {
	HORIZONTAL_MODE, SQURE_MODE, VERTICALITY_MODE,

}
