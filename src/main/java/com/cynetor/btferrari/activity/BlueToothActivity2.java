/*
 * Runs a screen that turns Bluetooth on or off, lists devices through the shared
 * ConnectionManager, connects to a tapped bonded device, then opens a control screen. onCreate
 * takes the manager and sets this activity as its delegate before any view reads it. onResume and
 * onPause register and unregister the manager. A tap runs a ConnectionTask and starts a 500 ms
 * timeout tick on timeHandler. The success callback hands the device streams to MobileController
 * and leaves the screen; failure or timeout puts the list back. connectOn and connectOFF swap the
 * list and the connecting animation, and onBackPressed reads the list's visibility to tell which
 * state is showing.
 */
package com.cynetor.btferrari.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetor.btferrari.bluetooth.adapter.ConnectionAdapter;
import com.cynetor.btferrari.bluetooth.content.BluetoothContent;
import com.cynetor.btferrari.bluetooth.control.ConnectionTask;
import com.cynetor.btferrari.bluetooth.listener.BluetoothChangeListener;
import com.cynetor.btferrari.bluetooth.listener.ConnectionListener;
import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.btferrari.bluetooth.util.MsgUtil;
import com.cynetor.btferrari.bluetooth.view.ConnectDialog;
import com.cynetor.btferrari.bluetooth.vo.BlueBox;
import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.ferraribt.R;
import com.xpg.manager.MobileController;

