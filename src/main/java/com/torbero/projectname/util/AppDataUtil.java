/*
 * Builds the per-user folder C:/Users/<user>/AppData/Local/qiquans/, creates it if needed, and
 * returns it as a path string or a File.
 */
package com.torbero.projectname.util;

import java.io.File;

public class AppDataUtil {
	
	public static void main(String[] args) {
		String dir = getAppDataDir();
		LogPrintStream.out("", dir);
	}
	
	public static File getAppDataDirFile() {
		return new File(getAppDataDir());
	}
	
	public static String getAppDataDir() {
		String userName = System.getProperty("user.name");
		String projectName =  "qiquans";
		String dir = String.format("C:/Users/%s/AppData/Local/%s/", userName,projectName);
		File file = new File(dir);
		// mkdirs runs on every call so callers always get a folder that exists; its boolean result
		// is not checked.
		file.mkdirs();
		return dir.trim();
	}

}
