/*
 * Callback interface with five no-argument notifications: three clicks, press and release.
 */
package com.landatia.components.delegate;

public interface TrimerEventListener {

	void middleOnClick();

	void leftButtonOnClick();

	void rightButtonOnClick();

	void actionDown();

	void actionUp();

}
