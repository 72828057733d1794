/*
 * Bluetooth device screen. It lists devices through ConnectionManager, connects to a tapped bonded
 * device, and on success hands the device's streams to MobileController before opening the control
 * screen chosen in SavedSettings. This activity registers itself as ConnectionManager's delegate
 * and receives the bond, discovery and connection callbacks. While a connection is pending, the
 * options panel is hidden, an animation runs and timeHandler counts ticks until a result callback
 * stops it or the count reports failure. Receivers are registered with register(true) in onStart
 * and removed with register(false) in onStop.
 */
package com.cynetor.btferrari.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetor.btferrari.bluetooth.adapter.ConnectionAdapter;
import com.cynetor.btferrari.bluetooth.control.ConnectionTask;
import com.cynetor.btferrari.bluetooth.listener.BluetoothChangeListener;
import com.cynetor.btferrari.bluetooth.listener.ConnectionListener;
import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.btferrari.bluetooth.util.MsgUtil;
import com.cynetor.btferrari.bluetooth.view.ConnectDialog;
import com.cynetor.btferrari.bluetooth.vo.BlueBox;
import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.ferraribt.R;
import com.xpg.manager.MobileController;

public class BlueToothActivity extends BaseActivity implements BluetoothChangeListener, ConnectionListener{
	private ConnectionAdapter connectionAdapter;
	private ImageButton blue_back;
	private ImageButton refreshBtn;
	private ListView listView;
	private RelativeLayout mainRelative;
	private RelativeLayout optionRelative;
	private ImageView connectionWorld;
	private ImageView leftAnim;
	private AnimationDrawable leftAnimation;
	private ImageView rightAnim;
	private AnimationDrawable rightAnimation;
	private ImageView blue_options;
	private RelativeLayout.LayoutParams layoutparams4;
	/**
	 * When true, tapping a device that is not connected goes straight to the control screen and
	 * skips the connection attempt.
	 */
	private boolean testMode = false;

	/**
	 * Tick counter for a pending connection. The first tick is sent at once and later ticks every
	 * 500 ms, so with endTime 20 failure is reported after about 10 seconds (20 delayed ticks of
	 * 500 ms).
	 */
	private int time = 0;
	private int endTime = 20;
	
