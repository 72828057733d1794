package com.cynetor.btferrari;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cynetor.btferrari.activity.BlueToothActivity2;
import com.cynetor.btferrari.activity.TitleActivity;
import com.cynetor.btferrari.bluetooth.content.BluetoothContent;
import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.btferrari.data.SensitivityData;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.ferraribt.R;
import com.xpg.convertor.MobileConvertor;
import com.xpg.manager.AccelerometerManager;
import com.xpg.manager.MobileController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app's screens the way a person moves between them, with Robolectric's Bluetooth
 * shadows as the car.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void hostMedia() {
		// The host plays any media the app asks for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Ends the screens (and their timers) and drops the app's singletons, which would otherwise
	 * carry one test's screens into the next.
	 */
	@After
	public void closeApp() {
		for (ActivityController<?> screen : screens) {
			try {
				screen.pause().stop().destroy();
			} catch (Throwable ignored) {
				// a screen that was already paused or stopped
			}
		}
		ReflectionHelpers.setStaticField(ConnectionManager.class, "connectionManager", null);
		ReflectionHelpers.setStaticField(ConnectionManager.class, "context", null);
		ReflectionHelpers.setStaticField(MobileController.class, "controller", null);
		ReflectionHelpers.setStaticField(MobileConvertor.class, "converter", null);
		ReflectionHelpers.setStaticField(AccelerometerManager.class, "manager", null);
		ReflectionHelpers.setStaticField(AudioPlayer.class, "instance", null);
		ReflectionHelpers.setStaticField(SensitivityData.class, "instance", null);
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		idle();
		return controller.get();
	}

	protected TitleActivity startApp() {
		return start(TitleActivity.class, new Intent());
	}

	/**
	 * Opens the screen that from asked for last, after checking that the manifest declares it. As
	 * on a device, from is paused first, then stopped, and destroyed when it finished.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertNotNull("not in the manifest: " + intent,
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		ActivityController<?> previous = null;
		for (ActivityController<?> screen : screens) {
			if (screen.get() == from) {
				previous = screen;
			}
		}
		previous.pause();
		T screen;
		try {
			screen = start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		previous.stop();
		if (from.isFinishing()) {
			previous.destroy();
			screens.remove(previous);
		}
		return screen;
	}

	/** Taps the control id on from and opens the screen it asked for. */
	protected <T extends Activity> T open(Activity from, int id) {
		click(from, id);
		return next(from);
	}

	protected void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the app's own threads run, then runs what they handed to the main thread. */
	protected static void waitFor(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	// Bluetooth: the phone's radio and the car.

	protected static BluetoothAdapter bluetooth(boolean on) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(on);
		return adapter;
	}

	/** A car whose name matches the app's rule. */
	protected static BluetoothDevice car(String address, int bondState) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(BluetoothContent.RULE[0] + " " + address.substring(15));
		shadowOf(device).setBondState(bondState);
		return device;
	}

	protected static void found(BluetoothDevice device) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		idle();
	}

	protected static ShadowBluetoothSocket socketOf(BluetoothDevice device) throws IOException {
		return shadowOf(device.createRfcommSocketToServiceRecord(BluetoothContent.MY_UUID));
	}

	/** Taps the row at position and waits until the connection attempt has ended. */
	protected static void tapRow(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.list_bluetooth);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		idle();
		for (int i = 0; i < 60 && !screen.isFinishing() && !list.isShown(); i++) {
			waitFor(100);
		}
	}

	protected BlueToothActivity2 openConnectScreen() {
		return open(startApp(), R.id.btn_play);
	}

	/** Title, Play, a bonded car found by the scan and tapped: the saved mode's start screen. */
	protected <T extends Activity> T connectCar(BluetoothDevice device) {
		bluetooth(true);
		BlueToothActivity2 connect = openConnectScreen();
		found(device);
		tapRow(connect, 0);
		return next(connect);
	}

	// The car's end of the link.

	/** The frames the car has received since the last look. */
	protected static List<byte[]> frames(ShadowBluetoothSocket socket) throws IOException {
		InputStream sink = socket.getOutputStreamSink();
		List<byte[]> frames = new ArrayList<byte[]>();
		while (sink.available() >= MobileConvertor.SEND_KEYS.length) {
			byte[] frame = new byte[MobileConvertor.SEND_KEYS.length];
			sink.read(frame);
			frames.add(frame);
		}
		return frames;
	}

	/** The last frame the car has received, or null when none arrived. */
	protected static byte[] lastFrame(ShadowBluetoothSocket socket) throws IOException {
		List<byte[]> frames = frames(socket);
		return frames.isEmpty() ? null : frames.get(frames.size() - 1);
	}

	protected static void carSends(ShadowBluetoothSocket socket, int battery, int emergency)
			throws IOException {
		socket.getInputStreamFeeder().write(new byte[] { (byte) battery, (byte) emergency });
		socket.getInputStreamFeeder().flush();
		waitFor(200);
	}

	// Touches on the game views, which place their controls by fractions of the screen.

	/** The events of one gesture share their down time, as on a device (GestureDetector reads it). */
	private static long downTime;

	protected static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** The event of a second finger (pointer 1) at (x1, y1) while the first stays at (x0, y0). */
	protected static MotionEvent secondFinger(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(),
				new MotionEvent.PointerCoords() };
		at[0].x = x0;
		at[0].y = y0;
		at[1].x = x1;
		at[1].y = y1;
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	protected static void tap(View view, float fx, float fy) {
		float x = fx * view.getWidth(), y = fy * view.getHeight();
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}
}
