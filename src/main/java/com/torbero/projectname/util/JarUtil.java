/*
 * Holds only an empty main method, so running it does nothing.
 */
package com.torbero.projectname.util;

public class JarUtil {
	public static void main(String[] args) {

	}

}
