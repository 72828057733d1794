/*
 * Callback interface with a float x/y value change and an integer trimer change.
 */
package com.landatia.components.delegate;

import android.view.View;

public interface ViewDelegate {
	void valueChanged(View v, float x, float y);

	void trimerChanged(View v, int i);


}
