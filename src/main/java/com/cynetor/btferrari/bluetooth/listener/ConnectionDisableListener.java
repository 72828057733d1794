package com.cynetor.btferrari.bluetooth.listener;

import com.cynetor.btferrari.bluetooth.vo.BlueBox;

/**
 * Called with the affected box after ConnectionManager handles a dropped connection.
 */
public interface ConnectionDisableListener {
	void doAfterConnectionDisable(BlueBox blueBox);
}
