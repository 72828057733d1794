package com.cynetor.btferrari.bluetooth.listener;

import com.cynetor.btferrari.bluetooth.vo.BlueBox;

/**
 * Outcome callbacks; an uncancelled ConnectionTask calls exactly one of them when it finishes.
 */
public interface ConnectionListener {
	void connectionFailed(BlueBox blueBox);
	void connectionSuccess(BlueBox blueBox);
}
