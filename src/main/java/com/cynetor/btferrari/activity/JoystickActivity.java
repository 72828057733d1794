/*
 * Runs the joystick driving screen. It lays out indicator, oil and meter images around a
 * JoystickView, passes throttle, steering and trim readings to the heliModel filters and to
 * BTAdvanceFerrariModel, and plays sounds and vibration for acceleration, braking, drift and the
 * buttons. Touch and model events arrive through the implemented listener interfaces.
 * java.util.Timer tasks for blinking indicators, low battery, strike warnings and connection loss
 * post messages to one Handler, so view changes happen on the thread that built the activity. Head
 * and warning light states go to OptionActivity and back as intent extras and are sent to the
 * model again on each resume, while sending starts in onResume and stops in onPause, onStop and on
 * a strike.
 */
package com.cynetor.btferrari.activity;

import Constant.XPGConstant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.btferrari.constant.BTFerrariConstants;
import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.btferrari.delegate.BTAdvanceFerrariModelDelegate;
import com.cynetor.btferrari.model.BTAdvanceFerrariModel;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.btferrari.util.PxUtil;
import com.cynetor.btferrari.view.JoystickView;
import com.cynetor.btferrari.view.WarningView;
import com.cynetor.ferraribt.R;
import com.xpg.GameActivity;
import com.landatia.components.delegate.AccelerationListener;
import com.landatia.components.delegate.MultipointButtonListener;
import com.landatia.components.delegate.ViewDelegate;
import com.landatia.components.view.AnimationPointerView;
import com.landatia.components.view.JoyStickModleView;
import com.landatia.components.view.MultipointButtonView;
import com.landatia.components.view.PercentView;
import com.landatia.components.view.ScrollTrimerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class JoystickActivity extends GameActivity implements ViewDelegate,
		MultipointButtonListener, BTAdvanceFerrariModelDelegate,
		AccelerationListener

