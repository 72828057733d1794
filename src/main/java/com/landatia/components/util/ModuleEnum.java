/*
 * Two constants, CursorTrimerView and ScrollTrimerView, with no further state.
 */
package com.landatia.components.util;

public enum ModuleEnum {
	
	
	CursorTrimerView, ScrollTrimerView
}
