package com.torbero.projectname.util;

import cn.hutool.core.date.DateUtil;

import java.io.PrintStream;

/**
 * System.out replacement that writes each printed line as a log line, with a time stamp before it.
 */
public class LogPrintStream extends PrintStream {

	public LogPrintStream(PrintStream out) {
		super(out, true);
	}

	/**
	 * Puts a LogPrintStream in as System.out; calling it again changes nothing.
	 */
	public static synchronized void init() {
		if (!(System.out instanceof LogPrintStream)) {
			System.setOut(new LogPrintStream(System.out));
		}
	}

	@Override
	public void println(String x) {
		super.println(DateUtil.now() + " " + x);
	}

	@Override
	public void println(Object x) {
		println(String.valueOf(x));
	}

	/**
	 * Writes the arguments as one line, separated by spaces.
	 */
	public static void out(Object... params) {
		StringBuilder sb = new StringBuilder();
		for (Object param : params) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(param);
		}
		System.out.println(sb.toString());
	}
}
