/*
 * Declares one package-private field of type System and no methods.
 */
package com.torbero.projectname.util;

public class SystemOut {
	System s;

}
