package com.xpg.convertor;

import java.util.HashMap;
import java.util.Map;

/**
 * The frames on the link to the car. Phone to car: six bytes, rotorByte, pitchByte, yawByte,
 * trimerByte, lightByte and matchByte, each the value's integer part clamped to 0..255. Car to
 * phone: two bytes, the battery level (255 is full) and the emergency flag (0 is none).
 */
public class MobileConvertor {
	public static final String[] SEND_KEYS = { "rotorByte", "pitchByte", "yawByte", "trimerByte",
			"lightByte", "matchByte" };
	public static final int RECEIVE_FRAME_LENGTH = 2;

	private static MobileConvertor converter;

	/**
	 * The last frame encoded. A key missing from the next map repeats its byte from here.
	 */
	private final byte[] lastFrame = new byte[SEND_KEYS.length];

	public static synchronized MobileConvertor defaultConverter() {
		if (converter == null) {
			converter = new MobileConvertor();
		}
		return converter;
	}

	public synchronized byte[] encode(Map<String, Float> data) {
		for (int i = 0; i < SEND_KEYS.length; i++) {
			Float value = data.get(SEND_KEYS[i]);
			if (value != null) {
				lastFrame[i] = (byte) Math.max(0, Math.min(255, value.intValue()));
			}
		}
		return lastFrame.clone();
	}

	/**
	 * "Battery" is a Float percent and "Strike" a Boolean.
	 */
	public Map<String, Object> decode(byte[] frame) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("Battery", (frame[0] & 0xFF) * 100f / 255f);
		data.put("Strike", frame[1] != 0);
		return data;
	}

	/**
	 * The frame layout is fixed here, so no context is held and there is nothing to release.
	 */
	public void recycleContext() {
	}
}
