package com.cynetor.btferrari.bluetooth.listener;

import java.util.Map;

/**
 * Receives a map of float values keyed by string, plus a no-argument stop signal.
 */
public interface DataReceiverListener {
	void receiveData(Map<String, Float> dataMap);
	void sendingBreaked();
}
