/*
 * Wraps a SharedPreferences file in static state shared by every caller. init binds the
 * preferences to any named file, while getInstance binds them to the fixed FILE_NAME and also
 * stores a Context. One of the two must run before any read or save method, or settings and editor
 * are null and those calls throw. Every save commits at once, and vibrator consults the stored
 * vibration flag before using the saved Context.
 */
package com.cynetor.btferrari.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

public class SavedSettings {

	/**
	 * One editor is created per binding and reused by every save until the next init or
	 * getInstance call.
	 */
	private static SharedPreferences.Editor editor = null;
	private static SharedPreferences settings = null;

	private static final String SENS_FWD_PATH = "forwardsensitivity";
	private static final String SENS_TRN_PATH = "turningsensitivity";

	public final static String CURVE_LEVEL = "curveLevel";
	public final static String CURVE_Joystick_LEVEL = "joystick_curveLevel";
	public final static String SENSITIVITY = "sensLevel";
	public final static String BF_SENSITIVITY = "bfLevel";
	public final static String LR_SENSITIVITY = "lrLevel";
	public final static String SETTING_NAME = "BTFerrari";
	public final static String SOUND = "soundOn";
	public final static String VIBRATION = "vibOn";
	public final static String SPRING_LOADED = "sprOn";
	public final static String IS_STOP = "isStop";
	public final static String CONTROLLER_VER = "controllerVersion";
	public final static String START_APP = "start_app";
	public final static String OPTION_ACC = "option_acc";
	public final static String OPTION_Joystack_ACC = "option_joystack_acc";
	public final static String CONTROL_MODE = "ctrlMode";
	public final static String CONTROL_MODE_DIR = "ctrlModeDir";
	public final static String CONTROL_MODE_ID = "controlModeId";
	public final static int CONTROLLER_V1 = 1;
	public final static int CONTROLLER_V2 = 2;

	/**
	 * The single instance keeps no state of its own; its methods work on the static fields.
	 */
	private static SavedSettings instance;
	private static Context context;

	private static final String FILE_NAME = "BTFerrari";

	protected static Object getInstance;

	public static void init(Activity activity, String fileName) {
		// Mode 0 is Context.MODE_PRIVATE.
		settings = activity.getSharedPreferences(fileName, 0);
		editor = settings.edit();
	}

	public static SavedSettings getInstance(Context activity) {
		if (instance == null)
			instance = new SavedSettings();

		// Each call replaces the saved Context and rebinds to FILE_NAME, overriding any file
		// chosen by init.
		context = activity;
		settings = activity.getSharedPreferences(FILE_NAME, 0);
		editor = settings.edit();
		return instance;
	}

	public static int readForwardSensitivity(int defValue) {
		return settings.getInt(SENS_FWD_PATH, defValue);
	}

	public static int readTurningSensitivity(int defValue) {
		return settings.getInt(SENS_TRN_PATH, defValue);
	}

	public static void saveForwardSensitivity(int value) {
		editor.putInt(SENS_FWD_PATH, value);
		// commit writes synchronously, so the value is stored on disk when this returns.
		editor.commit();
	}

	public static void saveTurningSensitivity(int value) {
		editor.putInt(SENS_TRN_PATH, value);
		editor.commit();
	}

	public void saveDataByKey(String path, String value) {
		editor.putString(path, value);
		editor.commit();
	}

	public void saveDataByKey(String path, int value) {
		editor.putInt(path, value);
		editor.commit();
	}

	public String getDataByKey(String path, String defValue) {
		return settings.getString(path, defValue);
	}

	public int getDataByKey(String path, int defValue) {
		return settings.getInt(path, defValue);
	}

	/**
	 * Milliseconds alternating wait and buzz: wait 100, buzz 20, wait 100, buzz 60, wait 100, buzz
	 * 60.
	 */
	public static final long[] VIB_PATTERN = { 100, 20, 100, 60, 100, 60 };

	public void vibrator(long[] vibrator) {
		// 振动开关默认开启
		if (getDataByKey(VIBRATION, 1) == 1) {
			Vibrator vibrate = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// A repeat index of -1 plays the pattern once.
			vibrate.vibrate(vibrator, -1);
		}
	}

	public static void recycleContext() {
		// After this, vibrator needs another getInstance call before vibration can run, since it
		// reads context.
		context = null;
	}
}
