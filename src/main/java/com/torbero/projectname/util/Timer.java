package com.torbero.projectname.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;

public class Timer {

	static TimeInterval ti;

	public static void start() {
		ti = DateUtil.timer();
	}

	/**
	 * Prints milliseconds since start or the previous call, then restarts; start must run first.
	 */
	public static void elapsed() {
		System.out.println(ti.intervalRestart());

	}
}
