/*
 * Holds one shared gray, decoded from its hex string once when the class loads.
 */
package com.torbero.projectname.util;

import java.awt.Color;

public class ColorUtil {
	public static Color grayColor = Color.decode("#999999");
}