{
	/**
	 * Message codes handled by handler; MSG_WHAT_BLUEDISCONNECTED comes from the keep-connection
	 * timer and makes handleMessage call connectionWasDisconnected.
	 */
	private final static int MSG_WHAT_BLUEDISCONNECTED = 0;
	/**
	 * Must stay 1, and MSG_WHAT_NOTLEFTORRIGHT must stay 2: the blink task sends (i ^= 1) + 1,
	 * which alternates between exactly these two codes.
	 */
	private final static int MSG_WHAT_TURNLEFTORRIGHT = 1;
	private final static int MSG_WHAT_NOTLEFTORRIGHT = 2;
	/**
	 * Sent by the strike timer two seconds after a strike to hide strikeWarningView and make the
	 * joystick touchable again.
	 */
	private final static int MSG_WHAT_WARNINGDISMISS = 3;
	/**
	 * Sent once a second while the battery reading is at or below 10, to toggle the low-oil light
	 * icon.
	 */
	private final static int MSG_WHAT_OILSTATECHANGE = 4;

	private final static int BUTTON_MARGIN = 25;

	// values
	private Context context;
	/**
	 * Gates the release of the warning views' resources in onPause; it starts false.
	 */
	private boolean canRecycle = false;
	/**
	 * Read from SavedSettings under controlModeId (default 0) just before OptionActivity opens,
	 * and passed on as an extra.
	 */
	private int controlModeId;
	/**
	 * Rotation taken from the Rotation extra on API 9 and above (ROTATION_0 when absent), kept so
	 * it can be handed back to OptionActivity.
	 */
	private int rotation;

	// Views
	private RelativeLayout mainLayout = null;
	/**
	 * warningView_blue covers the screen after a connection loss and leads to TitleActivity when
	 * tapped; strikeWarningView covers it for two seconds after a strike.
	 */
	private WarningView warningView_blue,strikeWarningView;
	private JoystickView joystickView = null;
	private JoyStickModleView throttleView = null;
	private JoyStickModleView directionView = null;
	private ScrollTrimerView trimerView = null;
	/**
	 * The oil meter needle follows the throttle reading; accMeterView follows the acceleration
	 * reported by throttleView.
	 */
	private AnimationPointerView oilMeterView, accMeterView;
	private MultipointButtonView leftDirLightBtn;
	private MultipointButtonView rightDirLightBtn;
	private MultipointButtonView headLightBtn;
	private MultipointButtonView warnLightBtn;
	private MultipointButtonView hornBtn;
	private MultipointButtonView backBtn, optionBtn;
	private JoyStickModleView leftGridView;
	private JoyStickModleView rightGridView;
	/**
	 * Needles that swing at random while the throttle is away from MID_PITCH and ease back to 0
	 * when it returns.
	 */
	private AnimationPointerView randomMeterView1;
	private AnimationPointerView randomMeterView2;
	private Display display = null;

	private PercentView oilView;
	private ImageView randomMeterBgView;
	private ImageView oilSymbol;

	// Model
	private BTAdvanceFerrariModel bTModel;

	// Display btn-state
	private boolean leftDirLightBtnOn = false;
	private boolean rightDirLightBtnOn = false;
	/**
	 * Button states as this screen shows them; headLightBtnOn and warnLightBtnOn also travel as
	 * intent extras to OptionActivity and back, so they survive this screen being finished and
	 * opened again.
	 */
	private boolean headLightBtnOn = false;
	private boolean warnLightBtnOn = false;
	private boolean hornBtnOn = false;

	// flags
	private boolean canSecondAcc = true;
	/**
	 * Set when steering lights an indicator, so that a return to exactly MID_ROTATION turns the
	 * lights off once per turn.
	 */
	private boolean isTurnLeftOrRight = false;
	/**
	 * Follows the rotation notice from directionView: true on value 1, false on value 0.
	 */
	private boolean rotationState = false;
	/**
	 * True while the random needles are idle; flipped so that each throttle excursion from
	 * MID_PITCH starts them once and each return stops them once.
	 */
	private boolean canStartRandomAnim = true;

	// Led stream
	private ImageView leftDarkIcon;
	private ImageView rightDarkIcon;
	private ImageView leftLightIcon;
	private ImageView rightLightIcon;
	private ImageView oilDarkIcon;
	private ImageView oilLightIcon;
	/**
	 * Blink phase, toggled between 0 and 1 by the blink task and reset to 0 whenever a new task is
	 * created.
	 */
	private int i = 0;
	/**
	 * Which indicator the blink messages light: 1 left, 2 right, -1 none after stopLeftRightAnim.
	 */
	private int leftRight = 0;

	// for pointerView animation
	private float prePointerValue = 0.0f;
	/**
	 * Previous throttle and steering readings, compared with new ones to detect braking and to
	 * test for full steering lock.
	 */
	private float prePitch = XPGConstant.MID_PITCH;
	private float preRotation = XPGConstant.MID_ROTATION;
	/**
	 * Volatile because the delayed brake-release thread reads it to see whether a new brake came
	 * in the meantime.
	 */
	private volatile boolean breakLightOn = false;
	/**
	 * Each drift sound plays once, then is armed again only when steering moves to the opposite
	 * side of MID_ROTATION.
	 */
	private boolean canSoundDriftLeft = true;
	private boolean canSoundDriftRight = true;
	/**
	 * continueVib marks an acceleration still running, so the next release vibrates once. firstAcc
	 * turns false after accelerate notices 0 or 1 and true again when a value 2 notice handles it,
	 * so that handling runs once. firstDec lets one later value 2 decelerate vibrate.
	 */
	private boolean continueVib = false;
	private boolean firstAcc = true;
	private boolean firstDec = true;

	/**
	 * Set by the strike timer once the warning is hidden; while it is set, sending restarts only
	 * when the throttle comes back within 10 of MID_PITCH, and the flag then clears.
	 */
	private boolean isStrike = false;

	/**
	 * Repeating 500 ms blink timer for the turn indicators; null when no blink runs.
	 */
	private Timer leftRightTimer;

	private TimerTask leftRightTimerTask;
	/**
	 * One-shot 8 second timer that reports a disconnection unless it is stopped first.
	 */
	private Timer keepConnectionTimer;
	private TimerTask keepConnectionTimerTask;
	/**
	 * battrey_timer repeats the low-battery blink and sound; warning_timer hides the strike
	 * warning after two seconds.
	 */
	private Timer battrey_timer, warning_timer;
	/**
	 * Throttle value 70% of the way from MID_PITCH to MAX_PITCH, computed in onCreate.
	 */
	float pitchUpValue07;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 2,
				"Cynetor BTFerrari");

		// SCREEN_ORIENTATION_REVERSE_LANDSCAPE exists from API 9. ROTATION_90 and ROTATION_0
		// request landscape and ROTATION_270 requests reverse landscape. ROTATION_180, or any
		// other value, leaves the requested orientation unchanged.
		if (Build.VERSION.SDK_INT >= 9) {
			rotation = getIntent().getIntExtra("Rotation",
					Surface.ROTATION_0);
			switch (rotation) {
			case Surface.ROTATION_90:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_270:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			case Surface.ROTATION_0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			    break;
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		context = this;
		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Keeps the display awake while this window is visible.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
		mainLayout = new RelativeLayout(this);
		mainLayout.setBackgroundResource(R.drawable.joystick_background_bg);

		// The model must exist before viewWillLoad and initButtonState, which both use bTModel,
		// and it reports back to this activity through the delegate.
		bTModel = new BTAdvanceFerrariModel();
		bTModel.setDelegate(this);
		super.setModel(bTModel);
		setContentView(mainLayout);

		display = getWindowManager().getDefaultDisplay();

		pitchUpValue07 = (XPGConstant.MAX_PITCH - XPGConstant.MID_PITCH)
				* 0.7f + XPGConstant.MID_PITCH;
		// initButtonState resets every button flag, so the extras are read after it; a head or
		// warning light left on in OptionActivity then overrides that reset.
		viewWillLoad();
		initButtonState();
		headLightBtnOn = getIntent().getBooleanExtra("isHeadOn", false);
		warnLightBtnOn = getIntent().getBooleanExtra("isWarnOn", false);
		// Screen-on and screen-off broadcasts go to one receiver, and only screen-off acts. The
		// single unregisterReceiver call in unReceiver removes both registrations.
		IntentFilter ifilterOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		IntentFilter ifilterOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(mBatInfoReceiver, ifilterOff);
		registerReceiver(mBatInfoReceiver, ifilterOn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sending restarts on each resume. The idle engine loop then plays, and the saved head and
		// warning light states go to the model again, because pauseActivityView switches those
		// lights off on screen-off without clearing the saved flags.
		super.startSend();
		AudioPlayer.getInstance(this).playSoundLoop(R.raw.enzo_idle_right);
		restoreActivityView();
	}

	@Override
	public void onStop() {
		super.onStop();
		super.stopSend();
		// Stops the throttle view's acceleration calculation, the indicator blink and all sounds
		// including the horn, so nothing keeps playing once the screen is hidden.
		throttleView.stopCalculateAcceleration();
		stopLeftRightAnim();
		AudioPlayer.getInstance(this).stopAllSound();
		AudioPlayer.getInstance(this).stopHornSoundPool();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the model's light-blink monitoring, then releases the timers, the receiver, the
		// sound pools and the joystick bitmaps.
		bTModel.monitorLightBlink(false);
		// A strike warning still pending ends with the screen.
		if (warning_timer != null) {
			warning_timer.cancel();
		}
		unReceiver();
		stopKeepConnectionTimer();
		AudioPlayer.getInstance(this).stopHornSoundPool();
		AudioPlayer.recycleContext();
		SavedSettings.recycleContext();
		joystickView.bitmapRecycle();
		System.gc();
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * the empty catch absorbs a second call.
	 */
	public void unReceiver() {
		if (mBatInfoReceiver != null) {
			try {
				unregisterReceiver(mBatInfoReceiver);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Builds the dashboard. It reads bitmap sizes, derives margins that place icons around the
	 * centred meter background, and adds the indicator, oil and meter images. It then adds the
	 * JoystickView, its listeners and two full-screen warning views. Views added later draw over
	 * earlier ones, so the warning views cover everything.
	 */
	private void viewWillLoad() {
		// 获取各图片的高度
		BitmapFactory.Options bitmapInformation1 = BTFerrariConstants
				.getBitmapInformation(context,
						R.drawable.control_screen_bg2);
		final int width_accMeterBg = bitmapInformation1.outWidth;
		final int height_accMeterBg = bitmapInformation1.outHeight;

		BitmapFactory.Options bitmapInformation2 = BTFerrariConstants
				.getBitmapInformation(context,
						R.drawable.indicator_left_icon_dark);
		final int width_leftLightIconBg = bitmapInformation2.outWidth;
		final int height_leftLightIconBg = bitmapInformation2.outHeight;

		BitmapFactory.Options bitmapInformation3 = BTFerrariConstants
				.getBitmapInformation(context,
						R.drawable.indicator_right_icon_dark);
		final int width_rightDarkIconBg = bitmapInformation3.outWidth;

		BitmapFactory.Options bitmapInformation4 = BTFerrariConstants
				.getBitmapInformation(context, R.drawable.oil_icon_dark);
		final int width_oilDarkIconBg = bitmapInformation4.outWidth;

		BitmapFactory.Options bitmapInformation5 = BTFerrariConstants
				.getBitmapInformation(context,
						R.drawable.control_screen_l_bg3);
		final int width_randomMeterBg1 = bitmapInformation5.outWidth;
		final int height_randomMeterBg1 = bitmapInformation5.outHeight;

		BitmapFactory.Options bitmapInformation6 = BTFerrariConstants
				.getBitmapInformation(context,
						R.drawable.control_screen_l_bg4);
		final int width_randomMeterBg2 = bitmapInformation6.outWidth;

		BitmapFactory.Options bitmapInformation7 = BTFerrariConstants
				.getBitmapInformation(context,
						R.drawable.joystick_background_bg2_1);
		final int width_oilSymbolBg = bitmapInformation7.outWidth;

		// Places the left indicator so its right edge meets the left edge of the meter background
		// centred on screen. Example: a screen 800 wide, a background 300 wide and an icon 40 wide
		// give 400 - 150 - 40 = 210.
		int leftIconLeftPadding = (display.getWidth() / 2)
				- (width_accMeterBg / 2) - width_leftLightIconBg;
		// Used as a right margin, mirroring the left indicator on the other side of the meter
		// background.
		int rightIconLeftPadding = (display.getWidth() / 2)
				- (width_accMeterBg / 2) - width_rightDarkIconBg;
		// The oil icon sits directly left of the left indicator.
		int oilDarkIconPadding = leftIconLeftPadding - width_oilDarkIconBg;
		int topPadding = PxUtil.dip2px(this, 3);
		// The random-meter background sits left of the meter background, further out by both l_bg
		// widths plus an 8 dp gap, and below the indicator row.
		int randomMeterBgViewLeftPadding = (display.getWidth() / 2)
				- (width_accMeterBg / 2) - width_randomMeterBg1
				- width_randomMeterBg2 - PxUtil.dip2px(this, 8);
		int randomMeterBgViewTopPadding = PxUtil.dip2px(this, 8) + topPadding
				+ height_leftLightIconBg;

		int oilSymbolLeftPadding = (display.getWidth() / 2)
				- (width_accMeterBg / 2) - width_randomMeterBg2
				- (width_randomMeterBg1 / 2) - width_oilSymbolBg;
		int oilSymbolTopPadding = (height_accMeterBg / 4)
				+ PxUtil.dip2px(this, 11) + height_randomMeterBg1;

		leftDarkIcon = new ImageView(this);
		leftDarkIcon.setBackgroundResource(R.drawable.indicator_left_icon_dark);

		RelativeLayout.LayoutParams leftDarkIconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftDarkIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftDarkIconParams.setMargins(leftIconLeftPadding, topPadding, 0, 0);
		this.mainLayout.addView(leftDarkIcon, leftDarkIconParams);
		leftDarkIcon.setVisibility(View.VISIBLE);

		rightDarkIcon = new ImageView(this);
		rightDarkIcon
				.setBackgroundResource(R.drawable.indicator_right_icon_dark);

		RelativeLayout.LayoutParams rightDarkIconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightDarkIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightDarkIconParams.setMargins(0, topPadding, rightIconLeftPadding, 0);
		this.mainLayout.addView(rightDarkIcon, rightDarkIconParams);
		rightDarkIcon.setVisibility(View.VISIBLE);

		// Light icons share the dark icons' margins and start invisible; because they are added
		// later they draw over the dark ones when blinking shows them.
		leftLightIcon = new ImageView(this);
		leftLightIcon.setBackgroundResource(R.drawable.indicator_left_icon_light);

		RelativeLayout.LayoutParams leftLightIconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLightIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLightIconParams.setMargins(leftIconLeftPadding, topPadding, 0, 0);
		this.mainLayout.addView(leftLightIcon, leftLightIconParams);
		leftLightIcon.setVisibility(View.INVISIBLE);

		rightLightIcon = new ImageView(this);
		rightLightIcon
				.setBackgroundResource(R.drawable.indicator_right_icon_light);

		RelativeLayout.LayoutParams rightLightIconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLightIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLightIconParams
				.setMargins(0, topPadding, rightIconLeftPadding, 0);
		this.mainLayout.addView(rightLightIcon, rightLightIconParams);
		rightLightIcon.setVisibility(View.INVISIBLE);

		oilDarkIcon = new ImageView(this);
		oilDarkIcon.setBackgroundResource(R.drawable.oil_icon_dark);

		RelativeLayout.LayoutParams oilDarkIconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		oilDarkIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		oilDarkIconParams.setMargins(oilDarkIconPadding, topPadding, 0, 0);
		this.mainLayout.addView(oilDarkIcon, oilDarkIconParams);
		oilDarkIcon.setVisibility(View.VISIBLE);

		oilLightIcon = new ImageView(this);
		oilLightIcon.setBackgroundResource(R.drawable.oil_icon_light);

		RelativeLayout.LayoutParams oilLightIconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		oilLightIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		oilLightIconParams.setMargins(oilDarkIconPadding, topPadding, 0, 0);
		this.mainLayout.addView(oilLightIcon, oilLightIconParams);
		oilLightIcon.setVisibility(View.INVISIBLE);

		randomMeterBgView = new ImageView(this);
		randomMeterBgView.setBackgroundResource(R.drawable.joystick_background_bg1);

		RelativeLayout.LayoutParams randomMeterBgViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		randomMeterBgViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		randomMeterBgViewParams.setMargins(randomMeterBgViewLeftPadding,
				randomMeterBgViewTopPadding, 0, 0);
		this.mainLayout.addView(randomMeterBgView, randomMeterBgViewParams);

		oilSymbol = new ImageView(this);
		oilSymbol.setBackgroundResource(R.drawable.joystick_background_bg2_1);

		RelativeLayout.LayoutParams oilSymbolParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		oilSymbolParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		oilSymbolParams.setMargins(oilSymbolLeftPadding, oilSymbolTopPadding, 0,
				0);
		this.mainLayout.addView(oilSymbol, oilSymbolParams);

		// JoystickView supplies the sticks, meters and buttons; getViews copies them into fields
		// and must run before the notice listeners below use directionView and throttleView.
		joystickView = new JoystickView(this, display);

		RelativeLayout.LayoutParams joystickParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		getViews();

		mainLayout.addView(joystickView, joystickParams);
		// This activity receives stick values, multipoint button events and acceleration changes
		// from the JoystickView.
		joystickView.setDelegate(this);
		joystickView.setButtonListener(this);
		joystickView.setAccelerationListener(this);
        // Drift notices from the steering stick vibrate and play the drift sound once per side;
        // valueChanged arms the flag again when steering crosses to the other side.
        directionView.setNoticeListener(new JoyStickModleView.OnNoticeListener() {
			
			@Override
			public void onNotice(String itemName, int value) {
				if(0==itemName.compareTo("left")) {
					Log.i("canSound","canSoundDriftLeft="+canSoundDriftLeft);
					if(canSoundDriftLeft) {
						canSoundDriftLeft = false;
						SavedSettings.getInstance(JoystickActivity.this)
						  .vibrator(SavedSettings.VIB_PATTERN);
						AudioPlayer.getInstance(JoystickActivity.this).playSoundPool(AudioPlayer.driftID);
					}
				}else if(0==itemName.compareTo("right")) {
					Log.i("canSound","canSoundDriftRight="+canSoundDriftRight);
					if(canSoundDriftRight) {
						canSoundDriftRight = false;
						SavedSettings.getInstance(JoystickActivity.this)
						  .vibrator(SavedSettings.VIB_PATTERN);
						AudioPlayer.getInstance(JoystickActivity.this).playSoundPool(AudioPlayer.driftID);
					}
				}else if(0==itemName.compareTo("rotation")) {
					// Values other than 0 and 1 leave rotationState unchanged.
					if(value==1) {
						rotationState = true;
					}else if(value==0){
						rotationState = false;
					}
				}
			}
		});
		// Throttle notices. Accelerate 0 starts the acceleration sound once, until accelerate 1
		// arms it again and returns to the idle loop. Decelerate 0 plays the brake sound. Value 2
		// notices act once per press, guarded by firstAcc and firstDec.
		throttleView.setNoticeListener(new JoyStickModleView.OnNoticeListener() {

			@Override
			public void onNotice(String itemName, int value) {
				if(0==itemName.compareTo("accelerate")) {
					if(value==0) {
						if(canSecondAcc) {
							canSecondAcc = false;
							SavedSettings.getInstance(JoystickActivity.this)
							.vibrator(SavedSettings.VIB_PATTERN);
							AudioPlayer.getInstance(JoystickActivity.this).stopAccSoundPool();
							AudioPlayer.getInstance(JoystickActivity.this).playAccSound();
							continueVib = true;
							firstAcc = false;
							firstDec = true;
						}
					}else if(value==1) {
						canSecondAcc = true;
						AudioPlayer.getInstance(JoystickActivity.this).playSoundLoop(R.raw.enzo_idle_right);
						continueVib = false;
						firstAcc = false;
					}else if(value==2) {
						if(!firstAcc) {
							firstAcc = true;
							canSecondAcc = true;
							AudioPlayer.getInstance(JoystickActivity.this).stopAccSoundPool();
							AudioPlayer.getInstance(JoystickActivity.this).playSoundLoop(R.raw.enzo_idle_right);
						}
					}
				}else if(0==itemName.compareTo("decelerate")) {
					if(value==0) {
						continueVib = false;
						canSecondAcc = true;
						firstDec = true;
						AudioPlayer.getInstance(JoystickActivity.this).stopAccSoundPool();
						AudioPlayer.getInstance(JoystickActivity.this).playSoundPool(AudioPlayer.enzoBrakeID);
						SavedSettings.getInstance(JoystickActivity.this)
						.vibrator(SavedSettings.VIB_PATTERN);
					}else if(value==1) {
						// A release after an acceleration vibrates once and arms the acceleration
						// sound again; the background effect stops either way.
						if(continueVib) {
							continueVib = false;
							canSecondAcc = true;
							SavedSettings.getInstance(JoystickActivity.this)
							.vibrator(SavedSettings.VIB_PATTERN);
						}
						AudioPlayer.getInstance(JoystickActivity.this).stopBackgroundEffect();
					}else if(value==2) {
						Log.i("iiii","dfdf");
						// After an acceleration the first value 2 brakes with sound and vibration;
						// later ones vibrate only once more, until accelerate 0 or decelerate 0
						// sets firstDec again.
						if(!firstAcc) {
							firstAcc = true;
							canSecondAcc = true;
							AudioPlayer.getInstance(JoystickActivity.this).stopAllSound();
							AudioPlayer.getInstance(JoystickActivity.this).playSoundPool(AudioPlayer.enzoBrakeID);
							SavedSettings.getInstance(JoystickActivity.this)
							 .vibrator(SavedSettings.VIB_PATTERN);
						}else if(firstDec) {
							firstDec = false;
							SavedSettings.getInstance(JoystickActivity.this)
							 .vibrator(SavedSettings.VIB_PATTERN);
						}
					}
				}
			}
		});
		warningView_blue = new WarningView(this, display,
				R.drawable.warning_bluetooth_background);
		warningView_blue.setVisibility(View.INVISIBLE);
		// Tapping the Bluetooth warning opens TitleActivity and finishes this screen.
		warningView_blue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JoystickActivity.this, TitleActivity.class);
				startActivity(intent);
				finish();
			}
		});
		RelativeLayout.LayoutParams warningParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainLayout.addView(warningView_blue, warningParams);
		strikeWarningView = new WarningView(this, display,
				R.drawable.warning_vehicle_background);
		strikeWarningView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams strikeWarningParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainLayout.addView(strikeWarningView, strikeWarningParams);
		// Tapping the right grid feeds receiveData a Battery reading of 5.0. That is at or below
		// 10, so the low-battery blink and sound start, and with no Strike entry the strike branch
		// is skipped.
		rightGridView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("Battery", 5.0f);
                receiveData(data);
			}
		});
	}


	/**
	 * With the Bluetooth warning hidden, back returns to JoystickStartActivity; with it showing,
	 * the screen only finishes.
	 */
	@Override
	public void onBackPressed() {
		if (warningView_blue.getVisibility() != View.VISIBLE) {
			Intent intent = new Intent();
			intent.setClass(this, JoystickStartActivity.class);
			startActivity(intent);
		}

		finish();
		System.gc();
		super.onBackPressed();
	}

	/**
	 * Copies the child views out of joystickView; every later method that touches these fields
	 * relies on this having run in viewWillLoad.
	 */
	public void getViews() {
		throttleView = joystickView.getThrottleView();
		directionView = joystickView.getDirectionView();
		trimerView = joystickView.getTrimerView();
		oilMeterView = joystickView.getOilMeterView();
		accMeterView = joystickView.getAccMeterView();
		leftDirLightBtn = joystickView.getLeftDirLightBtn();
		rightDirLightBtn = joystickView.getRightDirLightBtn();
		headLightBtn = joystickView.getHeadLightBtn();
		warnLightBtn = joystickView.getWarnLightBtn();
		hornBtn = joystickView.getHornBtn();
		leftGridView = joystickView.getLeftGridView();
		rightGridView = joystickView.getRightGridView();
		randomMeterView1 = joystickView.getRandomMeterView1();
		randomMeterView2 = joystickView.getRandomMeterView2();
		oilView = joystickView.getOilView();
		backBtn = joystickView.getBackBtn();
		optionBtn = joystickView.getOptionBtn();
	}

	/**
	 * Clears the screen-side button flags, then the model's flags and lights through initCarState.
	 */
	public void initButtonState() {
		leftDirLightBtnOn = false;
		rightDirLightBtnOn = false;
		headLightBtnOn = false;
		warnLightBtnOn = false;
		hornBtnOn = false;
		initCarState();
	}

	/**
	 * Clears the model's light and movement flags, then switches each light off through the model,
	 * so the flags and the sent states agree.
	 */
	public void initCarState() {
		bTModel.leftLightOn = false;
		bTModel.rightLightOn = false;
		bTModel.headLightOn = false;
		bTModel.brakeLightOn = false;
		bTModel.warnLightOn = false;
		bTModel.isLeftMoving = false;
		bTModel.isRightMoving = false;
		bTModel.turnOnLeftLight(false);
		bTModel.turnOnRightLight(false);
		bTModel.turnOnheadLight(false);
		bTModel.turnOnbrakeLight(false);
		bTModel.turnOnWarnLight(false);
	}

	@Override
	public void trimerChanged(View view, int trimerValue) {
		heliModel.filterTrimer(trimerValue);
	}

	/**
	 * Handles stick moves. Throttle readings (value1) drive the brake light, the oil meter, the
	 * grid views and the random needles; steering readings (value2) drive the indicators. Each
	 * reading also goes to its heliModel filter.
	 */
	@Override
	public void valueChanged(View view, float value1, float value2) {
		if (view == throttleView) {
			// After a strike, sending resumes only once the throttle is back near neutral, within
			// 10 of MID_PITCH either way.
			if((isStrike)&&(value1>=XPGConstant.MID_PITCH -10)&&(value1<=XPGConstant.MID_PITCH+10)) {
	            super.startSend();
	            isStrike = false;
			}
            heliModel.filterPitch(value1);
            // The brake light comes on in three cases: the throttle, at or above MID_PITCH, falls
            // by 15 or more since the last reading; it crosses from above MID_PITCH to below; or
            // it jumps from below 5 to MID_PITCH or higher.
            if(((value1 >= XPGConstant.MID_PITCH)&&((prePitch - value1)>=15.0f))
            		||((prePitch > XPGConstant.MID_PITCH)&&(value1 < XPGConstant.MID_PITCH))
            		||((prePitch < 5.0f)&&(value1 >= XPGConstant.MID_PITCH))) {
            	bTModel.turnOnbrakeLight(true);
            	breakLightOn = true;
            }else if(breakLightOn&&(value1 >= prePitch)) {
            	// Released 200 ms later, unless a new brake came meanwhile.
            	breakLightOn = false;
            	new Thread() {
					@Override
					public void run() {
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (!breakLightOn) {
							bTModel.turnOnbrakeLight(false);
						}
					}
				}.start();
            }
            prePitch = value1;
            float tempFloat;
            // Scales the distance from neutral for the oil meter: above MID_PITCH it is doubled,
            // below it is doubled and cut to 70%. A reading 10 above gives 20, one 10 below gives
            // 14.
            if (value1 >= XPGConstant.MID_PITCH) {
				tempFloat = (value1 - XPGConstant.MID_PITCH) * 2;
			} else {
				tempFloat = (float) ((XPGConstant.MID_PITCH - value1) * 2 * 0.7);
			}
            // A higher reading is shown at once. A lower one goes through setPointerAutoBack from
            // the current value instead of being set directly.
            if ((int) tempFloat >= oilMeterView.getPointerValue()) {
				oilMeterView.stopBackTimer();
				// At full steering lock with the throttle at 70% of MAX_PITCH or more, the meter
				// shows only 70% of the value, so 40 becomes 28.
				if (((preRotation == XPGConstant.MIN_ROTATION)
						|| (preRotation == XPGConstant.MAX_ROTATION))
						&& (value1 >= XPGConstant.MAX_PITCH
								* 0.7)) {
					oilMeterView.setPointerValue((int) (tempFloat * 0.7));
					oilMeterView.postInvalidate();
				} else {
					oilMeterView.setPointerValue((int) tempFloat);
					oilMeterView.postInvalidate();
				}
			} else {
				oilMeterView.setPointerAutoBack(oilMeterView.getPointerValue(),
						(int) tempFloat, 2);
			}
			throttleView.startCalculateAcceleration();
			accMeterView.postInvalidate();
			// Maps the throttle around 50 onto the grid views: 100 gives 9, 0 gives -9, and 75
			// gives 4.5, truncated to 4.
			int value3 = (int) (((value1 - 50.0f) / 100.0f) * 18);
			leftGridView.setPitchValue(value3);
			leftGridView.postInvalidate();
			rightGridView.setPitchValue(value3);
			rightGridView.postInvalidate();
			// Exact neutral stops the random needles and resets prePointerValue; any other value
			// starts them. Each acts only when the state changes.
			if(value1==XPGConstant.MID_PITCH) {
				if(!canStartRandomAnim) {
					canStartRandomAnim = true;
	                stopRandowPointer();
	                prePointerValue = 0.0f;
				}
			}else {
				if(canStartRandomAnim) {
					canStartRandomAnim = false;
					startRandowPointer();
				}
				// prePointerValue follows tempFloat only in steps of 15 or more.
				if (Math.abs(tempFloat - prePointerValue) >= 15.0f) {
					prePointerValue = tempFloat;
				}
			}
		} else if (view == directionView) {
            heliModel.filterYaw(value2);
            bTModel.monitorDirection();
            // Steering left of MID_ROTATION lights only the left indicator and arms the right
            // drift sound again, and right is the mirror. The model-flag check keeps repeated
            // readings on one side from sending the lights again.
            if (value2 < XPGConstant.MID_ROTATION) {
            	canSoundDriftRight = true;
				if (!bTModel.leftLightOn) {
					isTurnLeftOrRight = true;
					bTModel.turnOnLeftLight(true);
					bTModel.turnOnRightLight(false);
				}
			} else if (value2 > XPGConstant.MID_ROTATION) {
				canSoundDriftLeft = true;
				if (!bTModel.rightLightOn) {
					isTurnLeftOrRight = true;
					bTModel.turnOnLeftLight(false);
					bTModel.turnOnRightLight(true);
				}
			} else if ((value2 == XPGConstant.MID_ROTATION)
					&& isTurnLeftOrRight) {
				bTModel.turnOnLeftLight(false);
				bTModel.turnOnRightLight(false);
				stopLeftRightAnim();
				leftLightIcon.setVisibility(View.INVISIBLE);
				rightLightIcon.setVisibility(View.INVISIBLE);
				leftDirLightBtn.updateUI(false);
				leftDirLightBtn.invalidate();
				rightDirLightBtn.updateUI(false);
				rightDirLightBtn.invalidate();
				isTurnLeftOrRight = false;
			}
			// The oil meter branch compares preRotation with MIN_ROTATION and MAX_ROTATION.
			preRotation = value2;
		}
	}

	/**
	 * Press half of the multipoint buttons: the horn loops while held, and back and option show
	 * their pressed look. onMultipointClickListener handles the release.
	 */
	@Override
	public void onMultipointTouchListener(View view) {
		if (view == hornBtn) {
			AudioPlayer.getInstance(this).playHornSoundPoolLoop();
			hornBtn.setButtonIsOn(true);
			hornBtn.invalidate();
		}
		if (view == backBtn) {
			backBtn.updateUI(true);
		}
		if (view == optionBtn) {
			optionBtn.updateUI(true);
		}
	}

	/**
	 * Release half: back and option act, the indicator, head and warning buttons toggle their
	 * lights, and the horn stops.
	 */
	@Override
	public void onMultipointClickListener(View view) {
		if (view == backBtn) {
			backBtn.updateUI(false);
			onBackPressed();
			AudioPlayer.getInstance(JoystickActivity.this).playSoundPool(AudioPlayer.backID);
		}
		if (view == optionBtn) {
			optionBtn.updateUI(true);
			AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.selectID);
			AudioPlayer.getInstance(this).stopBackgroundEffect();
			// OptionActivity gets the rotation, the control mode and the head and warning states;
			// onCreate reads isHeadOn and isWarnOn back when this screen is opened with them.
			controlModeId = SavedSettings.getInstance(this).getDataByKey("controlModeId", 0);
			Intent intent = new Intent();
			intent.putExtra("Rotation", rotation);
			intent.putExtra("controlModeId", controlModeId);
			intent.putExtra("fromActivity", "joystick");
			intent.putExtra("isHeadOn", headLightBtnOn);
			intent.putExtra("isWarnOn", warnLightBtnOn);
			intent.setClass(this, OptionActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.hold);
			finish();
		}
		if (view == leftDirLightBtn) {
			// Toggles on the model's flag, not on leftDirLightBtnOn, so one tap switches off a
			// light that steering lit. Turning it on clears the right indicator's icon and button.
			if (bTModel.leftLightOn) {
				bTModel.turnOnLeftLight(false);
				leftDirLightBtnOn = false;
			} else {
				AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.enzoDirID);
				bTModel.turnOnLeftLight(true);
				leftDirLightBtnOn = true;

				rightLightIcon.setVisibility(View.INVISIBLE);
				rightDirLightBtn.updateUI(false);
				rightDirLightBtn.invalidate();
				leftLightIcon.setVisibility(View.VISIBLE);
				rightLightIcon.setVisibility(View.INVISIBLE);
				if (rightDirLightBtnOn) {
					rightDirLightBtn.updateUI(false);
					rightDirLightBtn.invalidate();
				}
			}
			leftDirLightBtn.updateUI(leftDirLightBtnOn);
			leftDirLightBtn.invalidate();
		}
		if (view == rightDirLightBtn) {
			if (bTModel.rightLightOn) {
				bTModel.turnOnRightLight(false);
				rightDirLightBtnOn = false;
			} else {
				AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.enzoDirID);
				bTModel.turnOnRightLight(true);
				rightDirLightBtnOn = true;
				leftLightIcon.setVisibility(View.INVISIBLE);
				leftDirLightBtn.updateUI(false);
				leftDirLightBtn.invalidate();

				leftLightIcon.setVisibility(View.INVISIBLE);
				rightLightIcon.setVisibility(View.VISIBLE);
				if (leftDirLightBtnOn) {
					leftDirLightBtn.updateUI(false);
					leftDirLightBtn.invalidate();
				}
			}
			rightDirLightBtn.updateUI(rightDirLightBtnOn);
			rightDirLightBtn.invalidate();
		}

		// Head and warning lights toggle on the screen flags, which restoreActivityView later
		// sends again.
		if (view == headLightBtn) {
			if (headLightBtnOn) {
				bTModel.turnOnheadLight(false);
				headLightBtnOn = false;
			} else {
				AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.lightID);
				bTModel.turnOnheadLight(true);
				headLightBtnOn = true;
			}
			headLightBtn.setButtonIsOn(headLightBtnOn);
			headLightBtn.invalidate();
		}

		if (view == warnLightBtn) {
			if (warnLightBtnOn) {
				bTModel.turnOnWarnLight(false);
				warnLightBtnOn = false;
			} else {
				AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.lightID);
				bTModel.turnOnWarnLight(true);
				warnLightBtnOn = true;
			}
			warnLightBtn.setButtonIsOn(warnLightBtnOn);
			warnLightBtn.invalidate();
		}

		// Release stops the horn loop started on press.
		if (view == hornBtn) {
			AudioPlayer.getInstance(this).stopHornSoundPool();
			hornBtn.setButtonIsOn(false);
			hornBtn.invalidate();
		}
	}

	/**
	 * Model callback. The left and right arguments are not read; the model's light flags choose
	 * the side, and if both are on, right wins because it is checked last. Repeated calls reuse a
	 * running timer.
	 */
	@Override
	public void blinkingStateChanged(int left, int right) {
		if(!bTModel.leftLightOn&&!bTModel.rightLightOn) {
			stopLeftRightAnim();
		}
		if(bTModel.leftLightOn) {
		    leftRight = 1;
		    startLeftRightAnim();
		}
		if(bTModel.rightLightOn) {
		    leftRight = 2;
		    startLeftRightAnim();
		}
	}

	/**
	 * Starts the blink only if no timer is running. The task runs at once and then every 500 ms on
	 * a daemon timer thread, toggling i, so the messages go 2, 1, 2, 1: the first tick hides the
	 * icons and the next shows the side in leftRight, a one second cycle.
	 */
	public void startLeftRightAnim() {
		if (leftRightTimerTask == null) {
			i = 0;
			leftRightTimerTask = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(((i ^= 1) + 1));
				}
			};
		}
		if (leftRightTimer == null) {
			leftRightTimer = new Timer(true);
			leftRightTimer.schedule(leftRightTimerTask, 0, 500);
		}
	}

	/**
	 * Setting leftRight to -1 first makes any show message already queued do nothing. Timer and
	 * task are cancelled and nulled because neither can be scheduled again after cancel, so
	 * startLeftRightAnim must build new ones.
	 */
	public void stopLeftRightAnim() {
		leftRight = -1;
		leftLightIcon.setVisibility(View.INVISIBLE);
		rightLightIcon.setVisibility(View.INVISIBLE);
		leftDirLightBtn.setButtonIsOn(false);
		leftDirLightBtn.invalidate();
		rightDirLightBtn.setButtonIsOn(false);
		rightDirLightBtn.invalidate();
		if (leftRightTimer != null) {
			leftRightTimer.cancel();
			leftRightTimer = null;
		}
		if (leftRightTimerTask != null) {
			leftRightTimerTask.cancel();
			leftRightTimerTask = null;
		}
	}

	/**
	 * Called on screen-off: releases both sticks, turns model lights and sounds off, and stops the
	 * connection timer and random needles. headLightBtnOn and warnLightBtnOn stay as they are, so
	 * restoreActivityView can turn those lights back on.
	 */
	public void pauseActivityView() {
		throttleView.actionPointerUp();
		directionView.actionPointerUp();
		initCarState();
		headLightBtn.updateUI(false);
		warnLightBtn.updateUI(false);
		rightLightIcon.setVisibility(View.INVISIBLE);
		leftLightIcon.setVisibility(View.INVISIBLE);
		AudioPlayer.getInstance(this).stopAllSound();
		hornBtn.updateUI(false);
		stopKeepConnectionTimer();
        stopRandowPointer();
        initCarState();
	}

	/**
	 * Sends the saved head and warning states to the model and the buttons and arms the
	 * acceleration sound again; onResume calls it.
	 */
	public void restoreActivityView() {
		bTModel.turnOnheadLight(headLightBtnOn);
		bTModel.turnOnWarnLight(warnLightBtnOn);
		headLightBtn.updateUI(headLightBtnOn);
		warnLightBtn.updateUI(warnLightBtnOn);
		canSecondAcc = true;
	}

	/**
	 * Battery must be a Float, since it is cast and unboxed without a check; its integer part is
	 * shown as a percent. At or below 10, a one second timer, started only once, blinks the oil
	 * light and plays the low-battery sound; above 10 the timer stops and the light is hidden.
	 */
	@Override
	public void receiveData(final Map<String, Object> info) {
		super.receiveData(info);
		Float battery_Level = (Float) info.get("Battery");
		int oilValue = battery_Level.intValue();
		oilView.setDisplayPercent(oilValue);
		oilView.invalidate();
		if (battery_Level <= 10.0f) {
			if (battrey_timer == null) {
				battrey_timer = new Timer();
				TimerTask timerTask = new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(MSG_WHAT_OILSTATECHANGE);
						AudioPlayer.getInstance(JoystickActivity.this)
								.playSoundPool(AudioPlayer.lowbatteryID);
					}
				};
				battrey_timer.schedule(timerTask, 0, 1000);
			}
		} else {
			stopBatteryTimer();
			oilLightIcon.setVisibility(View.INVISIBLE);
		}
		// This local isStrike hides the field, so the timer below writes the field through
		// JoystickActivity.this.
		Boolean isStrike = (Boolean) info.get("Strike");
		// data without a "Strike" entry counts as no strike
		if (isStrike != null && isStrike) {
			// A strike vibrates, shows the warning, stops sending and starts a two second warning
			// timer, replacing any earlier one.
			SavedSettings.getInstance(JoystickActivity.this)
			  .vibrator(SavedSettings.VIB_PATTERN);
			strikeWarningView.setVisibility(View.VISIBLE);
			stopKeepConnectionTimer();
			super.stopSend();
			stopKeepConnectionTimer();
			if (warning_timer != null) {
				warning_timer.cancel();
			}
			warning_timer = new Timer();
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					Message message = Message.obtain();
					// Hides the warning and re-enables touch.
					message.what = MSG_WHAT_WARNINGDISMISS;
					handler.sendMessage(message);
					// The task cancels its own Timer, which ends that timer's thread after this
					// run.
					warning_timer.cancel();
					JoystickActivity.this.isStrike = true;
				}
			};
			warning_timer.schedule(timerTask, 2000);

		}
	}

	@Override
	public void accelerationChanged(View view, int value1, int value2) {
		// Only throttleView's acceleration moves the meter; value2 is not read.
		if (view == throttleView) {
			// Same rule as the oil meter: a rise is shown at once, a fall goes through
			// setPointerAutoBack.
			if (value1 >= accMeterView.getPointerValue()) {
				accMeterView.stopBackTimer();
				accMeterView.setPointerValue(value1);
			} else {
				accMeterView.setPointerAutoBack(accMeterView.getPointerValue(),
						value1, 1);
			}
		}
	}

	/**
	 * Drops all connections, shows the Bluetooth warning over the screen and stops the low-battery
	 * timer before the inherited handling. The keep-connection timer also reaches this through the
	 * handler.
	 */
	@Override
	public void connectionWasDisconnected() {
		ConnectionManager.getIntanse().disconnectionAll();
		warningView_blue.setVisibility(View.VISIBLE);
		stopBatteryTimer();
		super.connectionWasDisconnected();
	}

	/**
	 * Starts both needles in random mode within JoystickView's random angle range.
	 */
	private void startRandowPointer() {
		randomMeterView1.startAnimation2(XPGConstant.ANIMATIONPOINTER_MODE_RANDOM, 0,
				JoystickView.maxRandomPointerAngle, JoystickView.minRandomPointerAngle, 10, 200);
		randomMeterView2.startAnimation2(XPGConstant.ANIMATIONPOINTER_MODE_RANDOM, 0,
				JoystickView.maxRandomPointerAngle, JoystickView.minRandomPointerAngle, 10, 200);
	}

	/**
	 * Reads each needle's angle before stopping it, restores the normal angle range, then eases it
	 * from that angle back to 0.
	 */
	private void stopRandowPointer() {
		float tempRandom1=randomMeterView1.getAngle();
		randomMeterView1.stopAnimation();
		randomMeterView1.stopBackTimer();
		randomMeterView1.setRotationRange(JoystickView.minPointerAngle, JoystickView.maxPointerAngle);
		randomMeterView1.setPointerAutoBack2((int)tempRandom1, 0, 3);
		float tempRandom2=randomMeterView2.getAngle();
		randomMeterView2.stopAnimation();
		randomMeterView2.stopBackTimer();
		randomMeterView2.setRotationRange(JoystickView.minPointerAngle, JoystickView.maxPointerAngle);
		randomMeterView2.setPointerAutoBack2((int)tempRandom2, 0, 3);
	}

	/**
	 * Schedules one disconnect report after 8000 ms. Each piece is created only when missing, so
	 * repeated calls do not push the deadline back.
	 */
	public void startKeepConnectionTimer() {
		if (keepConnectionTimerTask == null) {
			keepConnectionTimerTask = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_WHAT_BLUEDISCONNECTED);
				}
			};
		}
		if (keepConnectionTimer == null) {
			keepConnectionTimer = new Timer();
			keepConnectionTimer.schedule(keepConnectionTimerTask, 8000);
		}
	}

	/**
	 * Cancels and clears both, so the next start builds a fresh timer and task.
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

	/**
	 * Cancels the low-battery timer and clears it so receiveData can start a new one.
	 */
	private void stopBatteryTimer() {
		if (battrey_timer != null) {
			battrey_timer.cancel();
			battrey_timer = null;
		}
	}

	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				pauseActivityView();
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {

			}
		}
	};

	private final static float TARGET_HEAP_UTILIZATION = 0.85f;
	/**
	 * Bound to the thread that builds the activity, so timer tasks post their view changes here
	 * instead of touching views from timer threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case MSG_WHAT_TURNLEFTORRIGHT: {
					// Show phase of the blink: lights the button and icon for the side in
					// leftRight; -1 shows nothing.
					if(leftRight == 1) {
						leftDirLightBtn.updateUI(true);
						leftDirLightBtn.invalidate();
						leftLightIcon.setVisibility(View.VISIBLE);
					}else if(leftRight == 2) {
						rightLightIcon.setVisibility(View.VISIBLE);
						rightDirLightBtn.invalidate();
						rightDirLightBtn.updateUI(true);
					}
				}
				break;
			// Hide phase: both icons and buttons go off, whichever side is blinking.
			case MSG_WHAT_NOTLEFTORRIGHT:
				leftLightIcon.setVisibility(View.INVISIBLE);
				rightLightIcon.setVisibility(View.INVISIBLE);
				leftDirLightBtn.updateUI(false);
				leftDirLightBtn.invalidate();
				rightDirLightBtn.updateUI(false);
				rightDirLightBtn.invalidate();
				break;
			// Besides hiding the warning, lets directionView update and the joystick accept
			// touches again.
			case MSG_WHAT_WARNINGDISMISS:
				strikeWarningView.setVisibility(View.INVISIBLE);
	            directionView.setCanUpdate(true);
	            joystickView.setTouchable(true);
				break;
			case MSG_WHAT_OILSTATECHANGE:
				// Toggling once a second makes the oil light blink while the battery stays low.
				if (oilLightIcon.getVisibility() == View.INVISIBLE) {
					oilLightIcon.setVisibility(View.VISIBLE);
				} else {
					oilLightIcon.setVisibility(View.INVISIBLE);
				}
				break;
			case MSG_WHAT_BLUEDISCONNECTED:
				connectionWasDisconnected();
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		// Stops sending, the connection and battery timers and every meter animation, then eases
		// the random needles back. Warning view resources are released only when canRecycle is
		// set.
		super.onPause();
		super.stopSend();
		stopKeepConnectionTimer();
		stopBatteryTimer();
		oilMeterView.stopAnimation();
		oilMeterView.stopBackTimer();
		accMeterView.stopAnimation();
		accMeterView.stopBackTimer();
		randomMeterView1.stopAnimation();
		randomMeterView1.stopBackTimer();
		randomMeterView2.stopAnimation();
		randomMeterView2.stopBackTimer();
		stopRandowPointer();
		if (canRecycle) {
			warningView_blue.recycleResource();
			strikeWarningView.recycleResource();
			System.gc();
		}
	}

}
