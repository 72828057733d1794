/*
 * Callback interface with click and touch notifications, each carrying its view.
 */
package com.landatia.components.delegate;

import android.view.View;

public interface MultipointButtonListener {
	void onMultipointClickListener(View v);
	void onMultipointTouchListener(View v);

}