public class BlueToothActivity2 extends BaseActivity implements
		BluetoothChangeListener, ConnectionListener {

	private ImageButton blue_refresh;
	private ImageButton blue_refresh_bg;
	private ImageButton blue_back;
	private RadioGroup radioGroup;
	private RadioButton radio_on;
	private RadioButton radio_off;
	private LinearLayout bluetoothOnoffLinearLayout;

	private ImageView img_device;
	private ListView lv_bluetooth;
	private ConnectionAdapter connectionAdapter;
	private ConnectionManager driver;
	private ConnectionTask connectionTask;

	/**
	 * These three views are built in code in initView and added to animRelative, not inflated from
	 * the layout.
	 */
	private ImageView leftAnim, rightAnim, connectionWorld;

	/**
	 * Frame animations taken from the backgrounds of leftAnim and rightAnim, started by connectOn
	 * and stopped by connectOFF.
	 */
	private AnimationDrawable leftAnimation, rightAnimation;

	private RelativeLayout animRelative;

	/**
	 * Spins the refresh button while a scan runs; built in initAnimation and stopped with
	 * clearAnimation.
	 */
	private RotateAnimation rotate;

	/**
	 * When true, initView goes straight to the control screen without waiting for a connection.
	 */
	private boolean testMode = false;

	private int controlModeId;

	private int time = 0;// 连接时间

	/**
	 * With one tick every 500 ms and the first sent at once, 20 ticks give an attempt about ten
	 * seconds before it times out.
	 */
	private int endTime = 20;// 连接结束时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initBluetooth must come first because initView reads driver for the switch state and the
		// list adapter.
		initBluetooth();
		initView();
		initAnimation();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Paired with register(false) in onPause; a failure is only printed so the screen
			// still appears.
			driver.register(true);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// With the adapter on, the screen rescans each time it resumes, and refresh stays
		// unclickable until discoveryStateChnage sees the scan finish.
		if (driver.isBluetoothOpen()) {
			blue_refresh.startAnimation(rotate);

			refreshDeviceList();
			blue_refresh.setVisibility(View.VISIBLE);
			blue_refresh_bg.setVisibility(View.VISIBLE);
			blue_refresh.setClickable(false);
		} else {
			// With the adapter off, the list is emptied and the switch and refresh controls are
			// set to match.
			driver.closeSystemBluetooth();
			driver.clearDeviceList();

			radioGroup.check(R.id.optionBlueOff);
			blue_refresh.clearAnimation();
			blue_refresh.setVisibility(View.INVISIBLE);
			blue_refresh_bg.setVisibility(View.INVISIBLE);
		}

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			driver.register(false);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// A hidden list means the connecting animation is showing. Back then cancels the attempt
		// and its timeout ticks and returns to the list instead of leaving the screen.
		if (lv_bluetooth.getVisibility() != View.VISIBLE) {
			timeHandler.removeMessages(999);
			if (connectionTask != null
					&& connectionTask.getStatus() == AsyncTask.Status.RUNNING) {
				connectionTask.cancel(true);
				bluetoothOnoffLinearLayout.setVisibility(View.VISIBLE);
			}
			connectOFF();
		} else {
			// When leaving from the list after a cancelled attempt, all connections are dropped.
			if (connectionTask != null && connectionTask.isCancelled()) {
				ConnectionManager.getIntanse().disconnectionAll();
			}
			// Any running scan is stopped before the screen closes.
			driver.cancleDiscovery();
			super.onBackPressed();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Runs when the enable request returns. If the adapter is on, bonded devices are listed
		// first and then a new scan starts; otherwise the switch goes back to off.
		case BluetoothContent.REQUEST_ENABLE_BT:
			if (driver.isBluetoothOpen()) {
				driver.showBondedDevice();
				driver.discoveryDevice();
			} else {
				radioGroup.check(R.id.optionBlueOff);
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.bluetooth_layout2);

		blue_refresh = (ImageButton) findViewById(R.id.imb_refresh);
		blue_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AudioPlayer.getInstance(BlueToothActivity2.this)
						.playSoundPool(AudioPlayer.selectID);

				blue_refresh.startAnimation(rotate);
				refreshDeviceList();
				// Stops repeated taps from starting overlapping scans; discoveryStateChnage turns
				// clicks back on.
				blue_refresh.setClickable(false);
			}
		});
		blue_refresh_bg = (ImageButton) findViewById(R.id.imb_refresh_bg);
		blue_back = (ImageButton) findViewById(R.id.imb_back);
		blue_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AudioPlayer.getInstance(BlueToothActivity2.this)
						.playSoundPool(AudioPlayer.backID);
				onBackPressed();
			}
		});

		bluetoothOnoffLinearLayout = (LinearLayout) findViewById(R.id.layout_bluetooth_onoff);
		radioGroup = (RadioGroup) findViewById(R.id.optionBlueGroup);
		// The switch starts out matching the adapter's current state.
		if (driver.isBluetoothOpen()) {
			radioGroup.check(R.id.optionBlueOn);
		} else {
			radioGroup.check(R.id.optionBlueOff);
		}

		if (testMode) {
			// jumpToPlay finishes the activity, but the rest of initView still runs.
			jumpToPlay();
		}

		radio_on = (RadioButton) findViewById(R.id.optionBlueOn);
		radio_on.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks only act when they change the state, so the sound plays only then.
				if (!driver.isBluetoothOpen()) {
					AudioPlayer.getInstance(BlueToothActivity2.this)
							.playSoundPool(AudioPlayer.selectID);
					driver.openBlueTooth();
				}
			}
		});
		radio_off = (RadioButton) findViewById(R.id.optionBlueOff);
		radio_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (driver.isBluetoothOpen()) {
					AudioPlayer.getInstance(BlueToothActivity2.this)
							.playSoundPool(AudioPlayer.selectID);
					driver.closeSystemBluetooth();
					driver.clearDeviceList();
					blue_refresh.clearAnimation();
					blue_refresh.setVisibility(View.INVISIBLE);
					blue_refresh_bg.setVisibility(View.INVISIBLE);
				}
			}
		});

		img_device = (ImageView) findViewById(R.id.img_bluetooth_device);
		lv_bluetooth = (ListView) findViewById(R.id.list_bluetooth);

		lv_bluetooth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AudioPlayer.getInstance(BlueToothActivity2.this)
						.playSoundPool(AudioPlayer.selectID);
				// Every tap drops all connections first, before the connected check below.
				ConnectionManager.getIntanse().disconnectionAll();
				TextView tv = (TextView) view.findViewById(R.id.connect_status);
				String state = "" + tv.getText();
				// The tapped row's tag is cast to BlueBox and gives the device for that row.
				BlueBox device = (BlueBox) view.getTag();

				if (device.isConnection()) {
					Toast.makeText(
							BlueToothActivity2.this,
							state
									+ ","
									+ getString(R.string.alreadyconnected),
							Toast.LENGTH_SHORT).show();
				} else {
					// The scan is stopped before a connection attempt starts.
					driver.cancleDiscovery();
					selectedToConnect(device, tv);
				}

			}
		});
		// The adapter comes from driver with the device_list2 row layout, so clearDeviceList and
		// discoveryDevice change what the list shows.
		connectionAdapter = driver.getDeviceListViewAdapter(R.layout.device_list2);
		lv_bluetooth.setAdapter(connectionAdapter);

		animRelative = (RelativeLayout) findViewById(R.id.bluetooth_anim);

		connectionWorld = new ImageView(this);
		connectionWorld.setBackgroundResource(R.drawable.bluetooth_02);
		// Id 1 lets the LEFT_OF and RIGHT_OF rules below place the two animations on either side
		// of this centred image.
		connectionWorld.setId(1);
		RelativeLayout.LayoutParams connectionWorldParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		connectionWorldParams
				.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		leftAnim = new ImageView(this);
		leftAnim.setBackgroundResource(R.anim.bluetooth_ani_left);
		RelativeLayout.LayoutParams leftAnimParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftAnimParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		leftAnimParams.addRule(RelativeLayout.LEFT_OF, 1);

		rightAnim = new ImageView(this);
		rightAnim.setBackgroundResource(R.anim.bluetooth_ani_right);
		RelativeLayout.LayoutParams rightAnimParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightAnimParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rightAnimParams.addRule(RelativeLayout.RIGHT_OF, 1);

		animRelative.addView(connectionWorld, connectionWorldParams);
		animRelative.addView(leftAnim, leftAnimParams);
		animRelative.addView(rightAnim, rightAnimParams);

		// The casts depend on the background resources being frame animations.
		leftAnimation = (AnimationDrawable) leftAnim.getBackground();
		rightAnimation = (AnimationDrawable) rightAnim.getBackground();

		// The screen starts in the list state.
		connectOFF();
	}

	/**
	 * 初始化蓝牙信息
	 */
	private void initBluetooth() {
		driver = ConnectionManager.getIntanse(this);
		driver.setDelegate(this);
	}

	private void initAnimation() {
		// One full turn about the view's centre every 800 ms, repeated until clearAnimation is
		// called.
		rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		// 设置动画持续时间
		rotate.setDuration(800);

		rotate.setRepeatCount(Animation.INFINITE);// 设置重复次数
		rotate.setRepeatMode(Animation.RESTART);// 每次重复从头开始

		rotate.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.linear_interpolator));

	}

	@Override
	public void connectionSuccess(BlueBox device) {

		MsgUtil.showMsg(this, getResources().getString(com.xpg.R.string.connectedString), Toast.LENGTH_SHORT);
		// Resetting the count and removing pending ticks stops a timeout from firing after a
		// success.
		time = 0;
		timeHandler.removeMessages(999);
		connectOFF();
		
		//将当前已连接的设备的streeam给到该类里面,之后通信用到
		MobileController.defaultController().setOutputStream(device.getOutputStream());
		MobileController.defaultController().setInputStream(device.getInputStream());

		jumpToPlay();
	}

	@Override
	public void connectionFailed(BlueBox device) {
		// device is never read here, so the timeout path can pass null.
		MsgUtil.showMsg(this, getResources().getString(com.xpg.R.string.disconnectedString), Toast.LENGTH_SHORT);
		time = 0;
		timeHandler.removeMessages(999);
		connectOFF();
		// Shows the on/off switch again after a failed attempt.
		bluetoothOnoffLinearLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * 目前没有过滤
	 */
	@Override
	public boolean deviceAddFilter(BlueBox device) {

		// Every found device is accepted.
		return true;
	}

	@Override
	public void stateChanged(int state, String deviceName, String deviceAddress) {

		// Each bond state gets its own toast; other values show nothing.
		if (state == BluetoothDevice.BOND_BONDED) {
			MsgUtil.showMsg(this, getString(R.string.bondSuccessWorld), Toast.LENGTH_SHORT);

		} else if (state == BluetoothDevice.BOND_BONDING) {
			MsgUtil.showMsg(this, getString(R.string.bondingWorld), Toast.LENGTH_SHORT);

		} else if (state == BluetoothDevice.BOND_NONE) {
			MsgUtil.showMsg(this, getString(R.string.nobondingWorld), Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void discoveryStateChnage(String action) {
		// Only DISCOVERY_FINISHED has an effect: it stops the spinner and lets refresh be tapped
		// again.
		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
			// 搜索开始
		} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
			// 搜索结束
			blue_refresh.clearAnimation();
			blue_refresh.setClickable(true);
		} else if (action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
		}
	}

	/**
	 * 点击列表连接蓝牙
	 * 
	 * @param device
	 * @param targetTV
	 */
	private void selectedToConnect(BlueBox device, TextView targetTV) {

		try {
			// 匹配成功
			if (device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
				time = 0;
				connectOn();
				// A running attempt is cancelled so that only one task is live at a time.
				if (connectionTask != null
						&& connectionTask.getStatus() == AsyncTask.Status.RUNNING) {
					connectionTask.cancel(true);

				}
				connectionTask = new ConnectionTask(BlueToothActivity2.this,
						targetTV);
				connectionTask.execute(device);
				// The first timeout tick is sent at once; the handler schedules each later tick
				// itself.
				Message message = new Message();
				message.what = 999;
				timeHandler.sendMessage(message);

			} else if (device.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
				ConnectDialog connectDialog = new ConnectDialog(device);
				connectDialog.show(BlueToothActivity2.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始连接
	 */
	public void connectOn() {
		blue_refresh.clearAnimation();
		blue_refresh.setVisibility(View.INVISIBLE);
		blue_refresh_bg.setVisibility(View.INVISIBLE);
		bluetoothOnoffLinearLayout.setVisibility(View.GONE);
		img_device.setVisibility(View.GONE);
		// GONE on the list is what onBackPressed reads as the connecting state.
		lv_bluetooth.setVisibility(View.GONE);
		leftAnim.setVisibility(View.VISIBLE);
		rightAnim.setVisibility(View.VISIBLE);
		connectionWorld.setVisibility(View.VISIBLE);
		leftAnimation.start();
		rightAnimation.start();

	}

	/**
	 * 连接结束
	 */
	public void connectOFF() {

		// Undoes connectOn: shows the list and controls again, then stops and hides the connecting
		// animation.
		blue_refresh.setVisibility(View.VISIBLE);
		blue_refresh_bg.setVisibility(View.VISIBLE);
		bluetoothOnoffLinearLayout.setVisibility(View.VISIBLE);
		img_device.setVisibility(View.VISIBLE);
		lv_bluetooth.setVisibility(View.VISIBLE);
		leftAnimation.stop();
		rightAnimation.stop();
		leftAnim.setVisibility(View.INVISIBLE);
		rightAnim.setVisibility(View.INVISIBLE);
		connectionWorld.setVisibility(View.INVISIBLE);

	}

	/**
	 * 跳转到游戏
	 */
	public void jumpToPlay() {
		// The saved mode defaults to 0, the gesture screen; a value other than 0 or 1 matches no
		// case.
		controlModeId = SavedSettings.getInstance(this).getDataByKey(
				"controlModeId", 0);
		Intent intent = new Intent();
		switch (controlModeId) {
		case 0:
			Log.i("TestJump", "blue geture");
			intent.setClass(this, GestureStartActivity.class);
			break;
		case 1:
			Log.i("TestJump", "blue joystick");
			intent.setClass(this, JoystickStartActivity.class);
			break;
		}

		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
		// finish removes this screen, so Back from the control screen does not come back here.
		finish();
	}

	/**
	 * 清空设备列表并重新搜索
	 */
	private void refreshDeviceList() {
		// The list is cleared before the scan so only devices from the new scan show.
		driver.clearDeviceList();
		driver.discoveryDevice();

	}

	// 连接超时计时：每500毫秒计一次，超过endTime次视为连接失败
	private Handler timeHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Only code 999, the timeout tick, is handled; every other code passes straight to
			// super.
			int type = msg.what;
			switch (type) {
			case 999:

				// Each tick adds one and schedules the next after 500 ms. For example, time
				// reaches 20 after 20 ticks, and the 21st tick, about ten seconds in, takes the
				// else branch.
				if (time < endTime) {
					time++;
					Message message = new Message();
					message.what = 999;
					timeHandler.sendMessageDelayed(message, 500);
				} else {
					// The attempt still running is cancelled, so it reports no second result. The
					// timeout passes no device, so connectionFailed must not rely on its argument.
					connectionTask.cancel(true);
					connectionFailed(null);
				}
				break;

			default:
				break;
			}

			// The base dispatch still runs after the tick is handled.
			super.dispatchMessage(msg);
		}

	};

}
