/*
 * Copies what is written here to a second PrintStream while the superclass writes it to a file.
 * The print, println, printf, format and append overrides add nothing. The superclass routes them
 * down to the write overrides, where the copy to ps happens, so a ps call added in any of them
 * would duplicate output.
 */
package com.torbero.projectname.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;

/**
 * Tee stream: whatever is written goes to the file named in the constructor and also to ps. The
 * superclass sends all text through write(byte[], int, int), so that method and write(int) copy to ps.
 */
public class RedirectPintStream extends PrintStream {
	/**
	 * Second destination, set by the constructor. This class never flushes or closes it, and
	 * close() on this stream closes only the file.
	 */
	PrintStream ps;
	
	@Override
	public void println(String x) {
		super.println(x);
	}
	@Override
	public void write(byte[] b) throws IOException {
		// Must not copy to ps itself: super.write(byte[]) calls write(byte[], int, int), which
		// already does.
		super.write(b);
	}
	@Override
	public void write(int b) {
		// The file receives the byte before ps. PrintStream write methods record I/O errors in an
		// error flag instead of throwing, so a failing file does not stop the copy.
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
	}
	@Override
	public void print(char c) {
		super.print(c);
	}
	@Override
	public void print(int i) {
		super.print(i);
	}
	@Override
	public void print(long l) {
		super.print(l);
	}
	@Override
	public void print(float f) {
		super.print(f);
	}
	@Override
	public void print(double d) {
		super.print(d);
	}
	@Override
	public void print(char[] s) {
		super.print(s);
	}
	@Override
	public void print(String s) {
		super.print(s);
	}
	@Override
	public void print(Object obj) {
		super.print(obj);
	}
	@Override
	public void println() {
		super.println();
	}
	@Override
	public void println(boolean x) {
		super.println(x);
	}
	@Override
	public void println(char x) {
		super.println(x);
	}
	@Override
	public void println(int x) {
		super.println(x);
	}
	@Override
	public void println(long x) {
		super.println(x);
	}
	@Override
	public void println(float x) {
		super.println(x);
	}
	@Override
	public void println(double x) {
		super.println(x);
	}
	@Override
	public void println(char[] x) {
		super.println(x);
	}
	@Override
	public void println(Object x) {
		super.println(x);
	}
	@Override
	public PrintStream printf(String format, Object... args) {
		return super.printf(format, args);
	}
	@Override
	public PrintStream printf(Locale l, String format, Object... args) {
		return super.printf(l, format, args);
	}
	@Override
	public PrintStream format(String format, Object... args) {
		return super.format(format, args);
	}
	@Override
	public PrintStream format(Locale l, String format, Object... args) {
		return super.format(l, format, args);
	}
	@Override
	public PrintStream append(CharSequence csq) {
		return super.append(csq);
	}
	@Override
	public PrintStream append(CharSequence csq, int start, int end) {
		return super.append(csq, start, end);
	}
	@Override
	public PrintStream append(char c) {
		return super.append(c);
	}
	/**
	 * new FileOutputStream(fileName) truncates an existing file and throws FileNotFoundException
	 * if the file cannot be opened.
	 */
	public RedirectPintStream(String fileName,PrintStream ps) throws FileNotFoundException {
		super(new FileOutputStream(fileName));
		this.ps = ps;
	}
	
}
