package com.cynetor.btferrari.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DebugUtil {

	/**
	 * The versionName of this app's package, as the manifest gives it. Empty when the package
	 * manager cannot find the package.
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
