/*
 * Base for the app's screens: keeps the screen on, makes the volume keys control the music stream,
 * and locks the orientation to landscape.
 */
package com.cynetor.btferrari.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

public class BaseActivity extends Activity {

	private static final float TARGET_HEAP_UTILIZATION = 0.85f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Without this, the volume keys would adjust the ringer rather than the music stream while
		// this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// sensor landscape is only available from API 9 on
		if(Build.VERSION.SDK_INT>=9){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
		}
	}

}
