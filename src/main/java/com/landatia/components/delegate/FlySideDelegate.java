/*
 * Callback interface notified when a touch begins and when it is released.
 */
package com.landatia.components.delegate;

public interface FlySideDelegate {
	void touchBegan();
	void touchReleased();
}
