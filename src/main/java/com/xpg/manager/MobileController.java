package com.xpg.manager;

import android.os.Handler;
import android.os.Looper;

import com.xpg.convertor.MobileConvertor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Writes the model's frames to the car and reads the car's frames on a thread of its own. The
 * streams belong to the Bluetooth connection, which closes them; this class only drops them. The
 * delegate is called on the main thread.
 */
public class MobileController {
	private static MobileController controller;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MobileControllerDelegate delegate;
	private OutputStream outputStream;
	private InputStream inputStream;
	/**
	 * The stream a reader thread is running on; null when none is.
	 */
	private InputStream readingStream;
	private volatile boolean receiving;

	public static synchronized MobileController defaultController() {
		if (controller == null) {
			controller = new MobileController();
		}
		return controller;
	}

	public void setDelegate(MobileControllerDelegate delegate) {
		this.delegate = delegate;
	}

	public synchronized void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public synchronized void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public synchronized void clearStreams() {
		stopReceiveData();
		outputStream = null;
		inputStream = null;
	}

	/**
	 * Writes one whole frame. Without a link the data is dropped.
	 */
	public synchronized void sendData(Map<String, Float> data) {
		if (outputStream == null) {
			return;
		}
		byte[] frame = MobileConvertor.defaultConverter().encode(data);
		try {
			outputStream.write(frame);
			outputStream.flush();
		} catch (IOException e) {
			connectionLost(outputStream);
		}
	}

	/**
	 * Delivers the car's frames to the delegate. At most one reader runs on a stream, so calling
	 * this again is harmless.
	 */
	public synchronized void startReceiveData() {
		receiving = true;
		if (inputStream != null && readingStream != inputStream) {
			final InputStream stream = inputStream;
			readingStream = stream;
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					read(stream);
				}
			});
			reader.setDaemon(true);
			reader.start();
		}
	}

	/**
	 * Frames still arrive but are no longer delivered. A blocked read cannot be interrupted
	 * without closing the stream.
	 */
	public void stopReceiveData() {
		receiving = false;
	}

	private void read(InputStream stream) {
		byte[] frame = new byte[MobileConvertor.RECEIVE_FRAME_LENGTH];
		try {
			while (true) {
				for (int length = 0; length < frame.length;) {
					int count = stream.read(frame, length, frame.length - length);
					if (count < 0) {
						throw new EOFException();
					}
					length += count;
				}
				final Map<String, Object> data = MobileConvertor.defaultConverter().decode(frame);
				if (receiving) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (delegate != null) {
								delegate.receiveData(data);
							}
						}
					});
				}
			}
		} catch (IOException e) {
			connectionLost(stream);
		}
	}

	/**
	 * Drops both streams and tells the delegate once, however many reads and writes fail on the
	 * lost link.
	 */
	private void connectionLost(Object stream) {
		synchronized (this) {
			if (stream != inputStream && stream != outputStream) {
				return;
			}
			inputStream = null;
			outputStream = null;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.connectionWasDisconnected();
				}
			}
		});
	}
}
