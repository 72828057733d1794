/*
 * Checks the link layer without any screen. MobileConvertor encodes a map of named values into the
 * six-byte frame and decodes the car's two-byte report. MobileController writes frames to the
 * OutputStream it is given and tells its delegate when a write fails.
 */
package com.cynetor.btferrari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cynetor.btferrari.model.BTFerrariModel;
import com.xpg.convertor.MobileConvertor;
import com.xpg.manager.MobileController;
import com.xpg.manager.MobileControllerDelegate;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The rules of the frames on the link to the car.
 */
public class LinkTest extends AppTest {

	@Test
	public void eachValueIsClampedToOneByteAndAMissingKeyRepeatsItsLastByte() {
		Map<String, Float> values = new HashMap<String, Float>();
		// 300 is clamped to 255 and -4 to 0, and 127.5 comes out as 127, so the fraction is
		// dropped.
		values.put("rotorByte", 300f);
		values.put("pitchByte", -4f);
		values.put("yawByte", 127.5f);
		values.put("trimerByte", 7f);
		values.put("lightByte", 13f);
		values.put("matchByte", 1f);
		assertArrayEquals(new byte[] { (byte) 255, 0, 127, 7, 13, 1 },
				MobileConvertor.defaultConverter().encode(values));

		// With rotorByte gone, the frame repeats 255 from the previous encode, so the shared
		// default converter keeps its last bytes between calls.
		values.remove("rotorByte");
		values.put("pitchByte", 10f);
		assertArrayEquals(new byte[] { (byte) 255, 10, 127, 7, 13, 1 },
				MobileConvertor.defaultConverter().encode(values));
	}

	@Test
	public void theModelsRegularFrameCarriesTheRotor() {
		ByteArrayOutputStream car = new ByteArrayOutputStream();
		MobileController.defaultController().setOutputStream(car);
		BTFerrariModel model = new BTFerrariModel();
		model.reset();
		model.resumeSendRemoteData();

		model.filterRotor(50);
		model.sendRemoteData();

		assertEquals(127, car.toByteArray()[0]);
	}

	@Test
	public void theCarsFrameGivesTheBatteryPercentAndTheStrike() {
		// The battery byte maps to a percent as byte * 100 / 255: 255 gives 100 and 51 gives 20; a
		// second byte of 0 means no strike and 2 means a strike.
		Map<String, Object> full = MobileConvertor.defaultConverter().decode(new byte[] { (byte) 255, 0 });
		assertEquals(100f, full.get("Battery"));
		assertEquals(Boolean.FALSE, full.get("Strike"));

		Map<String, Object> struck = MobileConvertor.defaultConverter().decode(new byte[] { 51, 2 });
		assertEquals(20f, struck.get("Battery"));
		assertEquals(Boolean.TRUE, struck.get("Strike"));
	}

	@Test
	public void aBrokenLinkIsReportedOnceAndLaterFramesAreDropped() {
		final int[] reports = { 0 };
		MobileController link = MobileController.defaultController();
		link.setDelegate(new MobileControllerDelegate() {
			public void connectionWasSetup(boolean isSuccess) {
			}

			public void connectionWasDisconnected() {
				reports[0]++;
				// as the driving screens do: stop the car, which sends once more
				link.sendData(new HashMap<String, Float>());
			}

			public void receiveData(Map<String, Object> data) {
			}
		});
		link.setOutputStream(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("link lost");
			}
		});

		// Both sends fail, and so does the one the delegate makes from inside its callback, yet
		// the break must be reported only once.
		link.sendData(new HashMap<String, Float>());
		link.sendData(new HashMap<String, Float>());
		idle();

		assertEquals(1, reports[0]);
	}
}
