package com.torbero.projectname.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;

/**
 * Tee stream: each overridden call goes to the file named in the constructor and also to ps.
 */
public class RedirectPintStream extends PrintStream {
	PrintStream ps;
	
	@Override
	public void println(String x) {
		// "here" goes only to ps, never to the file, before each println(String).
		ps.println("here");
		super.println(x);
		ps.println(x);
	}
	@Override
	public void write(byte[] b) throws IOException {
		super.write(b);
		ps.write(b);
	}
	@Override
	public void write(int b) {
		super.write(b);
		ps.write(b);
	}
	@Override
	public void write(byte[] buf, int off, int len) {
		super.write(buf, off, len);
		ps.write(buf, off, len);
	}
	@Override
	public void print(boolean b) {
		super.print(b);
		ps.print(b);
	}
	@Override
	public void print(char c) {
		super.print(c);
		ps.print(c);
	}
	@Override
	public void print(int i) {
		super.print(i);
		ps.print(i);
	}
	@Override
	public void print(long l) {
		super.print(l);
		ps.print(l);
	}
	@Override
	public void print(float f) {
		super.print(f);
		ps.print(f);
	}
	@Override
	public void print(double d) {
		super.print(d);
		ps.print(d);
	}
	@Override
	public void print(char[] s) {
		super.print(s);
		ps.print(s);
	}
	@Override
	public void print(String s) {
		super.print(s);
		ps.print(s);
	}
	@Override
	public void print(Object obj) {
		super.print(obj);
		ps.print(obj);
	}
	@Override
	public void println() {
		super.println();
		ps.println();
	}
	@Override
	public void println(boolean x) {
		super.println(x);
		ps.println(x);
	}
	@Override
	public void println(char x) {
		super.println(x);
		ps.println(x);
	}
	@Override
	public void println(int x) {
		super.println(x);
		ps.println(x);
	}
	@Override
	public void println(long x) {
		super.println(x);
		ps.println(x);
	}
	@Override
	public void println(float x) {
		super.println(x);
		ps.println(x);
	}
	@Override
	public void println(double x) {
		super.println(x);
		ps.println(x);
	}
	@Override
	public void println(char[] x) {
		super.println(x);
		ps.println(x);
	}
	@Override
	public void println(Object x) {
		super.println(x);
		ps.println(x);
	}
	@Override
	public PrintStream printf(String format, Object... args) {
		super.printf(format, args);
		// This returns ps, not this, so calls chained onto the result reach only ps. format and
		// append below behave the same way.
		return ps.printf(format, args);
	}
	@Override
	public PrintStream printf(Locale l, String format, Object... args) {
		super.printf(l, format, args);
		return ps.printf(l, format, args);
	}
	@Override
	public PrintStream format(String format, Object... args) {
		super.format(format, args);
		return ps.format(format, args);
	}
	@Override
	public PrintStream format(Locale l, String format, Object... args) {
		super.format(l, format, args);
		return ps.format(l, format, args);
	}
	@Override
	public PrintStream append(CharSequence csq) {
		super.append(csq);
		return ps.append(csq);
	}
	@Override
	public PrintStream append(CharSequence csq, int start, int end) {
		super.append(csq, start, end);
		return ps.append(csq, start, end);
	}
	@Override
	public PrintStream append(char c) {
		super.append(c);
		return ps.append(c);
	}
	public RedirectPintStream(String fileName,PrintStream ps) throws FileNotFoundException {
		// FileOutputStream truncates an existing file and throws FileNotFoundException if it
		// cannot be opened. close() is not overridden, so closing this stream closes the file but
		// not ps.
		super(new FileOutputStream(fileName));
		this.ps = ps;
	}
	
}
