/*
 * main calls detectBigChange, which stores an archive download address in a local variable.
 */
package com.torbero.projectname.util;

public class DetectBigChange {
	public static void main(String[] args) {
	detectBigChange();
}

private static void detectBigChange() {
	String url = "https://static.app-server.example/qiquans.zip";
}
}
