package com.cynetor.btferrari.bluetooth.content;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public class BluetoothContent {
	
	// request code which sent to system setting which will return result to us
	public final static int REQUEST_ENABLE_BT = 3;
	
	// SerialPort(SPP) UUID, 0x1101
	public final static UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	// if your device name contains one of the RULE, it can be connected.
	public final static String[] RULE = new String[] {"Ferrari"};
	public final static String Service_Action = "com.example.MonitorService";
	
	/**
	 * A device matches when its name contains any RULE keyword. A null name never matches, and an
	 * empty RULE accepts every device.
	 */
	public static boolean isMatchRule(BluetoothDevice device) {
		boolean result = false;
		if(RULE.length != 0) {
			String name = device.getName();
			for(String keyword : RULE) {
				if(name != null && name.contains(keyword)) {
					result = true;
					break;
				}
			}
		} else {
			result = true;
		}
		return result;
	}
}
