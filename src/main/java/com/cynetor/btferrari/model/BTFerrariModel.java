/*
 * Turns raw tilt or stick input into pitch, yaw, rotor and trim values, shapes pitch by the motor
 * sensitivity setting, and sends these with the light byte and match bit through the shared
 * MobileController. The filter methods write the inherited fields. sendRemoteData later reads them
 * and sends only when a value changed or a stick is off centre. Pause and resume set the flag that
 * gates that send.
 */
package com.cynetor.btferrari.model;

import com.cynetor.btferrari.constant.BTFerrariConstants;
import com.cynetor.btferrari.data.SensitivityData;
import com.xpg.DefinitionModelAdapter;
import com.xpg.constant.Constants;
import com.xpg.manager.MobileController;
import com.xpg.util.MathUtil;

import java.util.HashMap;
import java.util.Map;

public class BTFerrariModel extends DefinitionModelAdapter {
	/**
	 * Static, so every instance of the model shares these values.
	 */
	public static float battery = 255;
	public static float emergency = 0;
	public int light = BTFerrariConstants.MIN_LIGHT;
	public int matchBit = 1;

	@Override
	public void filterPitchByY(float _pitch) {
		// A tilt of -9..9 becomes a fraction 0..1 after adding 9 and dividing by 18. Taking it off
		// MAX_PITCH, clamping, then subtracting from MAX_PITCH again leaves the fraction times the
		// pitch span, so a larger tilt gives a larger pitch.
		pitch = _pitch + 9;
		pitch = Constants.MAX_PITCH - pitch / 18 * (Constants.MAX_PITCH - Constants.MIN_PITCH);
		if (pitch < Constants.MIN_PITCH) {
			pitch = Constants.MIN_PITCH;
		}
		if (pitch > Constants.MAX_PITCH) {
			pitch = Constants.MAX_PITCH;
		}
		pitch = Constants.MAX_PITCH - pitch;
		pitch = MathUtil.to255(pitch, Constants.MAX_PITCH);
		
		// revise the pitch based on sensitivity
		SensitivityData.getInstance().init();
		float percentage = SensitivityData.getInstance().getMotorSensitivityInOption();
		// Below the 127.5 midpoint the value is pulled toward it by (1 - percentage) of the gap,
		// and above it the distance is scaled by percentage. With a percentage of 0.5, 27.5
		// becomes 77.5 and 227.5 becomes 177.5.
		if (pitch < 127.5) {
			pitch += (127.5 - pitch) * (1 - percentage);
		} else if (pitch > 127.5) {
			pitch = (pitch-127.5f) * percentage + 127.5f;
		}
		// The top is capped at (1 + 0.7 * percentage) * 127.5, so with 0.5 the 177.5 above drops
		// to 172.125.
		if (pitch > (1+0.7*percentage)*127.5) {
			pitch = (1+0.7f*percentage)*127.5f;
		}
		// make sure it can stop if there is direction inside
		if ((yaw == 0 || yaw == 255) && pitch <= (1-0.7*percentage)*127.5) {
			// Only while yaw sits at 0 or 255 is the low side raised, to 82.875 for a percentage
			// of 0.5.
			pitch = (1-0.7f*percentage)*127.5f;
		}
	}
	
	@Override
	public void filterPitch(float _pitch) {
		pitch = _pitch;
		// The input is taken from 100 before scaling, so its direction is reversed.
		pitch = MathUtil.to255(100-pitch, Constants.MAX_PITCH);
		
		// revise the pitch based on sensitivity
		SensitivityData.getInstance().init();
		float percentage = SensitivityData.getInstance().getMotorSensitivityInOption();
		if (pitch < 127.5) {
			pitch += (127.5 - pitch) * (1 - percentage);
		} else if (pitch > 127.5) {
			pitch = (pitch-127.5f) * percentage + 127.5f;
		}
		if (pitch > (1+0.7*percentage)*127.5) {
			pitch = (1+0.7f*percentage)*127.5f;
		}
		// make sure it can stop if there is direction inside
		if ((yaw == 0 || yaw == 255) && pitch <= (1-0.7*percentage)*127.5) {
			pitch = (1-0.7f*percentage)*127.5f;
		}
	}
	
	@Override
	public void filterYawByX(float _yaw) {
		// A tilt of 0 gives half of MAX_YAW - MIN_YAW before clamping.
		yaw = (_yaw + 9)/18*(Constants.MAX_YAW-Constants.MIN_YAW);
		if (yaw < Constants.MIN_YAW) {
			yaw = Constants.MIN_YAW;
		}
		if (yaw > Constants.MAX_YAW) {
			yaw = Constants.MAX_YAW;
		}
		yaw = MathUtil.to255(yaw, Constants.MAX_YAW);
	}
	
