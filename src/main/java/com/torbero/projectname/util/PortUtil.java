/*
 * Probes ports by binding them briefly and keeps one held socket whose occupy and release are
 * serialized on the class lock.
 */
package com.torbero.projectname.util;

import java.io.IOException;
import java.net.ServerSocket;

public class PortUtil {

	/**
	 * Held open while the program runs, so a second copy finds the port taken.
	 */
	private static ServerSocket mainSocket;

	public static boolean isPortAvailable(int port) {
		// Any IOException, not only a port in use, reports the port as taken; a successful bind is
		// closed at once.
		try (ServerSocket socket = new ServerSocket(port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static synchronized void occupyMainPort(int port) {
		try {
			mainSocket = new ServerSocket(port);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void realeaseMainPort() {
		if (null == mainSocket) {
			return;
		}
		try {
			mainSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mainSocket = null;
	}
}
