package com.cynetor.btferrari.bluetooth.vo;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.cynetor.btferrari.bluetooth.content.BluetoothContent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One remote device and its serial (SPP) link. The streams are null until connection succeeds.
 */
public class BlueBox {
	private BluetoothDevice device;
	private BluetoothClass bluetoothClass;
	private BluetoothSocket socket;
	private InputStream inputStream;
	private OutputStream outputStream;
	private boolean connection;

	public BlueBox(BluetoothDevice device) {
		this(device, null);
	}

	public BlueBox(BluetoothDevice device, BluetoothClass bluetoothClass) {
		this.device = device;
		this.bluetoothClass = bluetoothClass;
	}

	/**
	 * Opens the link and blocks until it is up, so it must not run on the UI thread. A failed
	 * attempt closes the socket again and returns false.
	 */
	public boolean connection() {
		try {
			socket = device.createRfcommSocketToServiceRecord(BluetoothContent.MY_UUID);
			socket.connect();
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			connection = true;
		} catch (IOException e) {
			e.printStackTrace();
			disconnection();
		}
		return connection;
	}

	/**
	 * Closes the socket, which also ends both streams.
	 */
	public void disconnection() {
		connection = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		socket = null;
		inputStream = null;
		outputStream = null;
	}

	/**
	 * Clears only the flag; the socket stays as it is.
	 */
	public void clearConnectionFlag() {
		connection = false;
	}

	public boolean isConnection() {
		return connection;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getName() {
		return device.getName();
	}

	public String getMacAddress() {
		return device.getAddress();
	}

	public void setBluetoothClass(BluetoothClass bluetoothClass) {
		this.bluetoothClass = bluetoothClass;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}
}
