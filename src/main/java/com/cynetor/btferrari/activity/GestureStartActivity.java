/*
 * Calibration screen for gesture steering. The activity listens to the accelerometer and takes the
 * first x reading, or the first one after the idle button, as a zero baseline. It then draws the
 * tilt relative to that baseline on two vertical joystick grids. The start button passes the
 * baseline and screen rotation to GestureViewActivity and closes this screen. onResume registers
 * the activity as delegate of AccelerometerManager and MobileController, and onPause clears both
 * delegates; a Bluetooth disconnect drops every connection and shows a warning overlay leading
 * back to TitleActivity.
 */
package com.cynetor.btferrari.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.btferrari.constant.BTFerrariConstants;
import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.btferrari.util.PxUtil;
import com.cynetor.btferrari.view.WarningView;
import com.cynetor.ferraribt.R;
import com.xpg.manager.AccelerometerManager;
import com.xpg.manager.MobileController;
import com.xpg.manager.MobileControllerDelegate;
import com.landatia.components.delegate.AccelerometerManagerDelegate;
import com.landatia.components.util.JoystickBallStartPositionEnum;
import com.landatia.components.util.JoystickModeEnum;
import com.landatia.components.util.JoystickPositionEnum;
import com.landatia.components.view.JoyStickModleView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GestureStartActivity extends BaseActivity implements AccelerometerManagerDelegate, MobileControllerDelegate {

	private Button backBtn = null;
	private Button startBtn = null;
	private Button idleBtn = null;

	private JoyStickModleView rightGridView;
	private JoyStickModleView leftGridView;

	private RelativeLayout innerLayout;
	private Display display, defaultDisplay;

	/**
	 * Overlay kept invisible until connectionWasDisconnected shows it; tapping it opens
	 * TitleActivity and finishes this screen.
	 */
	private WarningView warningView_blue;

	/**
	 * Zero baseline for tilt: the x reading taken while idleOn is true, after the ROTATION_270
	 * sign flip, and handed to GestureViewActivity as the ACC_X extra.
	 */
	private float accelermeterX;

	private boolean acclermoterOn = true;
	/**
	 * Set only by the start button, so onPause frees the warning overlay's resources only when
	 * this screen is being left for GestureViewActivity.
	 */
	private boolean canRecycle = false;
	/**
	 * Starts true so the very first sample becomes the baseline; the idle button sets it again so
	 * the next sample recalibrates.
	 */
	private boolean idleOn = true;
	
	private Timer keepConnectionTimer;
	private TimerTask keepConnectionTimerTask;
	
	/**
	 * Any message, whatever its what value, is handled as a disconnect; the no-argument Handler
	 * binds to the Looper of the thread that builds the activity, so the timer task's message runs
	 * connectionWasDisconnected there rather than on the Timer thread.
	 */
	private Handler bluetooth_handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			connectionWasDisconnected();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_start_view);
		initView();
		// Same default display that initView already stored in display; updateAccelerometer and
		// the start button read its rotation.
		defaultDisplay = getWindowManager().getDefaultDisplay();
	}

	public void onResume() {
		super.onResume();
		
		// Enable or start Accelerometer
		AccelerometerManager.defalutManager().setDelegate(this, this).startUpdate();
		MobileController.defaultController().setDelegate(this);
		MobileController.defaultController().startReceiveData();
	}

	public void switchAccelerometer(boolean flag) {
		if (flag)
			AccelerometerManager.defalutManager().startUpdate();
		else
			AccelerometerManager.defalutManager().stopUpdate();
	}

	public void initView() {

		display = getWindowManager().getDefaultDisplay();
		innerLayout = new RelativeLayout(this);
		// The overlay layout is sized to the whole display and added on top of the inflated
		// layout; both grids and the warning view are placed inside it.
		addContentView(innerLayout, new ViewGroup.LayoutParams(display.getWidth(), display.getHeight()));

		backBtn = (Button) findViewById(R.id.gesture_start_backBtn);
		startBtn = (Button) findViewById(R.id.gesture_startBtn);
		idleBtn = (Button) findViewById(R.id.gesture_idleBtn);

		backBtn.setOnClickListener(listener);
		startBtn.setOnClickListener(listener);
		idleBtn.setOnClickListener(listener);
		
		// One empty RectF is passed to both grids.
		RectF rf = new RectF(0, 0, 0, 0);
		leftGridView = new JoyStickModleView(this, rf);

		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(display.getWidth(), display.getHeight());

		// Negative margins push the grid past the layout edges; the right grid uses different
		// offsets.
		param1.setMargins(-PxUtil.dip2px(this, 2), 0, -PxUtil.dip2px(this, 50), 0);

		leftGridView.initBitmap(BTFerrariConstants.getBitmapCache(this, R.drawable.set_zero_left_grid),
				BTFerrariConstants.getBitmapCache(this, R.drawable.set_zero_red_dot));
		leftGridView.addToView(innerLayout, param1);

		leftGridView.setPadding(-6, 0);

		leftGridView.setAttribute(JoystickPositionEnum.LEFT, JoystickModeEnum.VERTICALITY_MODE,
				JoystickBallStartPositionEnum.MIDDLE);

		// Both grids share the tolerance and the -9 to 9 pitch range that the values from
		// updateAccelerometer are drawn against.
		leftGridView.setTolerance(1.02f);
		leftGridView.setPitchValueRange(-9, 9);
		
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(display.getWidth(), display.getHeight());
		param2.setMargins(PxUtil.dip2px(this, 2), 0, -PxUtil.dip2px(this, 25), 0);

		rightGridView = new JoyStickModleView(this, rf);

		rightGridView.initBitmap(BTFerrariConstants.getBitmapCache(this, R.drawable.set_zero_right_grid),
				BTFerrariConstants.getBitmapCache(this, R.drawable.set_zero_red_dot));
		rightGridView.addToView(innerLayout, param2);
		rightGridView.setPadding(4, 0);
		rightGridView.setAttribute(JoystickPositionEnum.RIGHT, JoystickModeEnum.VERTICALITY_MODE,
				JoystickBallStartPositionEnum.MIDDLE);
		rightGridView.setTolerance(1.02f);
		rightGridView.setPitchValueRange(-9, 9);
		
		warningView_blue = new WarningView(this, display, R.drawable.warning_bluetooth_background);
		warningView_blue.setVisibility(View.INVISIBLE);
		warningView_blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GestureStartActivity.this, TitleActivity.class);
				startActivity(intent);
				finish();
			}
		});
		RelativeLayout.LayoutParams warningParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		innerLayout.addView(warningView_blue, warningParams);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		leftGridView.recycleBitmap();
		rightGridView.recycleBitmap();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling the keep-connection timer here keeps its pending task from firing a
		// disconnect after the screen is paused.
		stopKeepConnectionTimer();
		
		// Disable or stop Accelerometer
		AccelerometerManager.defalutManager().setDelegate(null, null).stopUpdate();
		SavedSettings.recycleContext();
		AudioPlayer.recycleContext();
		MobileController.defaultController().stopReceiveData();
		MobileController.defaultController().setDelegate(null);

		// Only true after the start button, which also finishes the activity.
		if (canRecycle == true) {
			warningView_blue.recycleResource();
			System.gc();
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Stops accelerometer updates directly, on top of the stop that onPause performs.
		acclermoterOn = false;
		switchAccelerometer(acclermoterOn);
		finish();
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Button button = (Button) v;
			Intent intent = new Intent();
			switch (button.getId()) {
			case R.id.gesture_start_backBtn:
				// onBackPressed finishes the activity before the back sound is requested.
				onBackPressed();
				AudioPlayer.getInstance(GestureStartActivity.this).playSoundPool(AudioPlayer.backID);
				break;
			case R.id.gesture_idleBtn:
				AudioPlayer.getInstance(GestureStartActivity.this).playSoundPool(AudioPlayer.selectID);
				// The baseline is not changed here; it is retaken from the next accelerometer
				// sample.
				idleOn = true;
				break;
			case R.id.gesture_startBtn:

				// Rotation and baseline travel as the Rotation and ACC_X extras; CLEAR_TOP removes
				// any activities above an existing GestureViewActivity instance.
				int rotation = defaultDisplay.getRotation();
				intent.putExtra("Rotation", rotation);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.setClass(GestureStartActivity.this, GestureViewActivity.class);
				intent.putExtra("ACC_X", accelermeterX);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
				// Set before finish so the onPause that follows releases the warning overlay.
				canRecycle = true;
				SavedSettings.getInstance(GestureStartActivity.this).vibrator(SavedSettings.VIB_PATTERN);
				AudioPlayer.getInstance(GestureStartActivity.this).playSoundPool(AudioPlayer.enzoStartID);
				finish();
				break;
			}
		}
	};

	@Override
	public void updateAccelerometer(float x, float y, float z) {

		float temp;
		// In ROTATION_270 the axes point the opposite way from ROTATION_90, so x and y are negated
		// to keep the tilt direction the same.
		if (defaultDisplay.getRotation() == Surface.ROTATION_270) {
				x = -x;
				y = -y;
			}

		if (idleOn) {
			accelermeterX = x;
			idleOn = false;
		}
		// temp is the distance from the baseline to the 10 limit on its own side, that is 10 minus
		// the baseline's magnitude.
		if (accelermeterX > 0)
			temp = 10 - accelermeterX;
		else
			temp = 10 + accelermeterX;

		// Example: baseline 2 and reading 6 give temp 8 and offset 4, scaled to 10*4/8 = 5, so
		// both grids get pitch -5; the int cast truncates toward zero, so a scaled 0.9 gives 0.
		x -= accelermeterX;
		x = 10 * x / temp;

		// Rotation is fixed at 0 and both grids receive the same pitch, so they move together.
		leftGridView.setRotationAndPitch(0, (int) -x);
		rightGridView.setRotationAndPitch(0, (int) -x);

		leftGridView.invalidate();
		rightGridView.invalidate();
	}

	@Override
	public void connectionWasSetup(boolean isSuccess) {
		
	}

	@Override
	public void connectionWasDisconnected() {
		// Every connection is dropped before the warning overlay is shown.
		ConnectionManager.getIntanse().disconnectionAll();
		warningView_blue.setVisibility(View.VISIBLE);
	}

	@Override
	public void receiveData(Map<String, Object> data) {
		
	}

	@Override
	public void updateAcceration(float xAcc, float yAcc, float zAcc) {
		
	}
	
	/**
	 * Arms a one-shot check: unless stopKeepConnectionTimer runs within 8000 ms, the task posts a
	 * message that calls connectionWasDisconnected. While a timer exists, further calls schedule
	 * nothing new.
	 */
	public void startKeepConnectionTimer(){
		if(keepConnectionTimerTask == null){
		keepConnectionTimerTask = new TimerTask() {
			@Override
			public void run() {
				bluetooth_handler.sendEmptyMessage(0);
				
			}
		};
		}
		if(keepConnectionTimer == null){
			// The timer runs on a daemon thread.
			keepConnectionTimer = new Timer(true);
			keepConnectionTimer.schedule(keepConnectionTimerTask, 8000L);
		}
	}

	/**
	 * Both are cancelled and set to null, so the next start builds a fresh Timer and TimerTask,
	 * because a cancelled one cannot be scheduled again.
	 */
	public void stopKeepConnectionTimer() {
		if (keepConnectionTimer != null) {
			keepConnectionTimer.cancel();
			keepConnectionTimer = null;
		}
		if (keepConnectionTimerTask != null) {
			keepConnectionTimerTask.cancel();
			keepConnectionTimerTask = null;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
