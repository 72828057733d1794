package com.cynetor.btferrari.bluetooth.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds or reuses the row view shown at a given list position.
 */
public interface DeviceListListener {
	public View listItemView(int position, final View convertView, ViewGroup parent);
}
