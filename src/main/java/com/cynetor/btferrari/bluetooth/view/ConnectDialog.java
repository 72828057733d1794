/*
 * Shows alert dialogs for one Bluetooth device, fixed at construction, to pair it, remove its bond
 * or disconnect it. Each dialog displays the device name and MAC address, one action button and a
 * cancel button. Pairing and unpairing go through BluetoothBonder with the device's underlying
 * BluetoothDevice. Disconnecting hands the BlueBox itself to the ConnectionManager singleton.
 * Exceptions from these calls are printed and swallowed, so the dialog never throws from a button.
 */
package com.cynetor.btferrari.bluetooth.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cynetor.btferrari.bluetooth.control.BluetoothBonder;
import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.btferrari.bluetooth.util.MsgUtil;
import com.cynetor.btferrari.bluetooth.vo.BlueBox;
import com.cynetor.ferraribt.R;

/**
 * 设备配对、取消配对和断开连接的对话框
 */
public class ConnectDialog {

	/**
	 * Read both when each dialog's message is built and later inside the button handlers, so a
	 * null device makes the show calls throw before any dialog appears.
	 */
	private BlueBox device = null;

	public ConnectDialog(BlueBox device) {
		this.device = device;
	}

	public void show(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(
						"设备:" + device.getName() + "\n" + "地址:"
								+ device.getMacAddress())
				.setNeutralButton("配对", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// 在这里完成和设备的配对
							BluetoothDevice bd = device.getDevice();
							// A bond that starts is reported by the bond-state toasts. A refused or
							// failed bonding call shows the not-paired toast here.
							if (BluetoothBonder.createBond(bd.getClass(), bd)) {
								// Returning here skips the not-paired toast below; any later
								// outcome of the bond is reported elsewhere.
								return;
							}
						} catch (Exception e) {
							// An exception from getDevice or createBond is not rethrown; control
							// falls through to the not-paired toast.
							e.printStackTrace();
						}
						MsgUtil.showMsg(activity, activity.getString(R.string.nobondingWorld),
								Toast.LENGTH_SHORT);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only closes the dialog; no Bluetooth call is made on cancel.
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 移除配对关系
	 */
	public void removeBond(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(
						"设备:" + device.getName() + "\n" + "地址:"
								+ device.getMacAddress())
				.setNeutralButton("取消配对",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									BluetoothDevice bd = device.getDevice();
									// The boolean result is ignored, so unlike pairing no message
									// is shown on success or failure.
									BluetoothBonder.removeBond(bd.getClass(), bd);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 断开连接
	 */
	public void disConnectionDialog(Context context) {
		// Built from a plain Context, not an Activity as in the other two dialogs.
		new AlertDialog.Builder(context)
				.setMessage(
						"设备:" + device.getName() + "\n" + "地址:"
								+ device.getMacAddress())
				.setNeutralButton("断开连接",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Receives the BlueBox wrapper rather than the BluetoothDevice
									// that the bonding calls use.
									ConnectionManager.getIntanse()
											.disConnection(device);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
}
