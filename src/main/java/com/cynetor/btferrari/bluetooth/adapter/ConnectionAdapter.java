package com.cynetor.btferrari.bluetooth.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynetor.btferrari.bluetooth.vo.BlueBox;
import com.cynetor.ferraribt.R;

import java.util.List;

/**
 * Rows of the device list. It shares the list it is given, so changes to that list show after
 * notifyDataSetChanged.
 */
public class ConnectionAdapter extends ArrayAdapter<BlueBox> {
	private int listItemLayoutId;

	public ConnectionAdapter(Context context, int listItemLayoutId, List<BlueBox> deviceList) {
		super(context, listItemLayoutId, deviceList);
		this.listItemLayoutId = listItemLayoutId;
	}

	/**
	 * The row's tag is set to its BlueBox on every bind, because the list's click handlers read
	 * the device from there.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(listItemLayoutId, parent, false);
		}
		BlueBox blueBox = getItem(position);
		((TextView) row.findViewById(R.id.device_name)).setText(blueBox.getName());
		((TextView) row.findViewById(R.id.mac_address)).setText(blueBox.getMacAddress());
		((TextView) row.findViewById(R.id.connect_status)).setText(getStatus(blueBox));
		row.setTag(blueBox);
		return row;
	}

	private int getStatus(BlueBox blueBox) {
		if (blueBox.isConnection()) {
			return R.string.connectedString;
		}
		switch (blueBox.getDevice().getBondState()) {
		case BluetoothDevice.BOND_BONDED:
			return R.string.bondedString;
		case BluetoothDevice.BOND_BONDING:
			return R.string.bondingString;
		default:
			return R.string.unbondedString;
		}
	}
}
