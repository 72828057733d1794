package com.cynetor.btferrari.bluetooth.util;

import android.content.Context;
import android.widget.Toast;

public class MsgUtil {

	/**
	 * Shows msg as a toast for duration, Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void showMsg(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
