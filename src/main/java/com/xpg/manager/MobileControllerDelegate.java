package com.xpg.manager;

import java.util.Map;

/**
 * Called on the main thread by MobileController.
 */
public interface MobileControllerDelegate {
	public void connectionWasSetup(boolean isSuccess);

	public void connectionWasDisconnected();

	public void receiveData(Map<String, Object> data);
}
