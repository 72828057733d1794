package com.cynetor.btferrari.bluetooth.control;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Starts or removes a bond through the device class's own methods, found by reflection because
 * removeBond is not part of the public API.
 */
public class BluetoothBonder {

	public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(device);
	}

	public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method removeBondMethod = btClass.getMethod("removeBond");
		return (Boolean) removeBondMethod.invoke(device);
	}
}
