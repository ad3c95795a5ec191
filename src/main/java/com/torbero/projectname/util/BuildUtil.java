/*
 * Packages the application by running doJar.bat, then copies the library folder and the two built
 * jars into build/lib, overwriting files that are already there.
 */
package com.torbero.projectname.util;

import cn.hutool.core.io.FileUtil;

public class BuildUtil {
	public static void main(String[] args) {
		// wait is true so the copies below happen only after the batch script has finished
		// producing the jars.
		BatUtil4Qiquans.run(true,"e:/project/qiquans/doJar.bat");
		FileUtil.copyFilesFromDir(FileUtil.file("e:/project/qiquans/lib"), FileUtil.file("e:/project/qiquans/build/lib"), true);
		FileUtil.copy("e:/project/qiquans/target/qiquans-app.jar","e:/project/qiquans/build/lib/qiquans.jar",true);
		FileUtil.copy("e:/project/qiquans/target/qiquansClasses.jar","e:/project/qiquans/build/lib/qiquansClasses.jar",true);
	}
}
