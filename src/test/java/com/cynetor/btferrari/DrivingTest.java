/*
 * Drives the app end to end under Robolectric: each test connects a bonded car over a shadow
 * Bluetooth socket and lets the saved "controlModeId" choose the gesture or joystick start screen.
 * It then feeds accelerometer events and touches, and checks the frames read back from that socket
 * or view and model fields read by reflection. connect fills the socket and accelerometer fields
 * that tilt, framesFor and the frame checks use, so it runs first in every test, directly or
 * through gestureDriving or joystickDriving. Car reports go the other way through carSends on the
 * same socket, and the checks then look at gauges, warnings, sounds and whether sending stops.
 */
package com.cynetor.btferrari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import com.cynetor.btferrari.activity.GestureStartActivity;
import com.cynetor.btferrari.activity.GestureViewActivity;
import com.cynetor.btferrari.activity.JoystickActivity;
import com.cynetor.btferrari.activity.JoystickStartActivity;
import com.cynetor.btferrari.activity.OptionActivity;
import com.cynetor.btferrari.activity.TitleActivity;
import com.cynetor.btferrari.model.BTAdvanceFerrariModel;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.ferraribt.R;
import com.landatia.components.view.FlySideView;
import com.landatia.components.view.ScrollTrimerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The car is connected as the connect screen does it; it reads the frames the app writes (rotor,
 * pitch, yaw, trim, light, match) and reports battery and strike.
 */
public class DrivingTest extends AppTest {
	/**
	 * Indexes into a frame; the neutral frame asserted below, {0, 127, 127, 7, 0, 1}, has pitch
	 * and yaw at their centre 127, trim at 7 and a light byte of 0.
	 */
	private static final int PITCH = 1, YAW = 2, TRIM = 3, LIGHT = 4;

	/**
	 * Shadow of the socket the app talks to the car through; set anew by each connect call and
	 * passed to the frame helpers and carSends.
	 */
	private ShadowBluetoothSocket socket;
	/**
	 * Registered with the shadow SensorManager inside connect, before the car is connected, so it
	 * is present when the screens that open look for an accelerometer.
	 */
	private Sensor accelerometer;

