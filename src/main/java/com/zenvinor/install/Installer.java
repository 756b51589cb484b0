package com.zenvinor.install;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a stream on a separate thread. The caller closes both streams.
 */
class Installer implements Runnable {
	FileOutputStream out;
	InputStream in;
	private long totalRead = 0;
	/**
	 * The error that stopped the copy, or null when it ran to the end of the input.
	 */
	IOException error = null;

	Installer(FileOutputStream out, InputStream in) {
		this.out = out;
		this.in = in;
	}

	/**
	 * Returns the bytes copied since the last call and resets the count.
	 */
	public synchronized long getTotalRead() {
		long temp = totalRead;
		totalRead = 0;
		return temp;
	}

	public void run() {
		int read = 0;
		final int buffSize = 1024;

		byte[] buffer = new byte[buffSize];
		totalRead = 0;
		try {
			while ((read = in.read(buffer, 0, buffSize)) != -1) {
				out.write(buffer, 0, read);
				synchronized (this) {
					totalRead += read;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			error = ex;
		}

	}// run()
}// Installer
