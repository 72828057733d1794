/*
 * Turns phone tilt into driving commands for a remote car and mirrors them on an on-screen
 * dashboard. Each reading reaches updateAccelerometer, which smooths it, removes the ACC_X
 * calibration offset, applies sensitivity, dead zone and limits, then hands forward and sideways
 * values to heliModel while gauges, the brake light and sounds follow. Buttons on the GestureView
 * toggle lights, stop, options and back, and model feedback arrives through receiveData and
 * blinkingStateChanged. Timer threads post message codes to the main-thread handler, which makes
 * the view changes. The stopBtnOn and onStopAfter flags gate control, and onResume, onPause,
 * onStop and onDestroy start, halt and free the shared state.
 */
package com.cynetor.btferrari.activity;

import Constant.XPGConstant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEvent;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.btferrari.data.SensitivityData;
import com.cynetor.btferrari.delegate.BTAdvanceFerrariModelDelegate;
import com.cynetor.btferrari.model.BTAdvanceFerrariModel;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.btferrari.util.PxUtil;
import com.cynetor.btferrari.view.GestureView;
import com.cynetor.btferrari.view.WarningView;
import com.cynetor.ferraribt.R;
import com.xpg.DefinitionModel;
import com.xpg.GameActivity;
import com.xpg.constant.Constants;
import com.xpg.convertor.MobileConvertor;
import com.xpg.manager.AccelerometerManager;
import com.xpg.manager.MobileController;
import com.landatia.components.delegate.MultipointButtonListener;
import com.landatia.components.delegate.ViewDelegate;
import com.landatia.components.view.AnimationPointerView;
import com.landatia.components.view.JoyStickModleView;
import com.landatia.components.view.MultipointButtonView;
import com.landatia.components.view.PercentView;
import com.landatia.components.view.ScrollTrimerView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GestureViewActivity extends GameActivity implements ViewDelegate, MultipointButtonListener, BTAdvanceFerrariModelDelegate{
	
	private RelativeLayout mainLayout = null;
	private GestureView gestureView = null;
	private ScrollTrimerView trimerView = null;
	private ImageView leftDarkIcon, rightDarkIcon, leftLightIcon, rightLightIcon, oilDarkIcon, headLightIcon, warnLightIcon;
	private ImageView stopDim;
	private ImageView headLightBtn1, headLightBtn2, headLightBtn3, warnLightBtn1, warnLightBtn2, warnLightBtn3;

	private ImageView lcd_screen;
	private ImageView oilMeterBg;
	private PercentView oilView;
	private ImageView fuelIcon;
	private PercentView oilLightIcon;
	private Display display = null;
	private AnimationDrawable lcdAnimation;
	
	/**
	 * Latches for musicControl: each lets a sound fire once on entering a tilt zone and is
	 * re-armed when the tilt moves back; openGestureOn is true between onResume and onStop and
	 * gates musicControl as a whole.
	 */
	private boolean accelerateMaxOn = true;
	private boolean decelerateMaxOn = false;
	private boolean leftMaxOn = true;
	private boolean rightMaxOn = true;
	private boolean openGestureOn = false;
	//车停止控制
	private boolean stopBtnOn;
	//车鸣笛控制
	private boolean hornBtnOn;
	//车头灯控制
	private boolean headLightBtnOn;
	//车报警灯控制		
	private boolean warnLightBtnOn;
	//车左侧转向灯控制
	private boolean leftDirLightBtnOn;
	//车右侧转向灯控制
	private boolean rightDirLightBtnOn;
		
	private AnimationPointerView accMeterView, oilMeterView;
	private AnimationPointerView randomMeterView1, randomMeterView2;
	private JoyStickModleView leftGridView, rightGridView;
	private WarningView warningView_blue, strikeWarningView;
	/**
	 * True while the two random pointers are idle; randomPointerControl flips it so start and stop
	 * each run once per crossing of the threshold.
	 */
	private boolean canStartRandomAnim = true;
	private boolean canRunning = true;
	private float prePointerValue = 0;
	/**
	 * Processed forward value of the previous reading; updateMeterView measures the change from
	 * it, and a swing from below -1 to above 1 triggers a vibration. Reset to 0 in onResume.
	 */
	private float lastX = 0;
	/**
	 * The last three pitch values from pointValueControl, newest first, used to detect sharp drops
	 * for the brake light; pauseActivityView resets them to MID_PITCH so a value from before a
	 * pause never counts.
	 */
	private float prePointValue = XPGConstant.MID_PITCH;
	private float pre2PointValue = XPGConstant.MID_PITCH;
	private float pre3PointValue = XPGConstant.MID_PITCH;
	/**
	 * Needle value last drawn by oilMeterControl.
	 */
	private float preOilMeterViewValue = 0;
	/**
	 * Volatile because the brake-release thread started in pointValueControl reads it after
	 * sleeping.
	 */
	private volatile boolean breakLightOn = false;
	private long preBreakTime;
	private boolean accFirst = true;
	
	private MultipointButtonView leftDirLightBtn, rightDirLightBtn, headLightBtn,
														  warnLightBtn, stopBtn, hornBtn, optionBtn, backBtn;
	
	
	private DefinitionModel model;
	/**
	 * Calibration offset from the ACC_X extra, subtracted from every forward reading and handed on
	 * to OptionActivity.
	 */
	private float accelermeterX;
	
	/**
	 * Re-armed by every driving reading so carStopAction sends zero pitch and yaw just once per
	 * stopped period.
	 */
	private boolean firstStopBtn = true;
	/**
	 * Toggle bit for the blink timer task; startLeftRightAnim resets it to 0 when it builds a new
	 * task.
	 */
	private int i = 0;
	private TimerTask leftRightTimerTask;
	private Timer leftRightTimer;
	/**
	 * Side that blinks: 1 for left, 2 for right, -1 after stopLeftRightAnim, which makes a turn
	 * message already queued do nothing.
	 */
	private int leftRight = 0;
	
	/**
	 * The values matter: the blink task computes 1 or 2 arithmetically, which must match
	 * MSG_WHAT_TURNLEFTORRIGHT and MSG_WHAT_NOTLEFTORRIGHT.
	 */
	private static final int MSG_WHAT_BLUEDISCONNECTED = 0 ;
	private static final int MSG_WHAT_TURNLEFTORRIGHT = 1;
	private static final int MSG_WHAT_NOTLEFTORRIGHT = 2;
	private static final int MSG_WHAT_STRIKE = 3;
	private static final int MSG_WHAT_OILSTATECHANGE = 4;
	
	private Timer keepConnectionTimer;
	private TimerTask keepConnectionTimerTask;
	
	private boolean isFirstTouch = true;
	/**
	 * True from onCreate until onResume and again after screen off or onStop; while true,
	 * updateAccelerometer takes the stopped branch.
	 */
	private boolean onStopAfter = false;
	
	/**
	 * Anchors of the jump smoothing in updateAccelerometer; 0 means no anchor yet, so the next
	 * reading is taken raw. onResume resets them.
	 */
	private float lastXX = 0;
	private float lastYY = 0;
	private float lastZZ = 0;
	
	private float lastValidX;
	private float lastValidY;
	private long lastTime;
	
	/**
	 * Minimum change between readings, on either axis, that the smoothing step acts on.
	 */
	private final float START_TEMP_VALUE = 0.6f;
	/**
	 * Sensitivities from SensitivityData: a rate below 1 serves as the smoothing factor, a rate
	 * above 1 as a gain on its axis; bfRate is forward-back, lrRate left-right.
	 */
	private float lrRate;
	private float bfRate;
	/**
	 * Non-null while the low-battery blink runs; receiveData creates it only while it is null.
	 */
	private Timer battrey_timer;
	private Timer warning_timer = new Timer();
	/**
	 * Set when the strike warning times out; updateAccelerometer then resumes sending once the
	 * forward value is back within ±2.
	 */
	private boolean isStrike = false;
	
	/**
	 * Set only by the option button, so onPause frees the shared resources in that case and clears
	 * the flag.
	 */
	private boolean canRecycle = false;
	/**
	 * Screen rotation from the starting intent; ROTATION_270 negates both axes in
	 * updateAccelerometer, and the value is passed on to OptionActivity.
	 */
	private int rotation;
	private int controlModeId;
	/**
	 * Listens for screen off and on; screen off pauses the dashboard and sets onStopAfter so
	 * readings are ignored, while screen on does nothing here.
	 */
	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver()
	{
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();

	        if(Intent.ACTION_SCREEN_OFF.equals(action))
	        	{		        		
		        		pauseActivityView();
		        		onStopAfter = true;		        		
	        	}
	        else if (Intent.ACTION_SCREEN_ON.equals(action))
	        	{	        			

	        	}
	    }
	};
    Drawable startBtn1,startBtn2,stopBtn1,stopBtn2;

	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
       super.onCreate(savedInstanceState, 4, "Cynetor BTFerrari");
       // Readings are ignored until onResume clears this.
       onStopAfter = true;
       if ((getIntent() != null) && getIntent().getExtras() != null) {
           accelermeterX = getIntent().getExtras().getFloat("ACC_X");
           
    	}
	   mainLayout = new RelativeLayout(this);
	   // The model is created and given this activity as delegate before super.setModel receives
	   // it.
	   model = new BTAdvanceFerrariModel();
	   ((BTAdvanceFerrariModel) model).setDelegate(this);//反馈数据设置
	   super.setModel(model);
	   this.setContentView(this.mainLayout); 	   
	   display = getWindowManager().getDefaultDisplay();
	   
	   setVolumeControlStream(AudioManager.STREAM_MUSIC);
	   
	   //保持屏幕不息
	   this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 	    	    
	   
	   // viewWillLoad must run first because it creates gestureView and fetches the buttons and
	   // gauges the later calls use.
	   viewWillLoad();
	   initButtonState();
	   gestureView.initMiddleSteerView();	   
	   
	   // State in the intent extras, under the same keys the option button writes, is read after
	   // initButtonState, which clears these flags.
	   stopBtnOn = getIntent().getBooleanExtra("isOnStop", false);
	   if(stopBtnOn)
		   stopBtnActivityView();	   
	  
	   // Only the flags are restored here; recoveryActivityView in onResume sends them to the
	   // model and buttons unless the car is stopped.
	   headLightBtnOn = getIntent().getBooleanExtra("isHeadOn", false);
	   warnLightBtnOn = getIntent().getBooleanExtra("isWarnOn", false);
	   
	   //注册广播接收者
	   final IntentFilter filterOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
	   final IntentFilter filterOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
       // One receiver is registered with two filters, so a single unregisterReceiver in unReceiver
       // removes both.
       registerReceiver(mBatInfoReceiver, filterOff);
       registerReceiver(mBatInfoReceiver, filterOn);          
     
      //横竖屏控制
      if(Build.VERSION.SDK_INT>=9)
      {
       rotation=this.getIntent().getIntExtra("Rotation", Surface.ROTATION_0);
       // ROTATION_270 selects reverse landscape and also inverts both axes in
       // updateAccelerometer. ROTATION_180 leaves the orientation unrequested.
       if(rotation==Surface.ROTATION_270)
       {
    	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
       }else if(rotation==Surface.ROTATION_90||rotation==Surface.ROTATION_0)
       {
    	   this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
       }
      }else
      {
    	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
      }
       
	   // Read again in onResume, so changed settings apply on return.
	   SensitivityData sensitivity = SensitivityData.getInstance(getApplicationContext());
	   lrRate = sensitivity.getLRSensitivity();
	   bfRate = sensitivity.getBFSensitivity();
    }
    
    public void unReceiver(){
    	// unregisterReceiver throws if the receiver is not registered; the catch lets
    	// recycleResource run more than once, as onPause or onStop and then onDestroy can do.
    	if(mBatInfoReceiver!=null){
    		try{
    			this.unregisterReceiver(mBatInfoReceiver);
    		}catch(Exception e){}
    	}
    }
    

    /**
     * Builds the screen in drawing order: dark turn icons with their lit copies added after them,
     * the head and warn light icons, then gestureView filling the parent, then the two full-size
     * warning overlays, added last so they are drawn above the rest.
     */
    private void viewWillLoad(){
    	RelativeLayout.LayoutParams layoutParam;
    	
    	//Accelerator Meter
    	 RelativeLayout.LayoutParams oilMeterBgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	 oilMeterBgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	 oilMeterBgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	 oilMeterBgParams.setMargins(0, PxUtil.dip2px(this, 30.0f), 0, 0);
    	 
    	//Turning Light
    	leftDarkIcon = new ImageView(this);
    	leftDarkIcon.setBackgroundResource(R.drawable.indicator_left_icon_dark);
    	layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
    	// The left margin is the screen centre minus a dp offset, so the icon keeps its place
    	// relative to the centre as width changes; the lit icons use the same margins to sit over
    	// the dark ones.
    	layoutParam.setMargins(display.getWidth()/2 - PxUtil.dip2px(this,90.0f), 
    							PxUtil.dip2px(this, 37.0f), 
    							0, 
    							0);
    	mainLayout.addView(leftDarkIcon, layoutParam);
    	
    	rightDarkIcon = new ImageView(this);
    	rightDarkIcon.setBackgroundResource(R.drawable.indicator_right_icon_dark);
    	layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
    	layoutParam.setMargins(display.getWidth()/2 + PxUtil.dip2px(this,68.0f), 
    							PxUtil.dip2px(this, 37.0f), 
    							0, 
    							0);
    	mainLayout.addView(rightDarkIcon, layoutParam);
    	
    	leftLightIcon = new ImageView(this);
    	leftLightIcon.setBackgroundResource(R.drawable.indicator_left_icon_light);
    	layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
    	layoutParam.setMargins(display.getWidth()/2 - PxUtil.dip2px(this,90.0f), 
    							PxUtil.dip2px(this, 37.0f), 
    							0, 
    							0);
    	mainLayout.addView(leftLightIcon, layoutParam);
    	// Lit icons start hidden; the handler shows one on each on-phase of the blink.
    	leftLightIcon.setVisibility(View.INVISIBLE);
    	
    	rightLightIcon = new ImageView(this);
    	rightLightIcon.setBackgroundResource(R.drawable.indicator_right_icon_light);
    	layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
    	layoutParam.setMargins(display.getWidth()/2 + PxUtil.dip2px(this,68.0f), 
    							PxUtil.dip2px(this, 37.0f), 
    							0, 
    							0);
    	mainLayout.addView(rightLightIcon, layoutParam);
    	rightLightIcon.setVisibility(View.INVISIBLE);
    	
    	//Head Light
    	headLightIcon = new ImageView(this);
    	headLightIcon.setBackgroundResource(R.drawable.head_light_icon_light);
    	layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
    	layoutParam.setMargins(display.getWidth()/2 + PxUtil.dip2px(this,58.0f), 
    							PxUtil.dip2px(this, 78.0f), 
    							0, 
    							0);
    	mainLayout.addView(headLightIcon, layoutParam);
    	headLightIcon.setVisibility(View.INVISIBLE);
    	
    	warnLightIcon = new ImageView(this);
    	warnLightIcon.setBackgroundResource(R.drawable.warning_icon_light);
    	layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
    	layoutParam.setMargins(display.getWidth()/2 + PxUtil.dip2px(this,43.0f), 
    							PxUtil.dip2px(this, 78.0f), 
    							0, 
    							0);
    	mainLayout.addView(warnLightIcon, layoutParam);
    	warnLightIcon.setVisibility(View.INVISIBLE);
    	
    	  mainLayout.setBackgroundResource(R.drawable.control_screen_bg);	  
    	  // getViews must run after gestureView exists since it copies the sub-views out of it,
    	  // and the delegates make gestureView report trimmer and button events here.
    	  gestureView=new GestureView(this,display);
   	     layoutParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
   				LayoutParams.FILL_PARENT);
   	     getViews();
   		 mainLayout.addView(gestureView, layoutParam);
   		 gestureView.setDelegate(this);
   		 gestureView.setButtonListener(this);//扩展callback数据
   		 gestureView.getStopDim().setVisibility(View.INVISIBLE);
    	  
    	 //blutooth
		  warningView_blue = new WarningView(this,display,R.drawable.warning_bluetooth_background);
		  warningView_blue.setVisibility(View.INVISIBLE);
		  // Tapping the Bluetooth warning detaches the controller and accelerometer delegates,
		  // then replaces this activity with TitleActivity.
		  warningView_blue.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MobileController.defaultController().setDelegate(null);
						
					AccelerometerManager.defalutManager().setDelegate(null);
					Intent intent = new Intent(GestureViewActivity.this,TitleActivity.class);
					startActivity(intent);
					finish();
				}
			});
		   layoutParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		   mainLayout.addView(warningView_blue,layoutParam);
	
		   strikeWarningView = new WarningView(this, display, R.drawable.warning_vehicle_background);
		   strikeWarningView.setVisibility(View.INVISIBLE);
		   layoutParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		   mainLayout.addView(strikeWarningView, layoutParam);
	
    }
    
  
    
	@Override
	public void onBackPressed() {
		// With the Bluetooth warning showing, back only finishes; otherwise it first opens
		// GestureStartActivity, marks the car stopped and cancels the keep-connection timer.
		if(warningView_blue.getVisibility() != View.VISIBLE){
			Intent intent = new Intent();
			intent.setClass(this, GestureStartActivity.class);
			startActivity(intent);
			stopBtnOn= true;
			stopKeepConnectionTimer();
		}
		finish();
		super.onBackPressed();
		System.gc();
	}
    
    public void getViews(){
	      trimerView = gestureView.getTrimerView();
	      oilMeterView = gestureView.getOilMeterView();
		  accMeterView = gestureView.getAccMeterView();
		  randomMeterView1 = gestureView.getrandomMeterView1();
	      randomMeterView2 = gestureView.getrandomMeterView2();
	      leftGridView = gestureView.getLeftGridView();
	      rightGridView = gestureView.getRightGridView();
	      
	      leftDirLightBtn = gestureView.getLeftDirLightBtn();
	      rightDirLightBtn = gestureView.getRightDirLightBtn();
	      headLightBtn = gestureView.getHeadLightBtn();
	      warnLightBtn = gestureView.getWarnLightBtn();
	      
	      //FUEL_STATION
	      oilLightIcon = gestureView.getOilLightView();
	      //oil view
	      oilView = gestureView.getOilView();
	      
	      backBtn = gestureView.getbackBtn();
	      optionBtn = gestureView.getOptionBtn();
	      stopBtn = gestureView.getStopBtn();
	 
    }
    
	@Override
	public void receiveData(Map<String,Object> data){
		super.receiveData(data);
		// Both "Battery" and "Strike" must be present, since their values are cast and unboxed
		// directly.
		float percent = (Float)data.get("Battery");
		oilView.setDisplayPercent((int)(percent));
		oilView.invalidate();
		// At 10 percent or less while driving, a one-second repeating timer starts once, blinking
		// the fuel light and playing the low-battery sound; e.g. 10 starts it, while 11 or a
		// stopped car cancels it and hides the light.
		if(percent<=10&&!stopBtnOn){
			//低电量控制
			if(battrey_timer==null)
			{
				battrey_timer = new Timer();
				TimerTask timerTask = new TimerTask(){
	
					@Override
					public void run() {
						handler.sendEmptyMessage(MSG_WHAT_OILSTATECHANGE);
						AudioPlayer.getInstance(GestureViewActivity.this).playSoundPool(AudioPlayer.lowbatteryID);
					}
					
				};
				battrey_timer.schedule(timerTask, 0, 1000);
			}
		}
		else
		{
			if(battrey_timer != null)
			{
				battrey_timer.cancel();
				battrey_timer = null;
			}
			oilLightIcon.setVisibility(View.INVISIBLE);
		}

	Boolean	strike=(Boolean) data.get("Strike");
	// A strike vibrates, shows the strike warning and stops sending; any earlier warning timer is
	// replaced, so only one 2-second timeout is pending, after which the handler hides the warning
	// and isStrike lets a near-level reading restart sending.
	if(strike)
	{
		SavedSettings.getInstance(GestureViewActivity.this).vibrator(SavedSettings.VIB_PATTERN);
		stopKeepConnectionTimer();
		strikeWarningView.setVisibility(View.VISIBLE);
		super.stopSend();
		stopKeepConnectionTimer();
		if(warning_timer != null)
			warning_timer.cancel();
		warning_timer = new Timer();
		TimerTask timerTask = new TimerTask(){

			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_WHAT_STRIKE);
				warning_timer.cancel();
				isStrike = true;
			}	
		};
		warning_timer.schedule(timerTask, 2000);
	}
		
	}
		

	/**
	 * Initialize all the button state at start
	 */
	public void initButtonState(){
		leftDirLightBtnOn = false;
		rightDirLightBtnOn = false;
		headLightBtnOn = false;
		warnLightBtnOn = false;
		stopBtnOn = false;
		initCarState();
	}
	
	public void recoveryActivityView(){
			// Does nothing while stopped; otherwise re-enables the gauge and trimmer and re-sends
			// head and warn light from the flags that pausing kept, so those lights come back
			// after a pause.
			if(!stopBtnOn)
			{
			
			gestureView.setCanUpdate(true);
			trimerView.setCanMove(true);
			
			((BTAdvanceFerrariModel) model).turnOnheadLight(headLightBtnOn);
			((BTAdvanceFerrariModel) model).turnOnWarnLight(warnLightBtnOn);
			headLightBtn.updateUI(headLightBtnOn);
			warnLightBtn.updateUI(warnLightBtnOn);
			
			}
	}
	
	//场景动画暂停
	public void pauseActivityView(){
		// Only the on-screen and model lights go off here; headLightBtnOn and warnLightBtnOn are
		// kept so recoveryActivityView can restore them.
		prePointValue = XPGConstant.MID_PITCH;
		pre2PointValue = XPGConstant.MID_PITCH;
		pre3PointValue = XPGConstant.MID_PITCH;
		 
		headLightBtn.updateUI(false);
		warnLightBtn.updateUI(false);
		rightLightIcon.setVisibility(View.INVISIBLE);
		leftLightIcon.setVisibility(View.INVISIBLE);
		stopLeftRightAnim();
		AudioPlayer.getInstance(this).stopAllSound();
		
		gestureView.setCanUpdate(false); 
		trimerView.setCanMove(false);
		initCarState();
		oilMeterView.setPointerValue(0);
		
		gestureView.getSteerView().resetDraw();
		stopBatteryTimer();
		stopRandowPointer();
		stopKeepConnectionTimer();
		oilMeterView.setPointerValue(0);
		
		}
	
	public void stopBtnActivityView(){
		// Like pauseActivityView but shows the dim overlay, sets stopBtnOn and also silences the
		// horn; the pitch history and the head and warn flags are left as they are.
		gestureView.getStopDim().setVisibility(View.VISIBLE);
		headLightBtn.updateUI(false);
		warnLightBtn.updateUI(false);
		rightLightIcon.setVisibility(View.INVISIBLE);
		leftLightIcon.setVisibility(View.INVISIBLE);
		stopLeftRightAnim();
		AudioPlayer.getInstance(this).stopAllSound();
		
		gestureView.setCanUpdate(false); 
		trimerView.setCanMove(false);
		initCarState();
		stopBtnOn = true;
		gestureView.setStopView(false);
		stopRandowPointer();
		stopKeepConnectionTimer();
		stopBatteryTimer();
		gestureView.getSteerView().resetDraw();
		AudioPlayer.getInstance(this).stopHornSoundPool();
		oilMeterView.setPointerValue(0);
	}
	
	/**
	* Initialize the all the car's status
	*/
    public void initCarState(){
    	((BTAdvanceFerrariModel) model).leftLightOn = false;
	 	((BTAdvanceFerrariModel) model).rightLightOn = false;
	 	((BTAdvanceFerrariModel) model).headLightOn = false;
	 	((BTAdvanceFerrariModel) model).brakeLightOn = false;
	 	((BTAdvanceFerrariModel) model).warnLightOn = false;
	 	((BTAdvanceFerrariModel) model).isLeftMoving = false;
	 	((BTAdvanceFerrariModel) model).isRightMoving = false;
	 	((BTAdvanceFerrariModel) model).turnOnLeftLight(false);
        ((BTAdvanceFerrariModel) model).turnOnRightLight(false);
        ((BTAdvanceFerrariModel) model).turnOnheadLight(false);
        ((BTAdvanceFerrariModel) model).turnOnbrakeLight(false);
        ((BTAdvanceFerrariModel) model).turnOnWarnLight(false);
        ((BTAdvanceFerrariModel) model).resetRotor();
        ((BTAdvanceFerrariModel) model).resetDirection();
        ((BTAdvanceFerrariModel) model).resetDirectionLights();
        ((BTAdvanceFerrariModel) model).resetLight();
    }

    /**
     * This is the {controller} methods
     */
    @Override
	public void trimerChanged(View view, int trimerValue) {
		// Trim changes reach heliModel only while the car is not stopped.
		if(view == trimerView && !stopBtnOn){
			heliModel.filterTrimer(trimerValue);
		}
	}
    
    
  
    @Override
    public void onMultipointTouchListener(View view) {
        // Touch-down only shows the pressed state; head and warn light play a sound here only when
        // not stopped, and the action itself happens on click.
        if (view == this.headLightBtn && !stopBtnOn) {
            this.headLightBtn.updateUI(true);           
            AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.lightID);
        }

        if (view == this.warnLightBtn && !stopBtnOn) {
            this.warnLightBtn.updateUI(true);            
            AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.lightID);
        }
        if (view == this.backBtn) {
            this.backBtn.updateUI(true);           
        }

        if (view == this.optionBtn) {
            this.optionBtn.updateUI(true);
        }
        if (view == this.stopBtn) {
            this.stopBtn.updateUI(true);
        }
    }

    /**
     * Handles click events of the control buttons.
     */
     @Override
     public void onMultipointClickListener(View view) {
         // Back finishes through onBackPressed before the back sound is requested.
         if (view == this.backBtn) {
             this.backBtn.updateUI(false);             
             this.onBackPressed();
             AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.backID);
         }
         if (view == this.stopBtn) {
             this.stopBtn.updateUI(false);
             // Releasing stop clears stopBtnOn before recoveryActivityView, which returns early
             // while it is set.
             if(stopBtnOn){
            	 stopBtnOn = false;   
            	 gestureView.getStopDim().setVisibility(View.INVISIBLE);
            	 gestureView.setStopView(true);
            	 AudioPlayer.getInstance(this).playSoundLoop(R.raw.enzo_idle_right);
            	 recoveryActivityView(); 	 
             }
             else
            {
            	stopBtnActivityView();
            } 
         }
         // The option button stores the state under the extra keys onCreate reads and sets
         // canRecycle, so onPause frees the shared resources while this activity finishes.
         if (view == this.optionBtn) {
             this.optionBtn.updateUI(true);
             AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.selectID);
             AudioPlayer.getInstance(this).stopAllSound();
             controlModeId=SavedSettings.getInstance(GestureViewActivity.this).getDataByKey("controlModeId", 0);
             MobileController.defaultController().setDelegate(null);
             AccelerometerManager.defalutManager().setDelegate(null, null);
             canRecycle = true;
             Intent intent = new Intent();
             intent.putExtra("Rotation", rotation);
             intent.putExtra("controlModeId", controlModeId);
             intent.putExtra("fromActivity", "gesture");
             intent.putExtra("isOnStop", stopBtnOn);
             intent.putExtra("isHeadOn", headLightBtnOn);
             intent.putExtra("isWarnOn", warnLightBtnOn);
             intent.putExtra("ACC_X", accelermeterX);
             intent.setClass(this, OptionActivity.class);
             startActivity(intent);
             overridePendingTransition(R.anim.fade_in, R.anim.hold);
             finish();
         }         
 
         // The model's own leftLightOn decides the toggle; a sound plays only when switching on,
         // and the blink animation is started only in blinkingStateChanged.
         if (view == this.leftDirLightBtn && !stopBtnOn) {
        	 if (((BTAdvanceFerrariModel) model).leftLightOn){
        		 ((BTAdvanceFerrariModel) model).turnOnLeftLight(false);
             }else{
            	 AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.enzoDirID);
        	   ((BTAdvanceFerrariModel) model).turnOnLeftLight(true);
             }
         }
         if (view == this.rightDirLightBtn && !stopBtnOn) {
        	 if (((BTAdvanceFerrariModel) model).rightLightOn){
        		 ((BTAdvanceFerrariModel) model).turnOnRightLight(false);       	    
             }else{
            	 AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.enzoDirID);
        		 ((BTAdvanceFerrariModel) model).turnOnRightLight(true);
        	 }
        }
         // Unlike the turn lights, the head light state lives in headLightBtnOn, which pausing
         // keeps and recoveryActivityView re-sends.
         if (view == this.headLightBtn && !stopBtnOn) {
          if(headLightBtnOn){
        	  ((BTAdvanceFerrariModel) model).turnOnheadLight(false);
        	  headLightBtnOn = false;
          }
          else{
        	  AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.lightID);
        	  ((BTAdvanceFerrariModel) model).turnOnheadLight(true);
        	  headLightBtnOn = true;
          }
         
           headLightBtn.setButtonIsOn(headLightBtnOn);
            headLightBtn.invalidate();
        }
         if (view == this.warnLightBtn && !stopBtnOn) {
            if(warnLightBtnOn){
            	((BTAdvanceFerrariModel) model).turnOnWarnLight(false);
        	  warnLightBtnOn = false;
        	   
          }
          else{
        	  AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.lightID);
        	  ((BTAdvanceFerrariModel) model).turnOnWarnLight(true);
        	  warnLightBtnOn = true;
        	   
          }
            warnLightBtn.setButtonIsOn(warnLightBtnOn);
            warnLightBtn.invalidate();
        }       
         
        
     }
             
	@Override
	public void blinkingStateChanged(int leftLight, int rightLight) {
		// The arguments are not used; the model's flags decide. With both off the animation stops
		// and steering centres; if both are on, right is set last and wins because one timer
		// serves both sides. A running timer is kept, so a new leftRight switches side on the next
		// tick.
		if(!stopBtnOn){
			if(!((BTAdvanceFerrariModel) model).leftLightOn && !((BTAdvanceFerrariModel) model).rightLightOn){
				stopLeftRightAnim();
				gestureView.initMiddleSteerView();
			}
			if(((BTAdvanceFerrariModel) model).leftLightOn ){
				leftRight = 1;
				startLeftRightAnim();
			}
			if(((BTAdvanceFerrariModel) model).rightLightOn ){
				leftRight = 2;
				startLeftRightAnim();
			}
		}
		
	}
	
	
	
	public void startLeftRightAnim(){
		// Task and timer are created lazily and are cancelled and nulled together in
		// stopLeftRightAnim, since a cancelled java.util.Timer or TimerTask cannot be scheduled
		// again.
		if(leftRightTimerTask == null){
			i = 0;
			// With i starting at 0 the first tick, sent at once, gives 2 (lights off), the next
			// after 500 ms gives 1 (lights on), and so on; the daemon timer thread never touches
			// views itself.
			leftRightTimerTask = new TimerTask() {
				@Override
				public void run() {
					// alternates between MSG_WHAT_NOTLEFTORRIGHT and MSG_WHAT_TURNLEFTORRIGHT
					handler.sendEmptyMessage((i = (i^1)) + 1);
				}
			};
		}
		if(leftRightTimer == null){
			leftRightTimer = new Timer(true);
			leftRightTimer.schedule(leftRightTimerTask, 0, 500);
		}
	}
	
	
	public void stopLeftRightAnim(){
		// -1 makes a turn message already queued in the handler do nothing, so no light reappears
		// after the stop.
		leftRight = -1;
		
		leftLightIcon.setVisibility(View.INVISIBLE);
		rightLightIcon.setVisibility(View.INVISIBLE);
		leftDirLightBtn.setButtonIsOn(false);
		leftDirLightBtn.invalidate();
		rightDirLightBtn.setButtonIsOn(false);
		rightDirLightBtn.invalidate();
		if(leftRightTimer != null){
			leftRightTimer.cancel();
			leftRightTimer = null;
		}
		if(leftRightTimerTask != null){
			leftRightTimerTask.cancel();
			leftRightTimerTask = null;
		}
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages run
	 * there and may change views.
	 */
	private Handler handler = new Handler() {     
        @Override     
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			          	
				case MSG_WHAT_BLUEDISCONNECTED:
					connectionWasDisconnected();
					break;
				case MSG_WHAT_TURNLEFTORRIGHT:
					if(leftRight == 1){
						gestureView.initLeftSteerView();
						leftLightIcon.setVisibility(View.VISIBLE);
					}
					else if(leftRight == 2){
						gestureView.initRightSteerView();
						rightLightIcon.setVisibility(View.VISIBLE);
					}
					break;
				case MSG_WHAT_NOTLEFTORRIGHT:
					gestureView.initMiddleSteerView();
					leftLightIcon.setVisibility(View.INVISIBLE);
					rightLightIcon.setVisibility(View.INVISIBLE);
					break;
				case MSG_WHAT_STRIKE:
					strikeWarningView.setVisibility(View.INVISIBLE);
					break;
				// Toggling on each one-second tick gives a blink with a two-second period.
				case MSG_WHAT_OILSTATECHANGE:
					if(oilLightIcon.getVisibility() == View.INVISIBLE)
						oilLightIcon.setVisibility(View.VISIBLE);					
					else
						oilLightIcon.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
        	}
        };     
	
    private void startRandowPointer(){
    	randomMeterView1.startAnimation2(XPGConstant.ANIMATIONPOINTER_MODE_RANDOM, 0, 225, 135, 10, 200);
    	randomMeterView2.startAnimation2(XPGConstant.ANIMATIONPOINTER_MODE_RANDOM, 0, 225, 135, 10, 200);
    }
    
    private void stopRandowPointer(){
    	// The current angle is read before stopAnimation and handed to setPointerAutoBack2, along
    	// with the range limits taken from GestureView.
    	float tempRandom1 = randomMeterView1.getAngle();
    	randomMeterView1.stopAnimation();
		randomMeterView1.stopBackTimer();
		randomMeterView1.setRotationRange(GestureView.minRandomPointerAngle, GestureView.maxRandomPointerAngle);
		randomMeterView1.setPointerAutoBack2((int)tempRandom1, 0, 3);
		float tempRandom2 = randomMeterView2.getAngle();
    	randomMeterView2.stopAnimation();
		randomMeterView2.stopBackTimer();
		randomMeterView2.setRotationRange(GestureView.minRandomPointerAngle, GestureView.maxRandomPointerAngle);
		randomMeterView2.setPointerAutoBack2((int)tempRandom2, 0, 3);
    }

    private void onSensorChanged(SensorEvent event) {}

    @Override
    public void updateAccelerometer(float stableX, float yaw, float stableZ){
    	float pointValue = 0;
    	if(rotation==Surface.ROTATION_270)
    	 {
    		stableX=-stableX;
    		yaw=-yaw;
    	 }
    	// smooth large jumps between consecutive readings
    	if (Math.abs(lastXX - stableX) >= START_TEMP_VALUE) {
    		// Example: lastXX 2.0, stableX 3.0, bfRate 0.5: the jump of 1.0 is at least 0.6, so
    		// the value becomes 2.0 + 1.0 × 0.5 = 2.5 and 2.5 is the new anchor; with a rate of 1
    		// or more the factor is 0.618. Jumps under 0.6 pass unchanged and leave the anchor,
    		// and an anchor of 0 takes the reading raw.
    		if (lastXX != 0) {
    			if (bfRate < 1) {
    				stableX = lastXX + (stableX - lastXX) * bfRate;
    			} else {
    				stableX = lastXX + (stableX - lastXX) * 0.618f;
    			}
    		}
    		lastXX = stableX;
    	}
    	if (Math.abs(lastYY - yaw) >= START_TEMP_VALUE) {
    		if (lastYY != 0) {
    			if (lrRate < 1) {
    				yaw = lastYY + (yaw - lastYY) * lrRate;
    			} else {
    				yaw = lastYY + (yaw - lastYY) * 0.618f;
    			}
    		}
    		lastYY = yaw;
    	}
    	// The driving branch runs only when neither stopped nor paused; otherwise both axes go to
    	// carStopAction as 0.
    	if (!stopBtnOn && !onStopAfter) {
    		if (isFirstTouch) {
    			isFirstTouch = false;
    			lastValidX = stableX;
    			lastValidY = yaw;
    		}
    		firstStopBtn = true;
    		//X,Y,Z regular
    		//determine valueX 
    		float XArea;
    		// XArea is 10 minus the size of the offset, the travel left after calibration.
    		// Example: accelermeterX 2 and raw 6 give XArea 8, so (6 − 2) × 10 / 8 = 5. An offset
    		// of either sign gives the same XArea.
    		if(accelermeterX > 0){
    			XArea = 10.0f - accelermeterX;
    		} else {
    			XArea = 10.0f + accelermeterX;
    		}
    		stableX = stableX - accelermeterX;
    		stableX = (stableX * 10.0f) / XArea;
    		// Both dead zones of ±0.8 come before the gain, so a gain above 1 never lifts a value
    		// out of them.
    		if(stableX < 0.8 && stableX > -0.8){
    			stableX = 0;
    			accFirst = true;
    		}
    		if(yaw < 0.8 && yaw > -0.8)
    			yaw = 0;
    		
    		if (lrRate > 1) {
    			yaw = yaw * lrRate;
    		}
    		if (bfRate > 1) {
    			stableX = stableX * bfRate;
    		}
    		// Only the sideways value is clamped, to ±9; the exact ±9 is what
    		// updatePitchWhenLRValueMax tests.
    		if(yaw > 9.0f)
    			yaw = 9.0f;
    		else if(yaw < -9.0f)
    			yaw = -9.0f;
    		
    		// The rotor grids show the forward value before the 6.3 limit below.
    		updateRotorViewValue(stableX);
    		
    		stableX = updatePitchWhenLRValueMax(stableX, yaw);
    		updateMeterView(stableX);
    		// A quick swing from below −1 to above 1 between two readings vibrates.
    		if (lastX < -1 && stableX > 1) {
    			SavedSettings.getInstance(this).vibrator(SavedSettings.VIB_PATTERN);
    		}
			lastX = stableX;
			 ((BTAdvanceFerrariModel) model).monitorDirection();
			// The first argument is overwritten inside, so 0 is passed; the result is the 0 to 100
			// deflection that the oil meter and random pointers use.
			pointValue = pointValueControl(pointValue, stableX);
			
			// After a strike timeout, sending restarts only once the forward tilt is near level.
			if(isStrike && stableX >= -2 && stableX <= 2){
				startSend();
				isStrike = false;
			}
			
			//Pitch Get Data			
			heliModel.filterPitchByY(stableX);
			heliModel.filterYawByX(yaw);
			
			gestureView.setAccelerometer(stableX, yaw, stableZ);
			musicControl(stableX, yaw);
			oilMeterControl(pointValue);
			
			randomPointerControl(pointValue);
		} else {
			stableX = 0;
			yaw = 0;
			carStopAction(stableX, yaw);
		}
    }

	public float pointValueControl(float pointValue,float viewX){
		float result;
		// Maps the forward value −9…9 linearly onto Constants.MAX_PITCH…MIN_PITCH: −9 gives
		// MAX_PITCH, 9 gives MIN_PITCH, 0 the halfway point; values beyond ±9 go past the ends.
		pointValue = viewX + 9.0f;
		pointValue = Constants.MAX_PITCH - (pointValue / 18.0f) * (Constants.MAX_PITCH - Constants.MIN_PITCH);
		// Brake when, with prePointValue at most XPGConstant.MAX_PITCH, either the value is at or
		// above MID_PITCH and lies 12 or more below any of the last three, or any of those three
		// was above MID_PITCH + 10 and the value is now under MID_PITCH. Example: history MID+20
		// and a value of MID+5 is a drop of 15, so the brake light comes on.
		if(prePointValue <= XPGConstant.MAX_PITCH && (pointValue >= XPGConstant.MID_PITCH && (prePointValue - pointValue >= 12.0f 
				|| pre2PointValue - pointValue >= 12.0f || pre3PointValue - pointValue >= 12.0f)
				|| ((prePointValue > XPGConstant.MID_PITCH + 10|| pre2PointValue > XPGConstant.MID_PITCH + 10|| pre3PointValue > XPGConstant.MID_PITCH + 10) && pointValue < XPGConstant.MID_PITCH))){
			((BTAdvanceFerrariModel) model).turnOnbrakeLight(true);
			Log.i("aaaaa", "XPGConstant.MID_PITCH=" + XPGConstant.MID_PITCH + "  prePointValue=" + prePointValue + "  pointValue=" + pointValue);
			AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.enzoBrakeID);
			preBreakTime = System.currentTimeMillis();
			breakLightOn = true;
		}			
		else if(breakLightOn && pointValue >= prePointValue){	
				// breakLightOn is cleared at once so that only one release thread runs per brake
				// event. The model is told 200 ms later, unless a new brake came meanwhile.
				breakLightOn = false;
				new Thread(){
					public void run(){
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} 
						if (!breakLightOn) {
							((BTAdvanceFerrariModel) model).turnOnbrakeLight(false);
						}
					}
			    }.start();	
		}		
		// The history shifts only after both checks, which compare with the earlier values.
		pre3PointValue = pre2PointValue;
		pre2PointValue = prePointValue;
		prePointValue = pointValue;
		// The result is twice the distance from MID_PITCH, capped at 100: MID+30 gives 60, MID−60
		// gives 120 and so 100.
		if(pointValue >= XPGConstant.MID_PITCH)
			result = (pointValue - XPGConstant.MID_PITCH) * 2;
		else
			result = (XPGConstant.MID_PITCH - pointValue) * 2;
		if(result > 100.0f)
			result = 100.0f;
		if(result < 0.0f){
			result = 0.0f;
		}
		return result;
	}

	public void oilMeterControl(float pointValue){
		// The needle moves only on a change of 5 or more: from 40, a value of 43 leaves it, while
		// 46 moves it and becomes the new reference.
		if(Math.abs(pointValue - preOilMeterViewValue) >= 5.0f){
			oilMeterView.setPointerValue((int) pointValue);
			oilMeterView.invalidate();
			preOilMeterViewValue = pointValue;
		}
	}
	
	public void randomPointerControl(float pointValue){
		// Starts both random pointers on reaching 3 and stops them once the value falls below 3
		// again; the flag makes each call happen once per crossing.
		if((pointValue >= 3.0f || pointValue <= -1.0f) && canStartRandomAnim){
			canStartRandomAnim = false;
			startRandowPointer();
			prePointerValue = pointValue;
		}else if((pointValue < 3.0f && pointValue > -1.0f) && !canStartRandomAnim){
			canStartRandomAnim = true;
			stopRandowPointer();					
			prePointerValue = 0;
		}
	}

	public void musicControl(float viewX, float viewY){
		if(openGestureOn){
			
			// Forward zones: below −1 plays the acceleration sound and idle loop once until the
			// value returns to −1…1, which re-arms both latches and stops the acceleration sound;
			// 1…4 stops the background effect; 4…10 stops the acceleration sound once per arming;
			// 10 or more does nothing.
			if(viewX < -1.0f) {				
				if(accelerateMaxOn) {
					accelerateMaxOn = false;
					decelerateMaxOn = true;	
					AudioPlayer.getInstance(this).playAccSound();//打加速音效
					AudioPlayer.getInstance(this).playSoundLoop(R.raw.enzo_idle_right);//打匀速音效
				}
			}else if(viewX < 1.0f){		
				accelerateMaxOn = true;
				decelerateMaxOn = true;
				AudioPlayer.getInstance(this).stopAccSoundPool();
			}else if(viewX < 4.0f){				
				AudioPlayer.getInstance(this).stopBackgroundEffect();				
			}else if(viewX < 10.0f&& decelerateMaxOn){
				decelerateMaxOn = false;
				AudioPlayer.getInstance(this).stopAccSoundPool();				
			}
			
			// Side zones: below −8 plays the drift sound and vibrates once, re-armed when the
			// value reaches −2 or more; 8 or more does the same for the other side, re-armed when
			// it drops under 2.
			if(viewY < -8.0f){
				rightMaxOn = true;
				if(leftMaxOn){
					leftMaxOn = false;
					AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.driftID);
					SavedSettings.getInstance(this).vibrator(SavedSettings.VIB_PATTERN);
					Log.i("hhh", "5");
				}
			}else if(viewY < -2.0f){
				rightMaxOn = true;		
			}else if(viewY < 2.0f){
				leftMaxOn = true;
				rightMaxOn = true;
			}else if(viewY < 8.0f){		
				leftMaxOn = true;
			}else{
				leftMaxOn = true;
				if(rightMaxOn){
					rightMaxOn = false;
					AudioPlayer.getInstance(this).playSoundPool(AudioPlayer.driftID);
					SavedSettings.getInstance(this).vibrator(SavedSettings.VIB_PATTERN);
					Log.i("hhh", "6");
				}
			}
		}
		
	}

    public float updatePitchWhenLRValueMax(float viewX, float viewY){
    	// A forward magnitude above 6.3 is cut to 6.3 only while the side value is pinned at
    	// exactly ±9: 7.5 with 9.0 gives 6.3, and with 8.9 it stays 7.5.
    	if(viewX > 6.3f){
    		if(viewY == 9.0f || viewY == -9.0f){
    			viewX = 6.3f;
    		}
    	} else if(viewX < -6.3){
    		if(viewY == 9.0f || viewY == -9.0f){
    			viewX = -6.3f;
    		}
    	}
    	return viewX;
    }
    
	/**
	 * The needle shows the change since the last reading, less 2. For example, lastX 1.0 and viewX
	 * 1.5 give 5 - 2 = 3. A rising value is set directly, and otherwise the current value goes to
	 * setPointerAutoBack.
	 */
	public void updateMeterView(float viewX){
		// The difference is scaled by 10 and truncated: a change of 0.19 gives 1, which is under 2
		// and so counts as 0.
		int changedPic2 = (int)(Math.abs(lastX - viewX) * 10);
	    if(changedPic2 < 2) {
	    	changedPic2 = 0;
	    } else {
	    	changedPic2 -= 2;
	    }
	    if(changedPic2 >= accMeterView.getPointerValue()) {
	    	accMeterView.stopBackTimer();
			accMeterView.setPointerValue(changedPic2);
			accMeterView.invalidate();
	    } else {
	    	accMeterView.setPointerAutoBack(accMeterView.getPointerValue(), 0, 1);
	    }
	}
	
	public void updateRotorViewValue(float viewX){
		    // The forward value is negated and truncated toward zero for the pitch of both grids;
		    // rotation stays 0.
		    leftGridView.setRotationAndPitch(0,(int) (-viewX));
	        rightGridView.setRotationAndPitch(0,(int) (-viewX));
	        leftGridView.invalidate();
	        rightGridView.invalidate();
	    }
	
    	public void carStopAction(float valueY, float valueX){
    		// The first call after driving stops sends zero pitch and yaw and centres the views;
    		// later calls only refresh gestureView until a driving reading re-arms firstStopBtn.
    		if(firstStopBtn){
    			firstStopBtn = false;
    			heliModel.filterPitchByY(valueY);
			heliModel.filterYawByX(valueX);
			updateRotorViewValue(valueY);
			gestureView.initMiddleSteerView();
			rightLightIcon.setVisibility(View.INVISIBLE);
			leftLightIcon.setVisibility(View.INVISIBLE);
		}
		gestureView.setAccelerometer(valueY, valueX, 0);
    	}
	
    @Override
    public void updateAcceration(float xAcc, float yAcc, float zAcc) {
    }
      
    @Override
	public void valueChanged(View view, float pitch, float rotation) {	   
	}
    
    @Override
	protected void onPause() {
		// Sending, sounds and all timers halt on every pause; the heavier release runs only when
		// canRecycle is set, and clearing it keeps onStop from repeating it.
		super.onPause();
		super.stopSend();
		AudioPlayer.getInstance(this).stopAllSound();
		stopBatteryTimer();
		stopKeepConnectionTimer();
		stopLeftRightAnim();
		stopRandowPointer();
		if(canRecycle){
		openAccelerometer(false);
        AccelerometerManager.defalutManager().setDelegate(null);   
        MobileConvertor.defaultConverter().recycleContext();
        recycleResource();  
        System.gc();
        canRecycle = false;
		}
	}
	
	@Override
	public void connectionWasDisconnected() {
		// Shows the Bluetooth warning and pauses; stopBtnOn is set last so readings take the
		// stopped branch and recoveryActivityView in a later onResume does nothing.
		ConnectionManager.getIntanse().disconnectionAll();
		warningView_blue.setVisibility(View.VISIBLE);
		stopBatteryTimer();
		super.connectionWasDisconnected();		
		pauseActivityView();
		stopBtnOn = true;
		
	}
	
    public void startKeepConnectionTimer(){
    	// One-shot: unless stopKeepConnectionTimer runs within 8000 ms, the handler treats the
    	// link as lost. Task and timer are rebuilt after a stop because cancelled ones cannot be
    	// reused.
    	if(keepConnectionTimerTask == null){
    		keepConnectionTimerTask = new TimerTask() {
    			public void run() {
    				handler.sendEmptyMessage(MSG_WHAT_BLUEDISCONNECTED);
    			}
    		};
    	}
    	if(keepConnectionTimer == null){
    		keepConnectionTimer = new Timer();
    		keepConnectionTimer.schedule(keepConnectionTimerTask, 8000);
    	}
    }
    
    public void stopKeepConnectionTimer(){
    	if(keepConnectionTimer != null){
    		keepConnectionTimer.cancel();
    		keepConnectionTimer = null;
    	}
    	if(keepConnectionTimerTask != null){
    		keepConnectionTimerTask.cancel();
    		keepConnectionTimerTask = null;
    	}
    }
    private void stopBatteryTimer(){
    	if(battrey_timer != null){
			battrey_timer.cancel();
			battrey_timer = null;
		}
    }
    
    private void recycleResource(){
    	// Can run more than once per instance, after onPause or onStop with canRecycle and again
    	// in onDestroy; unReceiver tolerates the repeat.
    	Log.i("recycleResource", "recycleResource");
    	unReceiver();
    	AudioPlayer.getInstance(this).stopHornSoundPool();
    	
		((BTAdvanceFerrariModel) model).monitorLightBlink(false);
		stopKeepConnectionTimer();
		AudioPlayer.recycleContext();
		SavedSettings.recycleContext();
		stopLeftRightAnim();
		stopRandowPointer();
		MobileController.defaultController().setDelegate(null);
		warningView_blue.recycleResource();
		if(!stopBtnOn){
		gestureView.getStopDim().setBackgroundResource(0);}
		strikeWarningView.recycleResource();
    }
    private void recycleDrawable(){
    	gestureView.bitmapRecycle();
    }
    @Override
    protected void onResume() {
    	// The activity becomes the accelerometer delegate before super.onResume and the opening of
    	// the sensor.
    	AccelerometerManager.defalutManager().setDelegate(this, this);
    	super.onResume();
    	super.openAccelerometer(true);
    	super.startSend();
    	
    	// openGestureOn enables musicControl; recoveryActivityView restores lights unless stopped,
    	// and the idle loop plays only when not stopped.
    	openGestureOn = true;
    	onStopAfter = false;
    	
    	recoveryActivityView();
    	if(!stopBtnOn){
    		AudioPlayer.getInstance(this).playSoundLoop(R.raw.enzo_idle_right);
    	}
    	SensitivityData sd = SensitivityData.getInstance(getApplicationContext());
    	onStopAfter = false;
    	lrRate = sd.getLRSensitivity();
    	bfRate = sd.getBFSensitivity();
    	// Clearing the anchors and lastX makes the first reading after resume be taken raw, with
    	// no vibration measured against a value from before the pause.
    	lastXX = 0;
    	lastYY = 0;
    	lastX = 0;
    }

    
    @Override
	public void onStop() {
		// onStopAfter is set before pausing so readings arriving meanwhile take the stopped
		// branch; the gesture view bitmaps are freed here only on the canRecycle path, otherwise
		// in onDestroy.
		super.stopSend();
		onStopAfter = true;
    	openGestureOn = false;
    	AudioPlayer.getInstance(this).stopHornSoundPool();
    	pauseActivityView();
		stopLeftRightAnim();
		stopRandowPointer();
    	if(canRecycle){
    	recycleDrawable();
    	openAccelerometer(false);
        AccelerometerManager.defalutManager().setDelegate(null);   
        MobileConvertor.defaultConverter().recycleContext();
        recycleResource();  
        System.gc();
        canRecycle = false;
    	}
    	super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// Pause and release run again regardless of canRecycle, and the backgrounds are cleared to
		// drop their drawables.
		super.onDestroy();
		pauseActivityView();
		recycleResource();   
		recycleDrawable();
		mainLayout.setBackgroundResource(0);
		gestureView.getStopDim().setBackgroundResource(0);
		System.gc();
	}
}