	/**
	 * Saves the control mode first because the screen opened after connection follows it: 0 leads
	 * to GestureStartActivity and 1 to JoystickStartActivity. T is inferred from the caller's
	 * variable, so a mode that opens another screen fails with a ClassCastException at the caller.
	 */
	private <T extends android.app.Activity> T connect(int controlMode) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("BTFerrari", 0).edit()
				.putInt("controlModeId", controlMode).commit();
		BluetoothDevice car = car("00:11:22:33:44:10", BluetoothDevice.BOND_BONDED);
		socket = socketOf(car);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
		return connectCar(car);
	}

	private GestureViewActivity gestureDriving() throws Exception {
		GestureStartActivity start = connect(0);
		// A level reading of (0, 0) before start is pressed makes the drive begin from a zero
		// point at rest, so later tilts are measured from 0.
		tilt(0, 0);
		return open(start, R.id.gesture_startBtn);
	}

	private JoystickActivity joystickDriving() throws Exception {
		JoystickStartActivity start = connect(1);
		return open(start, R.id.joystick_startBtn);
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.SENSOR_SERVICE);
	}

	/**
	 * Sends one accelerometer event with z held at 9.8, about gravity with the phone flat; idle()
	 * then runs what the listener posted, so callers can assert straight away.
	 */
	private void tilt(float x, float y) {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, 9.8f }).setTimestamp(1)
				.build());
		idle();
	}

	/** The frames the car received in the next millis. */
	private List<byte[]> framesFor(long millis) throws Exception {
		// Polls every 50 ms of wall-clock time and keeps every frame read, not only the last, so a
		// blinking light shows up in both of its states; the loop may run up to one waitFor past
		// millis.
		List<byte[]> frames = new ArrayList<byte[]>();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			waitFor(50);
			frames.addAll(frames(socket));
		}
		return frames;
	}

	/**
	 * Compares the whole light byte, so a frame with other bits set besides the ones asked for
	 * does not match; light values combine bits, such as 1 + 4 + 8.
	 */
	private static boolean anyLight(List<byte[]> frames, int light) {
		for (byte[] frame : frames) {
			if (frame[LIGHT] == light) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The generic result is taken as View, so naming a field that holds something else fails here
	 * with a ClassCastException.
	 */
	private static View field(Object screen, String name) {
		return ReflectionHelpers.getField(screen, name);
	}

	/** A second finger (pointer 1) goes down or up at (x1, y1) while the first stays at (x0, y0). */
	private static void secondFinger(View view, int action, float x0, float y0, float x1, float y1) {
		// The event is recycled right after dispatch, so the view must not keep it; idle() then
		// runs anything the view posted.
		MotionEvent event = secondFinger(action, x0, y0, x1, y1);
		view.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** A parent cancels the gesture while a second finger holds (x1, y1) and the first (x0, y0). */
	private static void cancelWhileSecondFingerHolds(View view, float x0, float y0, float x1, float y1) {
		// No POINTER_UP is sent before the cancel, so the tests that follow check that the cancel
		// alone frees whatever the second finger held.
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		secondFinger(view, MotionEvent.ACTION_POINTER_DOWN, x0, y0, x1, y1);
		touch(view, MotionEvent.ACTION_CANCEL, x0, y0);
	}

	/**
	 * The horn counts as sounding while AudioPlayer's loopTimerNotice is set, so this reads player
	 * state rather than any audio output.
	 */
	private static boolean hornSounds(android.app.Activity screen) {
		return ReflectionHelpers.getField(AudioPlayer.getInstance(screen), "loopTimerNotice") != null;
	}

	@Test
	public void gestureStartTakesTheZeroPointAndStartsDrivingWithIt() throws Exception {
		GestureStartActivity start = connect(0);
		// A reading taken before the idle button must not become the zero point: the ACC_X extra
		// checked at the end is 3, the first reading after the button, not this 2.
		tilt(2, 0);

		click(start, R.id.gesture_idleBtn);
		tilt(3, 0);
		tilt(5, 0);

		// (5 - 3) * 10 / (10 - 3) = 2.86 from the zero point, shown upside down on both gauges
		assertEquals(-2f, (float) ReflectionHelpers.getField(field(start, "leftGridView"), "pitch"), 0);
		assertEquals(-2f, (float) ReflectionHelpers.getField(field(start, "rightGridView"), "pitch"), 0);
		// Pressing start passes the zero point on to the driving screen in the ACC_X extra.
		GestureViewActivity drive = open(start, R.id.gesture_startBtn);
		assertEquals(3f, drive.getIntent().getFloatExtra("ACC_X", 0), 0);
	}

	@Test
	public void tiltSendsPitchAndYawAndStopSendsTheNeutralFrame() throws Exception {
		GestureViewActivity drive = gestureDriving();
		waitFor(100);
		assertArrayEquals(new byte[] { 0, 127, 127, 7, 0, 1 }, lastFrame(socket));

		// x = -5 and y = 5 from a zero point of (0, 0) give pitch 28 and yaw 198; yaw is masked
		// with 0xFF because the byte 198 reads as -58 when signed.
		tilt(-5, 5);
		waitFor(150);
		byte[] frame = lastFrame(socket);
		assertEquals(28, frame[PITCH]);
		assertEquals(198, frame[YAW] & 0xFF);

		// The tap at 90% across and 84% down is the stop control; after it the neutral frame is
		// written again.
		tap(field(drive, "gestureView"), 0.9f, 0.84f);
		waitFor(150);
		assertArrayEquals(new byte[] { 0, 127, 127, 7, 0, 1 }, lastFrame(socket));
	}

	@Test
	public void lightsAndTrimChangeWhatTheCarReceives() throws Exception {
		View game = field(gestureDriving(), "gestureView");

		tap(game, 0.18f, 0.84f);
		assertTrue(anyLight(framesFor(200), 1));
		// The hazard tap makes frames alternate between 1 + 4 + 8 and 1 (the headlight alone), so
		// both values must appear within 1200 ms.
		tap(game, 0.06f, 0.84f);
		List<byte[]> hazard = framesFor(1200);
		assertTrue(anyLight(hazard, 1 + 4 + 8));
		assertTrue(anyLight(hazard, 1));
		tap(game, 0.06f, 0.84f);
		// After the second hazard tap turns the hazard off, the tap at (0.3, 0.5) turns on the
		// left indicator, which adds 4 and never 8.
		tap(game, 0.3f, 0.5f);
		List<byte[]> left = framesFor(1200);
		assertTrue(anyLight(left, 1 + 4));
		assertTrue(!anyLight(left, 1 + 8) && !anyLight(left, 1 + 4 + 8));

		// A 60 px drag to the left on the trim bar at y 456 moves the trim byte from its neutral 7
		// to 11.
		touch(game, MotionEvent.ACTION_DOWN, 400, 456);
		touch(game, MotionEvent.ACTION_MOVE, 340, 456);
		touch(game, MotionEvent.ACTION_UP, 340, 456);
		waitFor(150);
		assertEquals(11, lastFrame(socket)[TRIM]);

		// the trim bar also reads back a value set on a range that does not start at 0
		ScrollTrimerView trim = ReflectionHelpers.getField(game, "trimerView");
		trim.setTrimerValueRange(-5, 10);
		trim.setTrimValue(0);
		assertEquals(0, trim.getTrimValue());
		trim.setTrimValue(5);
		assertEquals(5, trim.getTrimValue());
	}

	@Test
	public void theBrakeLightStaysOnWhileThePitchKeepsFalling() throws Exception {
		BTAdvanceFerrariModel model = ReflectionHelpers.getField(gestureDriving(), "model");

		// x rises from -5 to 4 one step at a time; the brake light is read only after the last
		// step and a 300 ms wait.
		for (float x : new float[] { -5, 0, 1, 2, 3, 4 }) {
			tilt(x, 0);
		}
		waitFor(300);

		assertTrue(model.brakeLightOn);
	}

	@Test
	public void theWheelTurnsAllTheWayToTheTilt() throws Exception {
		GestureViewActivity drive = gestureDriving();
		View game = field(drive, "gestureView");

		tilt(0, 5);
		waitFor(200);

		float lastY = ReflectionHelpers.getField(game, "lastY");
		assertTrue(lastY != 0);
		// The wheel's rotation must be six times the last y reading the game view took, so it
		// follows the whole tilt; 0.01 allows for float rounding.
		assertEquals(6 * lastY, (float) ReflectionHelpers.getField(field(game, "steerView"),
				"helicopterIconRotation"), 0.01f);
	}

	@Test
	public void theHornFollowsTheFingerThatPressedItAndStopsOnCancel() throws Exception {
		GestureViewActivity drive = gestureDriving();
		View game = field(drive, "gestureView");

		touch(game, MotionEvent.ACTION_DOWN, 400, 240);
		assertTrue(hornSounds(drive));
		// the wheel with its lit horn, drawn on another canvas, leaves that canvas as it was
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		((FlySideView) field(game, "steerView")).addDraw(canvas);
		// A new canvas starts with a save count of 1, so 1 here means addDraw restored every save
		// it made.
		assertEquals(1, canvas.getSaveCount());
		// The second finger's down and up leave the horn alone because it belongs to the first
		// finger; only that finger's UP stops it.
		secondFinger(game, MotionEvent.ACTION_POINTER_DOWN, 400, 240, 410, 240);
		secondFinger(game, MotionEvent.ACTION_POINTER_UP, 400, 240, 410, 240);
		assertTrue(hornSounds(drive));
		touch(game, MotionEvent.ACTION_UP, 400, 240);
		assertFalse(hornSounds(drive));

		touch(game, MotionEvent.ACTION_DOWN, 400, 240);
		touch(game, MotionEvent.ACTION_CANCEL, 400, 240);
		assertFalse(hornSounds(drive));
	}

	@Test
	public void buttonsAndTrimFollowTheFingerThatPressedThemAndAreFreedByCancel() throws Exception {
		GestureViewActivity drive = gestureDriving();
		View game = field(drive, "gestureView");
		BTAdvanceFerrariModel model = ReflectionHelpers.getField(drive, "model");

		// headlight: pressed by the first finger, touched by a second, released by the first
		touch(game, MotionEvent.ACTION_DOWN, 144, 403);
		// (144, 403) is the headlight spot that tap(0.18, 0.84) hits later in this test.
		secondFinger(game, MotionEvent.ACTION_POINTER_DOWN, 144, 403, 150, 403);
		// The first finger lifts while the second still rests on the button, and the light stays
		// on, so the button follows the finger that pressed it.
		touch(game, MotionEvent.ACTION_POINTER_UP, 144, 403);
		assertTrue(model.headLightOn);
		touch(game, MotionEvent.ACTION_UP, 150, 403);

		// a second finger holds it when a parent cancels the gesture; the next tap still counts
		cancelWhileSecondFingerHolds(game, 600, 100, 144, 403);
		// After the cancel, this tap switches the headlight off, so the cancelled second finger
		// left no hold on the button.
		tap(game, 0.18f, 0.84f);
		assertFalse(model.headLightOn);

		// the trim bar, held by a second finger when the gesture is cancelled, still moves after
		cancelWhileSecondFingerHolds(game, 600, 100, 400, 456);
		touch(game, MotionEvent.ACTION_DOWN, 400, 456);
		touch(game, MotionEvent.ACTION_MOVE, 340, 456);
		touch(game, MotionEvent.ACTION_UP, 340, 456);
		waitFor(150);
		assertEquals(11, lastFrame(socket)[TRIM]);
	}

	@Test
	public void joystickStartOpensTheJoystickScreen() throws Exception {
		joystickDriving();

		waitFor(100);
		assertArrayEquals(new byte[] { 0, 127, 127, 7, 0, 1 }, lastFrame(socket));
	}

	@Test
	public void throttleAndSteeringSticksSendPitchAndYaw() throws Exception {
		View sticks = field(joystickDriving(), "joystickView");

		// Dragging the left stick 50 px up from (184, 264) drives pitch to 0, the end of its
		// range.
		touch(sticks, MotionEvent.ACTION_DOWN, 184, 264);
		touch(sticks, MotionEvent.ACTION_MOVE, 184, 214);
		waitFor(150);
		assertEquals(0, lastFrame(socket)[PITCH]);
		touch(sticks, MotionEvent.ACTION_UP, 184, 214);

		touch(sticks, MotionEvent.ACTION_DOWN, 616, 264);
		// Dragging the right stick 100 px to the right gives yaw 255, the top of the byte, read
		// with 0xFF because it is -1 when signed; pitch is back at 127 since the left stick was
		// released.
		touch(sticks, MotionEvent.ACTION_MOVE, 716, 264);
		waitFor(150);
		byte[] frame = lastFrame(socket);
		assertEquals(127, frame[PITCH]);
		assertEquals(255, frame[YAW] & 0xFF);
	}

	@Test
	public void aCancelledStickReturnsToRestAndTakesTheNextTouch() throws Exception {
		View sticks = field(joystickDriving(), "joystickView");

		// the throttle, held by a second finger when the gesture is cancelled
		cancelWhileSecondFingerHolds(sticks, 400, 50, 184, 264);
		touch(sticks, MotionEvent.ACTION_DOWN, 184, 264);
		touch(sticks, MotionEvent.ACTION_MOVE, 184, 214);
		waitFor(150);

		assertEquals(0, lastFrame(socket)[PITCH]);
	}

	@Test
	public void leavingTheJoystickScreenEndsItsTimers() throws Exception {
		// Threads alive before the test are recorded, so only timers started during it are
		// counted; java.util.Timer names its threads "Timer-" followed by a number unless it is
		// given a name.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		joystickDriving();
		// a strike, whose warning timer is still pending when the screen ends
		carSends(socket, 255, 1);

		closeApp();
		waitFor(1200);

		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getName(), !before.contains(thread) && thread.getName().startsWith("Timer"));
		}
	}

	@Test
	public void carReportsFillTheFuelBarAndShowTheStrike() throws Exception {
		GestureViewActivity drive = gestureDriving();

		// A battery byte of 25 gives 25 * 100 / 255 = 9.8, shown as 9 percent, which is low enough
		// to blink the fuel light and play the low battery sound.
		carSends(socket, 25, 0);
		assertEquals(9, (int) ReflectionHelpers.getField(field(drive, "oilView"), "percent"));
		boolean blinked = false;
		// The light blinks, so it is polled up to 15 times, 100 ms apart, until it has been seen
		// visible once.
		for (int i = 0; i < 15 && !blinked; i++) {
			blinked = field(drive, "oilLightIcon").getVisibility() == View.VISIBLE;
			waitFor(100);
		}
		assertTrue(blinked);
		SoundPool sounds = ReflectionHelpers.getField(AudioPlayer.getInstance(drive), "mSoundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.low_battery));

		tilt(-5, 5);
		// A strike report shows the strike warning, hides the fuel light and writes the neutral
		// frame.
		carSends(socket, 255, 1);
		assertEquals(View.VISIBLE, field(drive, "strikeWarningView").getVisibility());
		assertEquals(View.INVISIBLE, field(drive, "oilLightIcon").getVisibility());
		assertArrayEquals(new byte[] { 0, 127, 127, 7, 0, 1 }, lastFrame(socket));
		// After the strike, a new tilt writes no frame, so nothing is left to read.
		tilt(-5, 5);
		waitFor(150);
		assertNull(lastFrame(socket));
	}

	@Test
	public void aLostLinkShowsTheWarningWhoseTapOpensTheTitle() throws Exception {
		GestureViewActivity drive = gestureDriving();

		// Closing the feeder ends the stream the app reads the car from, and the app treats that
		// as a lost link.
		socket.getInputStreamFeeder().close();
		waitFor(200);
		View warning = field(drive, "warningView_blue");
		assertEquals(View.VISIBLE, warning.getVisibility());
		warning.performClick();
		idle();

		assertTrue(next(drive) instanceof TitleActivity);
	}

	@Test
	public void backFromOptionsOpenedWhileDrivingGoesToTheChosenMode() throws Exception {
		GestureViewActivity drive = gestureDriving();
		tap(field(drive, "gestureView"), 0.12f, 0.1f);
		OptionActivity options = next(drive);

		click(options, R.id.optionControlModeJ);
		options.onBackPressed();
		idle();

		// Back from options follows the mode chosen there (joystick here) rather than returning to
		// the gesture screen it was opened from.
		assertTrue(next(options) instanceof JoystickStartActivity);
	}
}
