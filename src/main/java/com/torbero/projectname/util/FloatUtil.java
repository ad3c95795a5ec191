/*
 * Rounds floats half-up to a given number of decimals through BigDecimal, with 2 as the default.
 */
package com.torbero.projectname.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FloatUtil {

	public static float keepRound(float num) {
		return keepRound(num, 2);
	}

	/**
	 * The float is widened to double before valueOf, so 1.005f becomes 1.0049999952316284 and
	 * rounds to 1.0, not 1.01.
	 */
	public static float keepRound(float num, int scale) {

		BigDecimal bd = BigDecimal.valueOf(num);
        bd = bd.setScale(scale, RoundingMode.HALF_UP);
		return bd.floatValue();
	}

	public static void main(String[] args) {

		
	}

}
