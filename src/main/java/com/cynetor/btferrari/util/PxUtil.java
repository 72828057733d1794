package com.cynetor.btferrari.util;

import android.content.Context;

public class PxUtil {

	/**
	 * Converts dp to whole pixels for the screen's density, rounding to the nearest pixel in both
	 * directions, so -2 dp at density 1.5 gives -3 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
	}
}
