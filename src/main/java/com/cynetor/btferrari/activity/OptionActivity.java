/*
 * Builds the options screen, which sets sound, vibration, control mode (gesture or joystick),
 * acceleration curve and a sensitivity level from 1 to 10, and saves each change at once through
 * SavedSettings and SensitivityData. onCreate reads the saved values into the widgets first and
 * only then registers the change listeners, so loading the screen does not re-save values or play
 * sounds. Sensitivity is stored zero-based but shown on ten one-based buttons, and it can be
 * changed by tapping a button or by a gesture over the sensitivity layout. Leaving with back opens
 * a gesture or joystick screen chosen from the saved mode and the "fromActivity" extra.
 */
package com.cynetor.btferrari.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.btferrari.data.SensitivityData;
import com.cynetor.btferrari.delegate.SensitivityDelegate;
import com.cynetor.btferrari.delegate.SensitivityGesture;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.ferraribt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and touch listener and as the SensitivityDelegate whose levelChanged
 * receives new levels from the button handlers.
 */
public class OptionActivity extends BaseActivity implements OnTouchListener,
		OnClickListener, SensitivityDelegate {

	private Button backBtn = null;
	private RadioGroup optionSoundGroup = null;
	private RadioButton optionSoundOn = null, optionSoundOff = null;
	private RadioGroup optionVibrationGroup = null;
	private RadioButton optionVibrationOn = null, optionVibrationOff = null;
	/**
	 * Two-way choice whose saved value controlModeId is 0 for gesture and 1 for joystick; any
	 * other stored value is treated as gesture by initData.
	 */
	private RadioGroup optionControlModeGroup = null;
	private RadioButton optionControlModeGestureSelected = null, optionControlModeJoystickSelected = null;
	private RadioGroup optionAccGroup = null;
	private RadioButton  optionAccDef = null, optionAccCus = null;
	private boolean advCanclick;

	private String fromActivity = null;

	/**
	 * Zero-based level read from SensitivityData; a negative value means no single level is set.
	 */
	private int sensitivityLevel;
	private SensitivityGesture senGesture;
	private GestureDetector senGestureDetector;
	private RelativeLayout sensitivityLayout;
	private ImageView sensityvityImg;
	private Button advanceButton;
	private int accLast;
	/**
	 * 0 means gesture control and 1 means joystick; it picks which branch initData and
	 * onBackPressed take.
	 */
	private int controlModeId;
	private List<Button> sensitivityButtons = new ArrayList<Button>();
	/**
	 * Parallel to optionImages and optionDimImages: entry i belongs to level i + 1, so the three
	 * arrays must keep the same length and order.
	 */
	private int[] buttonIds = { R.id.button1, R.id.button2, R.id.button3,
			R.id.button4, R.id.button5, R.id.button6, R.id.button7,
			R.id.button8, R.id.button9, R.id.button10 };
	private int[] optionImages = { R.drawable.option_1, R.drawable.option_2,
			R.drawable.option_3, R.drawable.option_4, R.drawable.option_5,
			R.drawable.option_6, R.drawable.option_7, R.drawable.option_8,
			R.drawable.option_9, R.drawable.option_10 };
	private int[] optionDimImages = { R.drawable.option_1_dim,
			R.drawable.option_2_dim, R.drawable.option_3_dim,
			R.drawable.option_4_dim, R.drawable.option_5_dim,
			R.drawable.option_6_dim, R.drawable.option_7_dim,
			R.drawable.option_8_dim, R.drawable.option_9_dim,
			R.drawable.option_10_dim };
	/**
	 * One-based level of the last tapped sensitivity button, passed on to levelChanged.
	 */
	private int levelId;
	private boolean gestureIsStop = false;
	private boolean senCanChange;
	/**
	 * Lets taps on the sensitivity buttons through only in gesture mode; it is set true or false
	 * along with senGesture.openOrClose.
	 */
	private boolean sensitivityButtonListenCan = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// REVERSE_LANDSCAPE exists only from API 9. A "Rotation" extra of ROTATION_270 gives
		// reverse landscape and ROTATION_90 gives landscape; any other value keeps the orientation
		// declared for the activity.
		if (Build.VERSION.SDK_INT >= 9) {
			// Defaults to ROTATION_0, which matches neither branch below, so an intent without the
			// extra changes nothing.
			int rotation = getIntent().getIntExtra("Rotation", Surface.ROTATION_0);
			if (rotation == Surface.ROTATION_270) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			if (rotation == Surface.ROTATION_90) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		setContentView(R.layout.option_main);
		sensityvityImg = (ImageView) findViewById(R.id.sensityvityImg);
		backBtn = (Button) findViewById(R.id.option_back_btn);
		optionSoundGroup = (RadioGroup) findViewById(R.id.optionSoundGroup);
		optionSoundOn = (RadioButton) findViewById(R.id.optionSoundOn);
		optionSoundOff = (RadioButton) findViewById(R.id.optionSoundOff);
		optionVibrationGroup = (RadioGroup) findViewById(R.id.optionVibrationGroup);
		optionVibrationOn = (RadioButton) findViewById(R.id.optionVibrationOn);
		optionVibrationOff = (RadioButton) findViewById(R.id.optionVibrationOff);
		optionControlModeGroup = (RadioGroup) findViewById(R.id.optionControlModeGroup);
		optionControlModeGestureSelected = (RadioButton) findViewById(R.id.optionConrolModeG);
		optionControlModeJoystickSelected = (RadioButton) findViewById(R.id.optionControlModeJ);

		optionAccGroup = (RadioGroup) findViewById(R.id.optionAccGroup);
		optionAccDef = (RadioButton) findViewById(R.id.optionAccDef);
		optionAccCus = (RadioButton) findViewById(R.id.optionAccCus);
		advanceButton = (Button) findViewById(R.id.advanceButton);

		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AudioPlayer.getInstance(OptionActivity.this).playSoundPool(
						AudioPlayer.backID);
				onBackPressed();
			}
		});

		// Both settings default to 1 (on) when never saved; a stored value other than 0 or 1
		// leaves both radio buttons unchecked.
		int sound = SavedSettings.getInstance(this).getDataByKey("soundOn", 1);
		int vibration = SavedSettings.getInstance(this).getDataByKey("vibOn", 1);
		if (sound == 1) {
			optionSoundOn.setChecked(true);
		} else if (sound == 0) {
			optionSoundOff.setChecked(true);
		}
		if (vibration == 1) {
			optionVibrationOn.setChecked(true);
		} else if (vibration == 0) {
			optionVibrationOff.setChecked(true);
		}

		
		// Read before initData, which switches on this value, and before the gesture-only "isStop"
		// extra is read.
		this.controlModeId = SavedSettings.getInstance(this).getDataByKey("controlModeId", 0);
		
		if(this.controlModeId==0){
			this.gestureIsStop = getIntent().getBooleanExtra("isStop", false);
		}
		
		fromActivity = this.getIntent().getStringExtra("fromActivity");

		int acc = SavedSettings.getInstance(this).getDataByKey("option_acc", 1);
		if (acc == 1) {
			optionAccDef.setChecked(true);
		} else if (acc == 0) {
			optionAccCus.setChecked(true);
		}

		// Order matters: initSensitivityLayout fills sensitivityButtons before readSensitivity
		// calls setLevel, initListeners creates senGesture before initData calls openOrClose, and
		// initOnCheckListener runs last so the checks made by initData fire no save or sound.
		initSensitivityLayout();
		initListeners();
		setButtonsEvent();

		initData();
		initOnCheckListener();
	}

	/**
	 * Registers the change listeners that write each choice to storage at once and play the select
	 * sound.
	 */
	public void initOnCheckListener() {
		optionSoundGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int ischecked) {
						if (ischecked == optionSoundOn.getId()) {
							SavedSettings.getInstance(OptionActivity.this)
									.saveDataByKey("soundOn", 1);
							// The AudioPlayer flag is updated before the click sound is requested,
							// so the sound is played under the new setting.
							AudioPlayer.getInstance(OptionActivity.this)
									.setSoundOn(1);
							AudioPlayer.getInstance(OptionActivity.this)
									.playSoundPool(AudioPlayer.selectID);
						} else if (ischecked == optionSoundOff.getId()) {
							SavedSettings.getInstance(OptionActivity.this)
									.saveDataByKey("soundOn", 0);
							AudioPlayer.getInstance(OptionActivity.this)
									.setSoundOn(0);
							AudioPlayer.getInstance(OptionActivity.this)
									.playSoundPool(AudioPlayer.selectID);
						}
					}
				});
		optionVibrationGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int ischecked) {
						if (ischecked == optionVibrationOn.getId()) {
							SavedSettings.getInstance(OptionActivity.this)
									.saveDataByKey("vibOn", 1);
							// Turning vibration on vibrates once with VIB_PATTERN as feedback;
							// turning it off only saves 0.
							SavedSettings
									.getInstance(OptionActivity.this)
									.vibrator(
											SavedSettings.VIB_PATTERN);
							AudioPlayer.getInstance(OptionActivity.this)
									.playSoundPool(AudioPlayer.selectID);
						} else if (ischecked == optionVibrationOff.getId()) {
							SavedSettings.getInstance(OptionActivity.this)
									.saveDataByKey("vibOn", 0);

							AudioPlayer.getInstance(OptionActivity.this)
									.playSoundPool(AudioPlayer.selectID);
						}
					}
				});
		optionAccGroup
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				public void onCheckedChanged(RadioGroup arg0, int id){
					// An id that matches neither button, such as -1 when the group is cleared, is
					// saved as -1.
					int accType = -1;
					String key = "option_acc";
					if(id == optionAccDef.getId()){
						accType = 1;
					}else if(id == optionAccCus.getId()){
						accType = 0;
					}
					SavedSettings.getInstance(OptionActivity.this)
								.saveDataByKey(key, accType);	
				}
			});
		
		optionControlModeGroup
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				public void onCheckedChanged(RadioGroup arg0, int id){					
					if(id == optionControlModeGestureSelected.getId()){
						controlModeId = 0;
						senGesture.openOrClose(true);
						sensityvityImg.setBackgroundResource(R.drawable.option_sensitivity_active);
						advanceButton.setBackgroundResource(R.drawable.option_advance_setting2);
						advanceButton.setEnabled(true);
						// The one shared level is shown only when the forward/back and left/right
						// levels agree; for example BF 4 and LR 4 light button 5, while BF 4 and
						// LR 6 dim all ten.
						int BFLevel = SensitivityData.getInstance(
								OptionActivity.this).getBFSensitivityLevel();
				      int LRLevel = SensitivityData.getInstance(
								OptionActivity.this).getLRSensitivityLevel();
				      if (BFLevel != LRLevel) {
				        setLevel(-1);
				      }else{
				    	  setLevel(BFLevel+1);
				      }
				      accLast =  SavedSettings.getInstance(OptionActivity.this).getDataByKey("option_acc",1);
		              // Checks the other button first and then the one matching the saved value,
		              // so the group ends on the stored choice; with the acc listener already
		              // registered, each check is also written back to "option_acc".
		              if(accLast==1){
		            	  optionAccCus.setChecked(true);
		            	  optionAccDef.setChecked(true);
		              }else{
		            	  optionAccDef.setChecked(true);
		            	  optionAccCus.setChecked(true);
		              }
		              optionAccCus.setClickable(true);
		              sensitivityButtonListenCan = true;
					}else{
						controlModeId = 1;
						senGesture.openOrClose(false);
						sensityvityImg.setBackgroundResource(R.drawable.option_sensitivity_dim);
						advanceButton.setBackgroundResource(R.drawable.option_adv_setting_dim);
						advanceButton.setEnabled(false);
                        accLast = SavedSettings.getInstance(OptionActivity.this).getDataByKey("option_acc", 1);
                        if(accLast==1){
                          optionAccCus.setChecked(true);
                          optionAccDef.setChecked(true);
                        }else{
                          optionAccDef.setChecked(true);
                           optionAccCus.setChecked(true);
                         }
                        optionAccCus.setClickable(true);
                        
                        // Joystick mode dims every sensitivity button and turns off both the
                        // gesture detector and button taps.
                        setLevel(-1);
                        sensitivityButtonListenCan = false;
					}
					SavedSettings.getInstance(OptionActivity.this)
					.saveDataByKey("controlModeId", controlModeId);					
					AudioPlayer.getInstance(OptionActivity.this)
					 .playSoundPool(AudioPlayer.selectID);						 
				}
			});
	}

	/**
	 * Sets the widgets from the saved control mode without touching storage, since the change
	 * listeners are not registered yet.
	 */
	public void initData() {
		switch(controlModeId){
		case 0:
			optionControlModeGestureSelected.setChecked(true);
			sensityvityImg.setBackgroundResource(R.drawable.option_sensitivity_active);
			advanceButton.setBackgroundResource(R.drawable.option_advance_setting2);
			accLast = SavedSettings.getInstance(this).getDataByKey("option_acc",1);
			if(accLast==1){
				optionAccCus.setChecked(true);
				optionAccDef.setChecked(true);
			}else{
				optionAccDef.setChecked(true);
				optionAccCus.setChecked(true);
			}
			
			readSensitivity();
			optionAccCus.setClickable(true);
			advanceButton.setEnabled(true);
			senGesture.openOrClose(true);
			sensitivityButtonListenCan = true;
			break;
		case 1:
			// In joystick mode the screen shows the default curve as checked whatever "option_acc"
			// holds, and the stored value is left unchanged.
			optionControlModeJoystickSelected.setChecked(true);
			sensityvityImg.setBackgroundResource(R.drawable.option_sensitivity_dim);
			advanceButton.setBackgroundResource(R.drawable.option_adv_setting_dim);
			advanceButton.setEnabled(false);
			
			optionAccCus.setClickable(true);
			optionAccDef.setClickable(true);
			optionAccDef.setChecked(true);
			optionAccCus.setChecked(false);
			setLevel(-1);
			senGesture.openOrClose(false);
			sensitivityButtonListenCan = false;
			
			break;
		// Same as case 0, so an unknown stored mode is shown as gesture mode.
		default:
			optionControlModeGestureSelected.setChecked(true);
			sensityvityImg.setBackgroundResource(R.drawable.option_sensitivity_active);
			advanceButton.setBackgroundResource(R.drawable.option_advance_setting2);
			accLast = SavedSettings.getInstance(this).getDataByKey("option_acc",1);
			if(accLast==1){
				optionAccCus.setChecked(true);
				optionAccDef.setChecked(true);
			}else{
				optionAccDef.setChecked(true);
				optionAccCus.setChecked(true);
			}						
			readSensitivity();
			optionAccCus.setClickable(true);
			advanceButton.setEnabled(true);
			senGesture.openOrClose(true);
			sensitivityButtonListenCan = true;
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		  // Re-read on every start, so levels saved while another screen was in front show here;
		  // only gesture mode refreshes the buttons.
		  int BFLevel = SensitivityData.getInstance(this).getBFSensitivityLevel();
	      int LRLevel = SensitivityData.getInstance(this).getLRSensitivityLevel();	      		
		switch(controlModeId){
		case 0:
			if(BFLevel!=LRLevel){
				setLevel(-1);			
			}else{
				setLevel(BFLevel+1);
			}
			break;
		}
	}

	/**
	 * Collects the ten buttons in buttonIds order, so list index i is level i + 1.
	 */
	public void initSensitivityLayout() {
		sensitivityLayout = (RelativeLayout) findViewById(R.id.sensitivityLayout);
		for (int i = 0; i < buttonIds.length; i++) {
			Button button = (Button) super
					.findViewById(buttonIds[i]);
			sensitivityButtons.add(button);
		}
	}

	/**
	 * Each button shares one handler; switchSensitivtyNum sets levelId before levelChanged saves
	 * it, so the order of the two calls matters.
	 */
	public void setButtonsEvent() {
		for (int i = 0; i < sensitivityButtons.size(); i++) {
			sensitivityButtons.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sensitivityButtonListenCan) {

						switchSensitivtyNum(v);
						levelChanged(levelId, 0);
					}
				}
			});
		}
	}

	/**
	 * Finds the tapped button by view id; for example button3 sits at index 2, giving level 3 on
	 * screen and sensitivity 2 for the gesture.
	 */
	public void switchSensitivtyNum(View v) {
		int viewId = v.getId();
		for (int i = 0; i < sensitivityButtons.size(); i++) {
			if (viewId == sensitivityButtons.get(i).getId()) {
				setLevel(i + 1);
				levelId = i + 1;			
				senGesture.setSensitivity(i);
			}
		}
	}
	

	/**
	 * The GestureDetector feeds touch events to senGesture, which is built with this activity, the
	 * SensitivityDelegate.
	 */
	public void initListeners() {
		optionAccCus.setOnClickListener(this);
		optionAccDef.setOnClickListener(this);
		advanceButton.setOnClickListener(this);
		sensitivityLayout.setOnTouchListener(this);
		senGesture = new SensitivityGesture(this);
		senGestureDetector = new GestureDetector(this, senGesture);
		readSensitivity();
	}

	/**
	 * Converts the stored zero-based level to a button number: a stored 3 lights button4 and sets
	 * the gesture to 3.
	 */
	public void readSensitivity() {
		sensitivityLevel = SensitivityData.getInstance(this)
				.getSensitivityLevel();
		if (sensitivityLevel >= 0) {
			setLevel(sensitivityLevel + 1);
			senGesture.setSensitivity(sensitivityLevel);
		} else {
			setLevel(-1);
		}
	}

	/**
	 * Takes a one-based level; button i gets its full image when i equals level and its dim image
	 * otherwise, so -1 or any value outside 1 to 10 dims all of them.
	 */
	public void setLevel(int level) {
		for (int i = 1; i <= buttonIds.length; i++) {
			Button senButton = sensitivityButtons
					.get(i - 1);
			if (i == level) {
				senButton.setBackgroundDrawable(getResources().getDrawable(
						optionImages[i - 1]));
			} else {
				senButton.setBackgroundDrawable(getResources().getDrawable(
						optionDimImages[i - 1]));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back routing runs only when the launching intent lacks the
		// "hideGetStartedButtonFlags" extra; with it, only the default back handling runs.
		if (this.getIntent() == null
				|| this.getIntent().getExtras() == null
				|| this.getIntent().getExtras()
						.get("hideGetStartedButtonFlags") == null) {
			// Reloaded from storage because the mode may have changed on this screen.
			controlModeId = SavedSettings.getInstance(this).getDataByKey(
					"controlModeId", 0);
			Intent intent = null;
			switch (controlModeId) {
			case 0:			
					// Coming from the joystick screen while gesture mode is saved opens the
					// gesture start screen; otherwise the gesture view is reopened with the state
					// extras this screen was started with.
					if (fromActivity.equals("joystick")) {
						intent = new Intent(this, GestureStartActivity.class);
						// REORDER_TO_FRONT with SINGLE_TOP brings an existing instance forward
						// instead of stacking a new one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						this.overridePendingTransition(R.anim.fade_in,
								R.anim.hold);
					} else {
							intent = new Intent(this, GestureViewActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							// Rotation defaults to ROTATION_90 here, unlike onCreate, so a missing
							// extra gives normal landscape.
							intent.putExtra("Rotation", getIntent().getIntExtra(
									"Rotation", Surface.ROTATION_90));
							intent.putExtra("isOnStop", getIntent().getBooleanExtra(
									"isOnStop", false));

							intent.putExtra("isHeadOn",getIntent().getBooleanExtra(
									"isHeadOn", false));
							intent.putExtra("isWarnOn",getIntent().getBooleanExtra(
									"isWarnOn", false));
							intent.putExtra("ACC_X", getIntent().getFloatExtra(
									"ACC_X", 0));
							startActivity(intent);
							this.overridePendingTransition(R.anim.fade_in,
									R.anim.hold);

					}
				break;
			case 1:
				if (fromActivity.equals("gesture")) {
					intent = new Intent(this, JoystickStartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
				} else {
					intent = new Intent(this, JoystickActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("Rotation", getIntent()
							.getIntExtra("Rotation", Surface.ROTATION_90));
					
					intent.putExtra("isHeadOn",getIntent().getBooleanExtra(
							"isHeadOn", false));
					intent.putExtra("isWarnOn",getIntent().getBooleanExtra(
							"isWarnOn", false));
					
					startActivity(intent);
					this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}
				break;
			}
		}
		// Always runs after any routing, so this screen finishes whichever branch was taken.
		super.onBackPressed();
	}

	public void onDestroy() {
		super.onDestroy();

		// Releases the Context held by each of the three singletons after the base class teardown.
		AudioPlayer.recycleContext();
		SavedSettings.recycleContext();
		SensitivityData.recycleContext();
		System.gc();
	}

	@Override
	public void levelChanged(int level, int gestureId) {
		AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.selectID);
		setLevel(level);
		SensitivityData.getInstance(this).saveSensitivityLevel(level - 1);
		SensitivityData.getInstance(this).saveBFSensitivityLevel(level - 1);
		SensitivityData.getInstance(this).saveLRSensitivityLevel(level - 1);
	}

	@Override
	public void onClick(View view) {
		// The curve screen opens when the custom radio is clicked, even if it is already checked,
		// while the default radio only plays the click sound.
		if (view == advanceButton) {
			Intent intent = new Intent(this, OptionAdvanceActivity.class);
			startActivity(intent);
			AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.selectID);
		} else if (view == optionAccCus) {
			Intent intent = new Intent(this, OptionCurveActivity.class);
			startActivity(intent);
			AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.selectID);
		} else if (view == optionAccDef) {
			AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.selectID);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == sensitivityLayout) {
			return senGestureDetector.onTouchEvent(event);
		} else {
			return false;
		}
	}

	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
}
