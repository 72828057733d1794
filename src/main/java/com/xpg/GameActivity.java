package com.xpg;

import android.app.Activity;
import android.os.Bundle;

import com.landatia.components.delegate.AccelerometerManagerDelegate;
import com.xpg.manager.AccelerometerManager;
import com.xpg.manager.MobileController;
import com.xpg.manager.MobileControllerDelegate;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the driving screens. While sending, the model's values go to the car every
 * SEND_PERIOD ms; the car's reports arrive through receiveData.
 */
public class GameActivity extends Activity implements AccelerometerManagerDelegate,
		MobileControllerDelegate {
	private static final long SEND_PERIOD = 50;

	protected DefinitionModel heliModel;
	private Timer sendTimer;

	/**
	 * mode and modelName name the screen and the vehicle; the link does not depend on them.
	 */
	protected void onCreate(Bundle savedInstanceState, int mode, String modelName) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileController.defaultController().setDelegate(this);
		MobileController.defaultController().startReceiveData();
	}

	/**
	 * The model starts from its reset values, so the first frames are neutral.
	 */
	public void setModel(DefinitionModel model) {
		heliModel = model;
		heliModel.reset();
	}

	public void startSend() {
		heliModel.resumeSendRemoteData();
		if (sendTimer == null) {
			sendTimer = new Timer(true);
			sendTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					heliModel.sendRemoteData();
				}
			}, 0, SEND_PERIOD);
		}
	}

	/**
	 * Stops the periodic sending and sends the reset values once, which stops the car.
	 */
	public void stopSend() {
		if (sendTimer != null) {
			sendTimer.cancel();
			sendTimer = null;
		}
		heliModel.pauseSendRemoteData();
		heliModel.sendResetRemoteData();
	}

	public void openAccelerometer(boolean open) {
		if (open) {
			AccelerometerManager.defalutManager().startUpdate();
		} else {
			AccelerometerManager.defalutManager().stopUpdate();
		}
	}

	@Override
	public void receiveData(Map<String, Object> data) {
	}

	@Override
	public void connectionWasSetup(boolean isSuccess) {
	}

	@Override
	public void connectionWasDisconnected() {
		stopSend();
	}

	@Override
	public void updateAccelerometer(float x, float y, float z) {
	}

	@Override
	public void updateAcceration(float xAcc, float yAcc, float zAcc) {
	}
}
