package com.cynetor.btferrari.model;

import android.os.Handler;
import android.os.Message;

import com.cynetor.btferrari.constant.BTFerrariConstants;
import com.cynetor.btferrari.delegate.BTAdvanceFerrariModelDelegate;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps each lamp level at 0 or 1 and packs them into the inherited light byte. While the hazard
 * lights are on, leftLightOn and rightLightOn still record the requested indicator.
 */
public class BTAdvanceFerrariModel extends BTFerrariModel {
	public int headLight;
	public int brakeLight;
	public int leftLight;
	public int rightLight;
	public int warnLight;
	public boolean headLightOn;
	public boolean brakeLightOn;
	public boolean leftLightOn;
	public boolean rightLightOn;
	public boolean warnLightOn;
	public boolean isLeftMoving, isRightMoving;
	// the statement of left light blinking or not
	public boolean isLeftBlinking;
	// the statement of right light blinking or not
	public boolean isRightBlinking;
	public volatile boolean isBlinking = false;

	public float lastRotor;

	public BTAdvanceFerrariModel() {
		monitorLightBlink(true);
	}

	public void horn(Boolean on) {
		if (on) {
		} else {
		}
	}

	public synchronized void turnOnLeftLight(Boolean on) {
		if (on) {
			leftLightOn = true;
			// The indicators exclude each other, so switching one on switches the other off. While
			// the hazard lights are on, only the request flag changes.
			turnOnRightLight(false);
			if (!warnLightOn) {
				leftLight = 1;
				isLeftBlinking = true;
			}
		} else {
			isLeftMoving = false;
			leftLightOn = false;
			if (!warnLightOn) {
				leftLight = 0;
				isLeftBlinking = false;
			}
		}
		resetLight();
	}

	public synchronized void turnOnRightLight(Boolean on) {
		if (on) {
			rightLightOn = true;
			turnOnLeftLight(false);
			if (!warnLightOn) {
				rightLight = 1;
				isRightBlinking = true;
			}
		} else {
			isRightMoving = false;
			rightLightOn = false;
			if (!warnLightOn) {
				rightLight = 0;
				isRightBlinking = false;
			}
		}
		resetLight();
	}

	// monitor the direction information to make sure the direction light always in right
	public void monitorDirection() {
		// Acts only when the turn state changes. A yaw of exactly MID_YAW ± 10 matches none of the
		// three tests, so the current state is kept.
		if (carTurningLeft()) {
			if (!isLeftMoving) {
				turnOnLeftLight(true);
				isLeftMoving = true;
				isRightMoving = false;
			}
		} else if (carTurningRight()) {
			if (!isRightMoving) {
				turnOnRightLight(true);
				isRightMoving = true;
				isLeftMoving = false;
			}
		} else if (carTurningStraight()) {
			if (isLeftMoving || isRightMoving) {
				turnOnLeftLight(false);
				turnOnRightLight(false);
				isLeftMoving = false;
				isRightMoving = false;
			}
		}
	}

	public void resetDirectionLights() {
		turnOnLeftLight(false);
		turnOnRightLight(false);
	}

	public Boolean carTurningLeft() {
		return yaw < (BTFerrariConstants.MID_YAW - 10);
	}

	public Boolean carTurningRight() {
		return yaw > (BTFerrariConstants.MID_YAW + 10);
	}

	public Boolean carTurningStraight() {
		return yaw < (BTFerrariConstants.MID_YAW + 10) && yaw > (BTFerrariConstants.MID_YAW - 10);
	}

	public synchronized void turnOnheadLight(Boolean on) {
		if (on) {
			headLight = 1;
			headLightOn = true;
		} else {
			headLight = 0;
			headLightOn = false;
		}
		resetLight();
	}

	public synchronized void turnOnbrakeLight(Boolean on) {
		if (on) {
			brakeLight = 1;
			brakeLightOn = true;
		} else {
			brakeLight = 0;
			brakeLightOn = false;
		}
		resetLight();
	}

	public void monitorBrake() {

	}

	public synchronized void turnOnWarnLight(Boolean on) {
		if (on) {
			warnLight = 1;
			leftLight = 1;
			rightLight = 1;
			warnLightOn = true;
			isLeftBlinking = true;
			isRightBlinking = true;
		} else {
			warnLight = 0;
			leftLight = 0;
			rightLight = 0;
			warnLightOn = false;
			isLeftBlinking = false;
			isRightBlinking = false;
			// Restores an indicator that was requested during hazard mode, starting its blink from
			// 1.
			if (leftLightOn) {
				turnOnLeftLight(true);
			}
			if (rightLightOn) {
				turnOnRightLight(true);
			}
		}
		resetLight();
	}

	/**
	 * control light blinking or not
	 * @param blink if true, then the light blink, or not blink
	 */
	public void monitorLightBlink(boolean blink) {
		isBlinking = blink;
		// if light blink then keep thread running
		if (isBlinking) {
			final Timer timer = new Timer();
			// The no-argument Handler binds to the calling thread's Looper. The model must
			// therefore be built on a thread that has one, and delegate callbacks run on that
			// thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						if (delegate != null) {
							delegate.blinkingStateChanged(leftLight, rightLight);
						}
						break;

					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
			// light blinking
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					// Each pass toggles the blinking lamps, waits 500 ms and then notifies the
					// delegate, giving a 1 s on-off cycle. Each call with true starts another
					// timer, which ends once blinking is turned off. The toggle holds the model's
					// lock, as the light switches do, so a lamp switched off stays off.
					while (isBlinking) {
						try {
							synchronized (BTAdvanceFerrariModel.this) {
								if (isLeftBlinking) {
									leftLight = (leftLight == 1) ? 0 : 1;
								}
								if (isRightBlinking) {
									rightLight = (rightLight == 1) ? 0 : 1;
								}
								resetLight();
							}
							Thread.sleep(500);
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					timer.cancel();
				}
			};
			timer.schedule(task, 500);
		}
	}

	/**
	 * Bit 0 is head, 1 is brake, 2 is left and 3 is right, and the warn level has no bit. Head and
	 * right on gives 1 + 8 = 9. A level other than 0 or 1 spills into the next bit. The byte is
	 * built aside and stored at once, so the sending thread never reads a half-built one.
	 */
	public synchronized void resetLight() {
		int light = 0;
		light += headLight;
		light += (brakeLight << 1);
		light += (leftLight << 2);
		light += (rightLight << 3);
		this.light = light;
	}

	public BTAdvanceFerrariModelDelegate delegate;

	public void setDelegate(BTAdvanceFerrariModelDelegate delegate) {
		this.delegate = delegate;
	}
}