	@Override
	public void filterYaw(float _yaw) {
		// Maps -100..100 onto 0..100, so 0 gives 50 and -100 gives 0.
		yaw = (_yaw+100)/200*100;
		if (yaw < Constants.MIN_YAW) {
			yaw = Constants.MIN_YAW;
		}
		if (yaw > Constants.MAX_YAW) {
			yaw = Constants.MAX_YAW;
		}
		yaw = MathUtil.to255(yaw, Constants.MAX_YAW);
	}
	
	@Override
	public void filterRotor(float _rotor) {
		rotor = _rotor;
		if (rotor < Constants.MIN_ROTOR) {
			rotor = Constants.MIN_ROTOR;
		}
		if (rotor > Constants.MAX_ROTOR) {
			rotor = Constants.MAX_ROTOR;
		}
		rotor = MathUtil.to255(rotor, Constants.MAX_ROTOR);
	}
	
	@Override
	public void filterTrimer(float _trimer) {
		trimer = _trimer;
	}
	
	@Override
	public void reset() {
		// Leaves the previous* fields untouched, so the next sendRemoteData still compares against
		// the last values it sent.
		resetRotor();
		resetDirection();
		trimer = 7.0f;
		light = 0;
		matchBit = 1; 
	}
	
	@Override
	public void resetRotor() {
		rotor = Constants.MIN_ROTOR;
		rotor = MathUtil.to255(rotor, Constants.MAX_ROTOR);
	}
	
	@Override
	public void resetDirection() {
		pitch = (Constants.MAX_PITCH-(Constants.MIN_PITCH<0?-Constants.MIN_PITCH:Constants.MIN_PITCH))/2;
		yaw = (Constants.MAX_YAW-(Constants.MIN_YAW<0?-Constants.MIN_YAW:Constants.MIN_YAW))/2;
		pitch = MathUtil.to255(pitch, Constants.MAX_PITCH);
		yaw = MathUtil.to255(yaw, Constants.MAX_YAW);
	}
	
	@Override
	public void sendResetRemoteData() {
		// Sends even while paused, since isOpen is not checked here.
		reset();
		Map<String, Float> remoteDataMap = new HashMap<String, Float>();
		remoteDataMap.put("rotorByte", rotor);
		remoteDataMap.put("pitchByte", pitch);
		remoteDataMap.put("yawByte", yaw);
		remoteDataMap.put("trimerByte", trimer);
		remoteDataMap.put("lightByte", (float) light);
		remoteDataMap.put("matchByte", (float) matchBit);
		MobileController.defaultController().sendData(remoteDataMap);
	}
	
	@Override
	public void sendRemoteData() {
		if (isOpen) {
			Map<String, Float> remoteDataMap = new HashMap<String, Float>();
			remoteDataMap.put("rotorByte", rotor);
			remoteDataMap.put("pitchByte", pitch);
			remoteDataMap.put("yawByte", yaw);
			remoteDataMap.put("trimerByte", trimer);
			remoteDataMap.put("lightByte", (float) light);
			remoteDataMap.put("matchByte", (float) matchBit);
			
			// flag is a field, cleared on each call and set by any changed value.
			flag = false;
			if (rotor != previousRotor) {
				flag = true;
				previousRotor = rotor;
			}
			// Pitch and yaw outside the 126 to 128 band send on every call, so a held stick keeps
			// repeating its command. Inside the band, for example at 127.5, only a change sends.
			if (pitch!=previousPitch || pitch >= 128 || pitch <= 126) {
				flag = true;
				previousPitch = pitch;
			}
			if (yaw != previousYaw || yaw >= 128 || yaw <= 126) {
				flag = true;
				previousYaw = yaw;
			}
			if (trimer != previousTrimer) {
				flag = true;
				previousTrimer = trimer;
			}
			if (light != previousLight) {
				flag = true;
				previousLight = light;
			}
			if (matchBit != previousMatchBit) {
				flag = true;
				previousMatchBit = matchBit;
			}
			
			if (flag) {
				MobileController.defaultController().sendData(remoteDataMap);
			}
		}
	}
	
	boolean flag;
	/**
	 * These start at 0, so the first call made while open always sends.
	 */
	float previousRotor, previousPitch, previousYaw, previousTrimer;
	int previousLight, previousMatchBit;
	
	@Override
	public void pauseSendRemoteData() {
		isOpen = false;
	}
	
	@Override
	public void resumeSendRemoteData() {
		isOpen = true;
	}
}
