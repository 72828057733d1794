/*
 * Runs one Bluetooth connection attempt off the UI thread through the shared ConnectionManager and
 * reports the outcome to a ConnectionListener on the UI thread. doInBackground does nothing when a
 * connection already exists. Otherwise it waits 2 s, connects the first BlueBox passed in, and
 * pauses 500 ms after a success, publishing START, PROCESS and STOP along the way. onPostExecute,
 * which onCancelled also reaches, chooses success or failure and then asks the manager to refresh
 * the device list.
 */
package com.cynetor.btferrari.bluetooth.control;

import android.os.AsyncTask;
import android.widget.TextView;

import com.cynetor.btferrari.bluetooth.listener.ConnectionListener;
import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.btferrari.bluetooth.vo.BlueBox;

public class ConnectionTask extends AsyncTask<BlueBox, String, BlueBox> {
	
	private ConnectionListener connectionListener;
	private final TextView targetTV;

	public ConnectionTask(ConnectionListener connectionListener, TextView targetTV) {
		this.connectionListener = connectionListener;
		this.targetTV = targetTV;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected BlueBox doInBackground(BlueBox... params) {
		// Stays null when a connection already exists or no box was passed, so onPostExecute then
		// calls connectionFailed(null) and listeners must accept null.
		BlueBox blueBox = null;
		boolean result = false;
		// if there is already connection, do nothing
		if(!ConnectionManager.getIntanse().isConnectioned()) {
			if(params != null && params.length > 0) {
				// notify "start"
				publishProgress("START");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// cancel(true) interrupts the wait, and a cancelled task does not connect.
					return blueBox;
				}
				publishProgress("PROCESS");
				blueBox = params[0];
				// Only params[0] is used, and any further boxes are ignored; the boolean only
				// decides whether STOP is published.
				result = ConnectionManager.getIntanse().connectionProcess(blueBox);
				if(result) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					publishProgress("STOP");
				}
			}
		}
		return blueBox;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Each publishProgress call above passes exactly one label, so values[0] is always
		// present.
		String tempProcess = values[0];
		if(tempProcess != null) {
			if("START".equals(tempProcess)) {
			} else if("PROCESS".equals(tempProcess)) {
			} else if("STOP".equals(tempProcess)) {
			}
		}
	}

	@Override
	protected void onCancelled(BlueBox result) {
		onPostExecute(result);
	}

	@Override
	protected void onPostExecute(BlueBox result) {
		// A cancelled task (reached through onCancelled) drops every connection and notifies no
		// listener.
		if(isCancelled()) {
			ConnectionManager.getIntanse().disconnectionAll();
		} else {
			// Success is judged by the box's own isConnection() state, not by the boolean that
			// connectionProcess returned in the background.
			if(result != null && result.isConnection()) {
				connectionListener.connectionSuccess(result);
			} else {
				connectionListener.connectionFailed(result);
			}
			// refresh the list
			ConnectionManager.getIntanse().updateDeviceListView();
		}
	}

	public TextView getTargetTV() {
		return targetTV;
	}
}
