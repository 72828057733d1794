package com.cynetor.btferrari.delegate;

/**
 * Receives a model's blinking state: the levels of its left and right indicator lamps.
 */
public interface BTAdvanceFerrariModelDelegate 
{
	/**
	 * For the blinking state of model changed.
	 * @param leftLight The left indicator's lamp level, 0 or 1.
	 * @param rightLight The right indicator's lamp level, 0 or 1.
	 */
	public void blinkingStateChanged(int leftLight, int rightLight);
}