	private static final String OUTPUT_STREAM = "OUTPUTSTREAM";
	private static final String INPUT_STREAM = "INPUTSTREAM";
	/**
	 * When true, openBluetooth does not try to switch Bluetooth on.
	 */
	private boolean TEST_MODE = false;
	private boolean isFirstRun = true;
	private int controlModeId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_layout);
		// initView must run first, because setLisener and initBluetooth both use views it looks
		// up, and connectOFF inside it uses the animations it creates.
		initView();
		setLisener();
		initBluetooth();
	}

	private void initView() {
		mainRelative = (RelativeLayout) findViewById(R.id.bluetooth_main);
		optionRelative = (RelativeLayout) findViewById(R.id.blue_options);
		blue_options = (ImageView) findViewById(R.id.btn_options_bg);
		refreshBtn = (ImageButton) findViewById(R.id.btn_refresh);
		blue_back = (ImageButton) findViewById(R.id.btn_blue_back);
		
		// Id 1 is the anchor that the LEFT_OF and RIGHT_OF rules below refer to.
		connectionWorld = new ImageView(this);
		connectionWorld.setBackgroundResource(R.drawable.bluetooth_02);
		connectionWorld.setId(1);
		RelativeLayout.LayoutParams connectionWorldParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		connectionWorldParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		leftAnim = new ImageView(this);
		leftAnim.setBackgroundResource(R.anim.bluetooth_ani_left);
		RelativeLayout.LayoutParams leftAnimParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftAnimParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		leftAnimParams.addRule(RelativeLayout.LEFT_OF, 1);
		
		rightAnim = new ImageView(this);
		rightAnim.setBackgroundResource(R.anim.bluetooth_ani_right);
		RelativeLayout.LayoutParams rightAnimParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightAnimParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightAnimParams.addRule(RelativeLayout.RIGHT_OF, 1);
		
		mainRelative.addView(connectionWorld, connectionWorldParams);
		mainRelative.addView(leftAnim, leftAnimParams);
		mainRelative.addView(rightAnim, rightAnimParams);
		
		// These casts need the two anim resources to be frame-animation drawables, or they throw
		// ClassCastException.
		leftAnimation = (AnimationDrawable) leftAnim.getBackground();
		rightAnimation = (AnimationDrawable) rightAnim.getBackground();
		listView = (ListView) findViewById(R.id.list_bluetooth);
		// Starts in the idle state: options visible, animations stopped and hidden.
		connectOFF();
		

	}

	private void initBluetooth() {
		// Sets this activity as the callback delegate and puts the manager's device adapter into
		// the list, so list contents come from ConnectionManager.
		ConnectionManager driver = ConnectionManager.getIntanse(this);
		driver.setDelegate(this);
		connectionAdapter = driver.getDeviceListViewAdapter(R.layout.device_list);
		listView.setAdapter(connectionAdapter);
	}

	protected void onStart() {
		super.onStart();
		openBluetooth();
		// Paired with register(false) in onStop, so registration only lasts while the screen is
		// visible.
		ConnectionManager.getIntanse().register(true);
		listView.setEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refills the bonded devices every time the screen returns to the foreground.
		ConnectionManager.getIntanse().showBondedDevice();
	}
	private void openBluetooth(){
		if(!TEST_MODE){
		if (!ConnectionManager.getIntanse().isBluetoothOpen()) { 
			// The open request runs 200 ms later on a Handler created on the UI thread. It is only
			// posted when the manager reports Bluetooth as closed.
			new Handler().postDelayed(new Runnable() {				
				@Override
				public void run() { 
					ConnectionManager.getIntanse().openBlueTooth();
				}// run
			}, 200);// timer 
		} // if
		} // if
	}

	/**
	 * 点击列表项触发
	 * 
	 * @param device
	 * @param targetTV
	 */
	private void selectedToConnect(BlueBox device, TextView targetTV) {
		try {
			// A bonded device starts an async connection and resets the counter. It also sends the
			// first 999 tick at once, which starts the timeout. An unbonded device opens the
			// pairing dialog, and the bonding state does nothing. Exceptions are only printed.
			if (device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
				time = 0;
				connectOn();
				new ConnectionTask(this, targetTV).execute(device);
				Message message = new Message();
				message.what = 999;
				timeHandler.sendMessage(message);
			} else if (device.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
				new ConnectDialog(device).show(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新设备列表
	 */
	private void refreshDriviceList() {
		// disconnection all connected device first
		
		ConnectionManager.getIntanse().disconnectionAll();
		// Clearing comes before refilling, so the bonded devices and newly discovered ones are
		// added to an empty list.
		ConnectionManager.getIntanse().clearDeviceList();
		ConnectionManager.getIntanse().showBondedDevice();
		ConnectionManager.getIntanse().discoveryDevice();
	}

	@Override
	public boolean deviceAddFilter(BlueBox device) {
		// Returning true accepts every device reported by the manager.
		listView.setEnabled(true);
		return true;
	}

	@Override
	public void discoveryStateChnage(String action) {
		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {

		}
		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {

		}
		if (action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {

		}

	}

	@Override
	public void stateChanged(int state, String deviceName, String deviceAddress) {
		// Shows a short toast for each bond state. Only the bonded state re-enables the list.
		if (state == BluetoothDevice.BOND_BONDED) {

			MsgUtil.showMsg(this, "配对成功,请选择并连接", Toast.LENGTH_SHORT);
			listView.setEnabled(true);
		} else if (state == BluetoothDevice.BOND_BONDING) {
			MsgUtil.showMsg(this, "配对中,请稍候...", Toast.LENGTH_SHORT);

		} else if (state == BluetoothDevice.BOND_NONE) {
			MsgUtil.showMsg(this, "未配对", Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void connectionFailed(BlueBox device) {
		MsgUtil.showMsg(this, getResources().getString(com.xpg.R.string.disconnectedString), Toast.LENGTH_SHORT);
		

		time = 0;
		timeHandler.removeMessages(999);
		listView.setEnabled(true);
		connectOFF();
	}

	@Override
	public void connectionSuccess(BlueBox device) {
		MsgUtil.showMsg(this, getResources().getString(com.xpg.R.string.connectedString), Toast.LENGTH_SHORT);
		// The ticks are stopped before leaving the screen, so a late tick cannot call
		// connectionFailed after a success.
		time = 0;
		timeHandler.removeMessages(999);
		connectOFF();
			// The device's streams are handed to MobileController before jumpToPlay, so the next
			// screen can use them.
			MobileController.defaultController().setOutputStream(device.getOutputStream());
			MobileController.defaultController().setInputStream(device.getInputStream());
		jumpToPlay();
	}

	private void setLisener() {
		blue_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView) view.findViewById(R.id.connect_status);
				// The row's status text is only used to build the duplicate-connection toast.
				String state = "" + tv.getText();
				
				// Relies on each row's tag being the BlueBox that the adapter bound to it.
				BlueBox device = (BlueBox) view.getTag();
				if (device.isConnection()) {
					Toast.makeText(BlueToothActivity.this, state + ",不要重复连接。", Toast.LENGTH_SHORT).show();
				}else {
					if (testMode) {
						jumpToPlay();
					} else {
						selectedToConnect(device, tv);
					}
				}
			}

		});
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshDriviceList();
			}

		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ConnectionManager.getIntanse().register(false);
	}

	@Override
	public void onBackPressed() {
		// While connecting, the options panel is hidden. Back then only restores it and stops the
		// animation and the timeout ticks. A second press clears the streams and leaves.
		if (optionRelative.getVisibility() == View.INVISIBLE) {
			timeHandler.removeMessages(999);
			optionRelative.setVisibility(View.VISIBLE);
			connectOFF();
		} else {
			// Leaving the screen clears the streams held by MobileController.
			MobileController.defaultController().clearStreams();
			super.onBackPressed();
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Enters the connecting state: hides the options panel and shows and starts both side
	 * animations around the centre image.
	 */
	public void connectOn() {
		
		optionRelative.setVisibility(View.INVISIBLE);
		leftAnim.setVisibility(View.VISIBLE);
		rightAnim.setVisibility(View.VISIBLE);
		connectionWorld.setVisibility(View.VISIBLE);
		leftAnimation.start();
		rightAnimation.start();

	}
	
	public void connectOFF() {
		optionRelative.setVisibility(View.VISIBLE);
		leftAnimation.stop();
		rightAnimation.stop();
		leftAnim.setVisibility(View.INVISIBLE);
		rightAnim.setVisibility(View.INVISIBLE);
		connectionWorld.setVisibility(View.INVISIBLE);
	}

	// ticks every 500 ms while connecting and reports failure after endTime ticks
	private Handler timeHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 999) {
				if (time < endTime) {
					time++;
					Message message = new Message();
					message.what = 999;
					timeHandler.sendMessageDelayed(message, 500);
				} else {
					connectionFailed(null);
				}
			}
			super.dispatchMessage(msg);
		}
	};
	
	public void jumpToPlay() {
		// The saved mode defaults to 0 when none is stored. Mode 0 opens the gesture screen and
		// mode 1 opens the joystick screen, each with a fade-in transition.
		controlModeId = SavedSettings.getInstance(this).getDataByKey("controlModeId", 0);
		Intent intent = new Intent();
		switch (controlModeId) {
		case 0:
			intent.setClass(this,GestureStartActivity.class);
			startActivity(intent); 
			finish();
			this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
			break;
		case 1: 
			intent.setClass(this,JoystickStartActivity.class);
			startActivity(intent); 
			finish();
			this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
			break;
		default:

			break;
		}
		// finish runs for every mode, so an unknown mode id just closes this screen without
		// opening another.
		finish();
	}

}
