package com.cynetor.btferrari.delegate;

/**
 * Receives levels from SensitivityGesture, tagged gestureLRId or gestureBFId.
 */
public interface SensitivityDelegate
{
	/**
	 * Event when the sensitivity level changed.
	 * @param level The current level.
	 * @param gestureId The gesture that change the level.
	 */
	public void levelChanged(int level, int gestureId);
}
