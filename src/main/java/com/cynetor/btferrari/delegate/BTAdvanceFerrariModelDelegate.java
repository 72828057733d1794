package com.cynetor.btferrari.delegate;

/**
 * Receives a model's blinking state, keyed by its id.
 */
public interface BTAdvanceFerrariModelDelegate 
{
	/**
	 * For the blinking state of model changed.
	 * @param bulbState The state of the model.
	 * @param modelId The id of the model.
	 */
	public void blinkingStateChanged(int bulbState, int modelId);
}
