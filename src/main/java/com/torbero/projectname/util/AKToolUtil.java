package com.torbero.projectname.util;

import cn.hutool.core.thread.ThreadUtil;

public class AKToolUtil {

	public static int port = 8080;

	/**
	 * Starts the AKTools data server when nothing answers on its port, then waits up to a minute
	 * for the port to be taken.
	 */
	public static void init() {
		if (!PortUtil.isPortAvailable(port)) {
			return;
		}
		BatUtil4Qiquans.run(false, "python", "-m", "aktools");
		for (int i = 0; i < 60 && PortUtil.isPortAvailable(port); i++) {
			ThreadUtil.sleep(1000);
		}
	}
}
