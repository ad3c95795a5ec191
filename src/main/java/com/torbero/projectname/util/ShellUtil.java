package com.torbero.projectname.util;

import cn.hutool.core.util.URLUtil;
import cn.hutool.json.JSONUtil;
import cn.hutool.system.SystemUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class ShellUtil {
	
	
	public static void main(String[] args) {
		try {
			startProgramByBat();
			System.out.println("finish");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The path is resolved against the current working directory. batFile.length() prints 0 when
	 * run.bat does not exist.
	 */
	public static void startProgramByBat() {
		File userDir = new File(SystemUtil.getUserInfo().getCurrentDir());
		File buildFolder = new File(userDir,"runnable/qiquans/build");
		File batFile = new File(buildFolder,"run.bat");
		System.out.println(batFile.length());
		System.out.println(batFile);
		System.out.println("buildFolder:"+buildFolder);
		BatUtil4Qiquans.run(false,buildFolder,batFile.getAbsolutePath());
	}	
	
	

	
	/**
	 * Takes its base from Constant.getAppDataDir(), not the working directory. Bootstrap.main runs
	 * with an empty argument array on the calling thread, so this returns only when main returns.
	 */
	public static void startProgramByClassLoader() throws ClassNotFoundException, NoSuchMethodException,
			SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		File appDataDir = Constant.getAppDataDir();
		File buildFolder = new File(appDataDir,"runnable/qiquans/build");
		File libFolder = new File(buildFolder,"lib");
		File sblibFolder = new File(buildFolder,"sblib");
		System.out.println(buildFolder);
		List<File> files = getFiles(libFolder,sblibFolder);
		URL[] urls = files2urls(files);
		// The parent is the JDK's platform loader, so only the lib and sblib jars plus the JDK's classes
		// are visible. This application's own classpath cannot leak into the launched program.
		URLClassLoader ucl = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent());
		System.out.println(JSONUtil.toJsonPrettyStr(urls));
		
		
		Class<?> bootstrapClass = ucl.loadClass("com.torbero.projectname.Bootstrap");
		System.out.println(bootstrapClass.getClassLoader());
		// 获取 main 方法，参数为 String[]
		Method m = bootstrapClass.getMethod("main", String[].class); 
		// Spring Boot finds its factories through the thread's context class loader
		Thread.currentThread().setContextClassLoader(ucl);
		// 调用 main 方法， null 表示静态方法，new String[0] 是方法的参数
		m.invoke(null, new Object[]{new String[0]}); 
	}

	private static URL[] files2urls(List<File> files) {
		URL[] urls = new URL[files.size()];
		int i=0;
		for (File file : files) {
			urls[i]= URLUtil.getURL(file);
			i++;
		}
		return urls;
	}

	/**
	 * lib entries come before sblib, so on a duplicate class the lib jar wins. Both folders must
	 * exist, because listFiles returns null for a missing directory.
	 */
	private static List<File> getFiles(File libFolder, File sblibFolder) {
		List<File> result = new ArrayList<>();
		File[] files1 = libFolder.listFiles();
		for (File file : files1) {
			result.add(file);
		}
		File[] files2 = sblibFolder.listFiles();
		for (File file : files2) {
			result.add(file);
		}
		return result;
	}
}
