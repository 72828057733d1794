/*
 * One callback with no arguments, named connect, for starting a connection.
 */
package com.cynetor.btferrari.bluetooth.listener;

public interface ConnectDialogListener {
	void connect();
}
