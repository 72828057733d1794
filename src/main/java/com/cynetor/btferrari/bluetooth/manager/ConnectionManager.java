/*
 * Lazily created singleton that owns the Bluetooth adapter, a broadcast receiver for discovery and
 * bond events, and two lists: every found or bonded device that matches BluetoothContent's name
 * rule, and the subset that is connected. Devices enter deviceList through addBluetoothDevice,
 * where an optional BluetoothChangeListener may veto them. ConnectionTask then calls
 * connectionProcess, which drops existing connections in single-connection mode and records
 * successes in connecitonDeviceList. A Context must be supplied through getIntanse(Context) or
 * setContext before register, openBlueTooth or getDeviceListViewAdapter can use it. Most list
 * changes end in updateDeviceListView, which posts a message so the attached ConnectionAdapter
 * redraws on the handler's thread.
 */
package com.cynetor.btferrari.bluetooth.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.cynetor.btferrari.bluetooth.adapter.ConnectionAdapter;
import com.cynetor.btferrari.bluetooth.content.BluetoothContent;
import com.cynetor.btferrari.bluetooth.control.ConnectionTask;
import com.cynetor.btferrari.bluetooth.listener.BluetoothChangeListener;
import com.cynetor.btferrari.bluetooth.listener.ConnectionDisableListener;
import com.cynetor.btferrari.bluetooth.listener.ConnectionListener;
import com.cynetor.btferrari.bluetooth.vo.BlueBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ConnectionManager {
	
	/**
	 * Created on the first getIntanse call of either form and never reset in this class.
	 */
	private static ConnectionManager connectionManager;
	
	/**
	 * Static and shared. getIntanse(Context) fills it only while it is null, setContext replaces
	 * it, and recycleContext clears it; openBlueTooth needs it to be an Activity.
	 */
	private static Context context;
	/**
	 * Null on hardware without Bluetooth; initBluetoothAdapter records that case in
	 * isSupportBluetooth.
	 */
	private static BluetoothAdapter adapter;
	/**
	 * The what code that links updateDeviceListView to updateViewHandler; any other message code
	 * is ignored.
	 */
	private static int REFRESH_VIEW = 777;
	
	// last connected device
	private BlueBox lastConnectionDevice;
	// last disconnected device
	private BlueBox lastDisConnectionDevice;
	
	// whether several devices may be connected at once
	private boolean isMulitConnection;
	
	// whether support the bluetooth
	private boolean isSupportBluetooth;
	
	/**
	 * Built once when the singleton is created, and attached or detached only through
	 * register(boolean).
	 */
	private BroadcastReceiver mReceiver;
	
	/**
	 * Listener For Bluetooth Listener
	 * State Change Delegate
	 */
	private BluetoothChangeListener bluetoothStateChangeListener;
	
	/**
	 * Listener For Connection Disable
	 * State Change
	 */
	private ConnectionDisableListener connectionDisableListener;
	
	private ConnectionListener connectionListener;
	
	/* *******************************
	* View & Info.
	* *******************************/
	private ConnectionAdapter connectionAdapter;
	
	// whether open the bluetooth for the phone
	boolean isBluetoothOpen = false;
	
	/**
	 * Nothing in this class assigns it, so showBondedDevice always loads bonded devices.
	 */
	private boolean isShowBondedDevice = true;
	
	/**
	 * Every known device that matches the rule, kept unique by MAC address through isDeviceExisted
	 * before each add.
	 */
	private List<BlueBox> deviceList = new ArrayList<BlueBox>();
	/**
	 * Boxes connected through toConnectionDevice; entries are removed by disConnection and
	 * doAfterDisconnection.
	 */
	private List<BlueBox> connecitonDeviceList = new ArrayList<BlueBox>();
	
	/**
	 * A Handler built without a Looper binds to the thread that creates the singleton. Refresh
	 * messages therefore run there no matter which thread sends them, and they are skipped until
	 * an adapter exists.
	 */
	private Handler updateViewHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			int what = msg.what;
			if(what == REFRESH_VIEW) {
				if(getConnectionAdapter() != null) {
					getConnectionAdapter().notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * This form never sets the context. ConnectionTask uses it, so it relies on a context stored
	 * earlier.
	 */
	public static ConnectionManager getIntanse() {
		if(connectionManager == null) {
			connectionManager = new ConnectionManager();
			connectionManager.initBluetoothAdapter();
			connectionManager.initBroadcastReceiver();
		}
		return connectionManager;
	}
	
	public static ConnectionManager getIntanse(Context context) {
		
		// Returns null when no instance exists yet and the context is null.
		if(connectionManager == null && context != null) {
			connectionManager = new ConnectionManager();
			connectionManager.initBluetoothAdapter();
			connectionManager.initBroadcastReceiver();
		}
		
		// Only the first non-null context is kept; later ones are ignored unless setContext is
		// used.
		if(context != null && ConnectionManager.context == null) {
			ConnectionManager.context = context;
		}
		
		return connectionManager;
	}
	
	private void initBluetoothAdapter() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter != null) {
			isSupportBluetooth = true;
		}
	}
	
	public void initBroadcastReceiver() {
		
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context,  Intent intent) {
				// Show Scan Device / Discovery Result(Place into List)
				try {
					String action = intent.getAction();
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					BluetoothClass bluetoothClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
					
					// Every action goes through both handlers, so discoveryStateChnage receives
					// all eight registered actions, not only discovery ones. Any exception is
					// printed and swallowed.
					doBluetoothDeviceStatChange(context, action, device, bluetoothClass);
					doBluetoothDiscoveryStatChange(action);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}

	private void doBluetoothDiscoveryStatChange(String action) {
		if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
		
		} else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
		
		} else if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
		
		}
		if(bluetoothStateChangeListener != null) {
			bluetoothStateChangeListener.discoveryStateChnage(action);
		}
	}

	private void doBluetoothDeviceStatChange(Context context, String action, BluetoothDevice device, BluetoothClass bluetoothClass) {
		// Runs for every action, so a known device also gets its stored BluetoothClass refreshed
		// whenever the intent carries one.
		boolean exist = isDeviceExisted(device, bluetoothClass);
		if(BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Found devices are added only while the adapter is enabled and no entry has the same
			// MAC address.
			if(!exist && adapter.isEnabled()) {
				// if matches rule and it is not existed, add the device
				if(BluetoothContent.isMatchRule(device)) {
					BlueBox blueBox = new BlueBox(device, bluetoothClass);
					addBluetoothDevice(blueBox);
				}
			}
		} else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			if(bluetoothStateChangeListener != null) {
				bluetoothStateChangeListener.stateChanged(device.getBondState(), device.getName(), device.getAddress());
			}
		} else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
		
		} else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
		
		}
		// Refreshes after every broadcast, whichever action it carried.
		updateDeviceListView();
	}
	
	public void doAfterDisconnection(BluetoothDevice device) {
		// Looks the device up in deviceList, not in the connected list. The listener gets that
		// box, which is then remembered as the last disconnected device and removed from the
		// connected list.
		BlueBox disConnTar = findDeviceByMacAddress(device.getAddress());
		clearOneConnectionListFlag(disConnTar);
		if(connectionDisableListener != null) {
			connectionDisableListener.doAfterConnectionDisable(disConnTar);
		}
		// last disconnection List Correction
		lastDisConnectionDevice = disConnTar;
		connecitonDeviceList.remove(disConnTar);
	}

	private void addBluetoothDevice(BlueBox blueBox) {
		// Without a listener every device is accepted; a listener returning false keeps the device
		// out.
		boolean deviceAddFilter = true;
		if(bluetoothStateChangeListener != null) {
			deviceAddFilter = bluetoothStateChangeListener.deviceAddFilter(blueBox);
		}
		if(deviceAddFilter) {
			deviceList.add(blueBox);
		}
	}
	
	public void openBlueTooth() {
		// The result comes back to the stored Activity's onActivityResult with REQUEST_ENABLE_BT
		// as the request code.
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		((Activity) context).startActivityForResult(enableIntent, BluetoothContent.REQUEST_ENABLE_BT);
	}
	
	public void closeSystemBluetooth() {
		adapter.disable();
	}
	
	/**
	 * true registers mReceiver for the eight actions below and false unregisters it; both do
	 * nothing without a context. On Android, unregistering a receiver that was never registered
	 * throws IllegalArgumentException, so the calls must be paired.
	 */
	public void register(boolean registered) {
		if(registered) {
			// Register the BroadcastReceiver
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			if(context != null) {
				context.registerReceiver(mReceiver, filter);
			}
		} else {
			if(context != null) {
				context.unregisterReceiver(mReceiver);
			}
		}
	}
	
	public void discoveryDevice() {
		// Results arrive as ACTION_FOUND broadcasts, which are handled only while the receiver is
		// registered.
		if(isSupportBluetooth && !adapter.isDiscovering()) {
			adapter.startDiscovery();
		}
	}
	
	public void showBondedDevice() {
		if(isShowBondedDevice) {
			getExistedDevice();
			updateDeviceListView();
		}
	}
	
	public void clearDeviceList() {
		// Connected boxes have their flags cleared before both lists are emptied; disconnection()
		// is not called on them.
		for(BlueBox blueBox : connecitonDeviceList) {
			blueBox.clearConnectionFlag();
		}
		connecitonDeviceList.clear();
		deviceList.clear();
		updateDeviceListView();
	}
	
	public void clearConnectionListFlag() {
		for(BlueBox blueBox : connecitonDeviceList) {
			blueBox.clearConnectionFlag();
		}
		updateDeviceListView();
	}
	
	public void clearOneConnectionListFlag(BlueBox blueBox) {
		for(BlueBox tempBox : connecitonDeviceList) {
			// Matches by MAC address against the connected list but clears the flag on the
			// argument box. If there is no match, nothing is cleared, but the list is still
			// refreshed.
			if(tempBox.getMacAddress().equals(blueBox.getMacAddress())) {
				blueBox.clearConnectionFlag();
				break;
			}
		}
		updateDeviceListView();
	}

	/**
	 * start the connection task in background
	 * @param connectionListener 
	 * @param blueBox
	 */
	public void startConnectionTask(ConnectionListener connectionListener, BlueBox blueBox, TextView targetTV) {
		// A new task is needed for each attempt, because an AsyncTask instance can execute only
		// once.
		new ConnectionTask(connectionListener, targetTV).execute(blueBox);
	}
	
	public void updateDeviceListView() {
		// Posting rather than calling notifyDataSetChanged directly lets background callers, such
		// as disconnectionAll during connectionProcess, refresh safely on the handler's thread.
		Message message = new Message();
		message.what = REFRESH_VIEW;
		updateViewHandler.sendMessage(message);
	}
	
	public void cancleDiscovery() {
		if(isSupportBluetooth) {
			adapter.cancelDiscovery();
		}
	}

	public boolean connectionProcess(BlueBox blueBox) {
		boolean result = false;
		if(adapter != null) {
			// isMulitConnection starts false and this class never assigns it, so any existing
			// connection is dropped before each new attempt.
			if(!isMulitConnection && isConnectioned()) {
				disconnectionAll();
			}
			result = toConnectionDevice(blueBox);
		}
		return result;
	}
	
	private boolean toConnectionDevice(BlueBox blueBox) {
		boolean result = false;
		// Discovery is stopped first because an ongoing scan slows down connection attempts.
		cancleDiscovery();
		result = blueBox.connection();
		// Only a successful connection changes state: the box joins the connected list and becomes
		// lastConnectionDevice.
		if(result) {
			connecitonDeviceList.add(blueBox);
			lastConnectionDevice = blueBox;
		}
		return result;
	}
	
	public void disconnectionAll() {
		// iterate over a copy, disConnection removes from the list
		for(BlueBox tempBB : new ArrayList<BlueBox>(connecitonDeviceList)) {
			disConnection(tempBB);
		}
	}
	
	public void disConnection(BlueBox blueBox) {
		// check exist
		for(BlueBox tempBB : connecitonDeviceList) {
			// The match is by MAC address ignoring case, but disconnection and removal act on the
			// argument box. remove() relies on BlueBox.equals to find the stored entry. The break
			// stops iteration right after the removal, which would otherwise throw
			// ConcurrentModificationException.
			if(tempBB.getMacAddress().equalsIgnoreCase(blueBox.getMacAddress())) {
				blueBox.disconnection();
				clearOneConnectionListFlag(blueBox);
				connecitonDeviceList.remove(blueBox);
				break;
			}
		}
	}
	
	private void getExistedDevice() {
		// Bonded devices are wrapped without a BluetoothClass and go through the same rule,
		// duplicate and veto checks as found devices.
		Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
		BlueBox blueBox;
		for (Iterator<BluetoothDevice> it = bondedDevices.iterator(); it.hasNext();) {
			BluetoothDevice device = it.next();
			if(!isDeviceExisted(device, null)) {
				if(BluetoothContent.isMatchRule(device)) {
					blueBox = new BlueBox(device);
					addBluetoothDevice(blueBox);
				}
			}
		}
	}
	
	public boolean isDeviceExisted(BluetoothDevice device, BluetoothClass bluetoothClass) {
		boolean result = false;
		BlueBox tempBlueBox;
		if(device != null) {
			for(Iterator<BlueBox> iterator = deviceList.iterator(); iterator.hasNext();) {
				tempBlueBox = iterator.next();
				// The MAC address comparison is exact and case-sensitive; a null device returns
				// false.
				if(tempBlueBox.getMacAddress().equals(device.getAddress())) {
					result = true;
					if(bluetoothClass != null) {
						tempBlueBox.setBluetoothClass(bluetoothClass);
					}
					break;
				}
			}
		}
		return result;
	}
	
	public BlueBox findDeviceByMacAddress(String macAddress) {
		BlueBox target = null;
		for(BlueBox tempBB : deviceList) {
			// Searches all known devices, not just connected ones, and returns null when none
			// matches.
			if(tempBB.getMacAddress().equals(macAddress)) {
				target = tempBB;
				break;
			}
		}
		return target;
	}
	/* ************************ */
	/* *****Getter & Setter**** */
	/* ************************ */
	
	public boolean isBluetoothOpen() {
		boolean result;
		if(!isSupportBluetooth) {
			result = false;
		} else {
			// Re-reads the adapter each call and caches the answer in isBluetoothOpen.
			isBluetoothOpen = adapter.isEnabled();
			result = isBluetoothOpen;
		}
		return result;
	}
	
	/**
	 * check whether any device is connected
	 */
	public boolean isConnectioned() {
		boolean result = false;
		for(BlueBox tempBB : connecitonDeviceList) {
			// Counts only boxes whose own flag reports a connection; a listed box whose flag was
			// cleared does not count.
			if(tempBB.isConnection()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * get adapter
	 * @param listItemLayoutId
	 * @return
	 */
	public ConnectionAdapter getDeviceListViewAdapter(int listItemLayoutId) {
		// Each call replaces the stored adapter, so later refreshes reach only the newest one; the
		// context must already be set.
		setConnectionAdapter(new ConnectionAdapter(context, listItemLayoutId, deviceList));
		return getConnectionAdapter();
	}
	
	/* ************************ */
	/* *****Proxy Setter Area**** */
	/* ************************ */
	
	public void setDelegate(BluetoothChangeListener delegate) {
		this.bluetoothStateChangeListener = delegate;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		ConnectionManager.context = context;
	}

	public BluetoothAdapter getAdapter() {
		return adapter;
	}

	public List<BlueBox> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<BlueBox> deviceList) {
		// These setters swap the list objects that every method above reads and changes.
		this.deviceList = deviceList;
	}

	public List<BlueBox> getConnecitonDeviceList() {
		return connecitonDeviceList;
	}
	
	public BlueBox getCurrentConnectionDevice() {
		BlueBox result = null;
		// Returns the first connected box, or null when none is connected.
		if(connecitonDeviceList != null && connecitonDeviceList.size() > 0) {
			// only one for now
			result = connecitonDeviceList.get(0);
		}
		return result;
	}

	public void setConnecitonDeviceList(List<BlueBox> connecitonDeviceList) {
		this.connecitonDeviceList = connecitonDeviceList;
	}
	
	public ConnectionDisableListener getConnectionDisableListener() {
		return connectionDisableListener;
	}

	public void setConnectionDisableListener(
			ConnectionDisableListener connectionDisableListener) {
		this.connectionDisableListener = connectionDisableListener;
	}
	
	public ConnectionAdapter getConnectionAdapter() {
		return connectionAdapter;
	}

	public void setConnectionAdapter(ConnectionAdapter connectionAdapter) {
		this.connectionAdapter = connectionAdapter;
	}
	
	public BlueBox getLastConnectionDevice() {
		return lastConnectionDevice;
	}

	public void setLastConnectionDevice(BlueBox lastConnectionDevice) {
		this.lastConnectionDevice = lastConnectionDevice;
	}

	public BlueBox getLastDisConnectionDevice() {
		return lastDisConnectionDevice;
	}

	public void setLastDisConnectionDevice(BlueBox lastDisConnectionDevice) {
		this.lastDisConnectionDevice = lastDisConnectionDevice;
	}
	
	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public void setConnectionListener(ConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}
	
	public void recycleContext() {
		// After this call, register, openBlueTooth and getDeviceListViewAdapter need a new context
		// from setContext or getIntanse(Context).
		context = null;
	}
}
