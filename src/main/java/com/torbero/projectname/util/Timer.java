package com.torbero.projectname.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;

public class Timer {

	static TimeInterval ti;

	public static void start2() {
		ti = DateUtil.timer();
	}

	/**
	 * Prints milliseconds since start2 or the previous call, then restarts; start2 must run first.
	 */
	public static void elapsted2() {
		System.out.println(ti.intervalRestart());

	}
}
