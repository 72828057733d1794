/*
 * Callback through which OptionCurveView reports the selected level.
 */
package com.cynetor.btferrari.view;

public interface OptionCurveViewDelegate {
	public void levelChanged(int level);
}
