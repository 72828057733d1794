/*
 * Tests the two connect screens through the AppTest helpers: switching the radio, filtering the
 * scan by name, pairing through the dialog, connecting to a bonded car, and the paths where the
 * socket fails, the timeout passes or Back is pressed while connecting. Cars are shadow devices
 * named by AppTest.car, and the car's end of the link is a Robolectric socket shadow, so the
 * frames the app writes can be read back.
 */
package com.cynetor.btferrari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.btferrari.activity.BlueToothActivity;
import com.cynetor.btferrari.activity.BlueToothActivity2;
import com.cynetor.btferrari.activity.GestureStartActivity;
import com.cynetor.btferrari.bluetooth.content.BluetoothContent;
import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.ferraribt.R;
import com.xpg.manager.MobileController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BluetoothTest extends AppTest {

	private static ListView list(Activity screen) {
		return screen.findViewById(R.id.list_bluetooth);
	}

	@Test
	public void bluetoothIsTurnedOnAndOffFromTheConnectScreen() {
		BluetoothAdapter adapter = bluetooth(false);
		shadowOf(adapter).setBondedDevices(
				Collections.singleton(car("00:11:22:33:44:01", BluetoothDevice.BOND_BONDED)));
		BlueToothActivity2 connect = openConnectScreen();

		click(connect, R.id.optionBlueOn);
		IntentForResult request = shadowOf(connect).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		// The shadow radio is enabled by hand before the result is delivered, as a device would be
		// once the user accepts; the screen then starts discovery and lists the one bonded car.
		bluetooth(true);
		shadowOf(connect).receiveResult(request.intent, Activity.RESULT_OK, null);
		idle();
		assertTrue(adapter.isDiscovering());
		assertEquals(1, list(connect).getCount());

		// Switching off empties the list and hides the refresh button.
		click(connect, R.id.optionBlueOff);
		assertFalse(adapter.isEnabled());
		assertEquals(0, list(connect).getCount());
		assertEquals(View.INVISIBLE, connect.findViewById(R.id.imb_refresh).getVisibility());
	}

	@Test
	public void scanListsOnlyCarsWhoseNameMatchesTheRule() {
		bluetooth(true);
		BlueToothActivity2 connect = openConnectScreen();
		// The headset's name lacks the rule's prefix, so only the car passes the filter and the
		// count stays at 1.
		BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:02");
		shadowOf(headset).setName("Headset");

		found(car("00:11:22:33:44:03", BluetoothDevice.BOND_NONE));
		found(headset);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();

		assertEquals(1, list(connect).getCount());
		shadowOf(list(connect)).populateItems();
		TextView name = list(connect).getChildAt(0).findViewById(R.id.device_name);
		assertEquals("00:11:22:33:44:03", ((TextView) list(connect).getChildAt(0)
				.findViewById(R.id.mac_address)).getText().toString());
		// AppTest.car appends address.substring(15), which for "00:11:22:33:44:03" is "03".
		assertTrue(name.getText().toString().contains("03"));
		// The car is neither connected nor bonded nor bonding, so ConnectionAdapter.getStatus
		// falls to its default branch.
		assertEquals(connect.getString(R.string.unbondedString), ((TextView) list(connect)
				.getChildAt(0).findViewById(R.id.connect_status)).getText().toString());
		assertTrue(connect.findViewById(R.id.imb_refresh).isClickable());
	}

	@Test
	public void anUnpairedCarIsPairedThroughTheDialog() {
		bluetooth(true);
		BlueToothActivity2 connect = openConnectScreen();
		BluetoothDevice car = car("00:11:22:33:44:04", BluetoothDevice.BOND_NONE);
		// Makes createBond succeed on this shadow; the assertion below checks that the bond state
		// followed.
		shadowOf(car).setCreatedBond(true);
		found(car);

		tapRow(connect, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(BluetoothDevice.BOND_BONDED, car.getBondState());
		// The bond-state broadcast is sent by hand so the screen's receiver shows the success
		// toast.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(
						BluetoothDevice.EXTRA_DEVICE, car));
		idle();

		assertEquals(connect.getString(R.string.bondSuccessWorld), ShadowToast.getTextOfLatestToast());

		// This car has no created bond set, so its pairing is refused; it is row 1 because the
		// first car stays in the list.
		BluetoothDevice refusing = car("00:11:22:33:44:14", BluetoothDevice.BOND_NONE);
		found(refusing);
		tapRow(connect, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(connect.getString(R.string.nobondingWorld), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connectingToAPairedCarOpensTheStartScreenWithTheLink() throws Exception {
		BluetoothDevice car = car("00:11:22:33:44:05", BluetoothDevice.BOND_BONDED);
		// Taken before connecting so the test can read what the app writes to the car after the
		// link is up.
		ShadowBluetoothSocket socket = socketOf(car);

		GestureStartActivity start = connectCar(car);

		assertEquals(start.getString(R.string.connectedString), ShadowToast.getTextOfLatestToast());
		Map<String, Float> frame = new HashMap<String, Float>();
		frame.put("pitchByte", 200f);
		MobileController.defaultController().sendData(frame);
		// Only pitchByte is given: 200 passes the 0..255 clamp unchanged, and the other five keys
		// repeat their bytes from lastFrame, still zero since closeApp cleared the converter
		// singleton.
		assertArrayEquals(new byte[] { 0, (byte) 200, 0, 0, 0, 0 }, lastFrame(socket));
	}

	@Test
	public void aFailedConnectGivesTheToastAndTheListBack() throws Exception {
		bluetooth(true);
		BlueToothActivity2 connect = openConnectScreen();
		BluetoothDevice car = car("00:11:22:33:44:06", BluetoothDevice.BOND_BONDED);
		// The device's socket is closed before the tap, so the app's connect on it throws and
		// BlueBox.connection returns false.
		car.createRfcommSocketToServiceRecord(BluetoothContent.MY_UUID).close();
		found(car);

		tapRow(connect, 0);

		assertEquals(connect.getString(R.string.disconnectedString), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list(connect).getVisibility());
		assertFalse(connect.isFinishing());
	}

	/** Taps the row at position without waiting for the attempt to end. */
	private static void startConnecting(Activity screen, int position) {
		// Unlike tapRow, this does not poll for the attempt to end, so the test can act while it
		// is still running.
		shadowOf(list(screen)).populateItems();
		shadowOf(list(screen)).performItemClick(position);
		idle();
	}

	@Test
	public void aTimedOutOrAbandonedAttemptFailsOnceAndLeavesNoLink() throws Exception {
		bluetooth(true);
		BlueToothActivity2 connect = openConnectScreen();
		found(car("00:11:22:33:44:08", BluetoothDevice.BOND_BONDED));

		// the 10 s timeout passes while the attempt is still waiting
		startConnecting(connect, 0);
		// Eleven seconds on the main looper pass the 10 s timeout while the attempt is still
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(connect.getString(R.string.disconnectedString), ShadowToast.getTextOfLatestToast());
		// Lets the connecting thread finish; the screen must neither move on nor leave a link
		// behind.
		waitFor(2500);
		assertFalse(connect.isFinishing());
		assertFalse(ConnectionManager.getIntanse().isConnectioned());

		// Back while connecting: no late timeout, and no link made
		ShadowToast.reset();
		startConnecting(connect, 0);
		connect.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		waitFor(2500);
		// No toast means the timeout was stopped by Back and the failure was not reported.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(View.VISIBLE, list(connect).getVisibility());
		assertFalse(ConnectionManager.getIntanse().isConnectioned());
	}

	@Test
	public void theOlderConnectScreenConnectsToAPairedCar() throws Exception {
		BluetoothAdapter adapter = bluetooth(true);
		BluetoothDevice car = car("00:11:22:33:44:07", BluetoothDevice.BOND_BONDED);
		// The older screen lists the bonded devices, so the car is row 0 without a scan.
		shadowOf(adapter).setBondedDevices(Collections.singleton(car));
		BlueToothActivity connect = start(BlueToothActivity.class, new Intent());

		tapRow(connect, 0);

		assertTrue(connect.isFinishing());
		assertEquals(GestureStartActivity.class.getName(),
				shadowOf(connect).getNextStartedActivity().getComponent().getClassName());

		// Back while it connects again stops the timeout as well
		ConnectionManager.getIntanse().disconnectionAll();
		connect = start(BlueToothActivity.class, new Intent());
		ShadowToast.reset();
		startConnecting(connect, 0);
		connect.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
