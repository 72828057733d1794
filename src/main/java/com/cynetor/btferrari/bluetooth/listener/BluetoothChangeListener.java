/*
 * Callbacks for broadcast actions and bond changes, plus a veto over adding each found device.
 */
package com.cynetor.btferrari.bluetooth.listener;

import com.cynetor.btferrari.bluetooth.vo.BlueBox;

public interface BluetoothChangeListener {
	void discoveryStateChnage(String action);
	void stateChanged(int bondState, String deviceName, String macAddress);
	boolean deviceAddFilter(BlueBox blueBox);
}
