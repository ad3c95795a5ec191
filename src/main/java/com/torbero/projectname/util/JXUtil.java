package com.torbero.projectname.util;

import java.io.File;

public class JXUtil {

	/**
	 * Prepares the chromium folder that the panels keep their browser contexts in.
	 */
	public static void init() {
		new File(Constant.getAppDataDir(), "chromium").mkdirs();
	}
}
