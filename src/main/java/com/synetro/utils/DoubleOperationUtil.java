/*
 * Rounds doubles half-up to a given number of decimal places.
 */
package com.synetro.utils;

import java.math.BigDecimal;

public class DoubleOperationUtil {

	/** 四舍五入, scale 为保留的小数位数 */
	public static double round(double v, int scale) {
		// Going through Double.toString makes 2.675 round to 2.68 at scale 2, where new
		// BigDecimal(2.675) would hold a value just under it and give 2.67.
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
