/*
 * Three constants, LEFT, MIDDLE and RIGHT, with no fields or methods.
 */
package com.landatia.components.util;

public enum FlySidePositionEnum {
	LEFT, MIDDLE, RIGHT
}
