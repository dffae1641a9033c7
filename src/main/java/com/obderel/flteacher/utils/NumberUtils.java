/*
 * Formats doubles as strings without redundant zero decimals: to one place, to two places, or
 * unrounded.
 */
package com.obderel.flteacher.utils;

import java.text.DecimalFormat;

public class NumberUtils {

	/**
	 * Rounds half-even to one place. 0.5 formats as ".5" and gets a leading "0" to become "0.5".
	 * 3.0 gives "3.0", and the ".0" is stripped to give "3".
	 */
	public static String getFormatNumber1(double number){
		String result = "";
		try {
			DecimalFormat df = new DecimalFormat("#.0");
			result = df.format(number);
			if (result.equals(".0")) {
				result ="0";
			}
			if (result.indexOf(".") == 0) {
				result ="0" + result;
			}
			result = result.replace(".0","");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	/**
	 * Same steps with two places. 0.25 gives ".25", then "0.25". 2.001 gives "2.00", then "2".
	 */
	public static String getFormatNumber2(double number){
		String result = "";
		try {
			DecimalFormat df = new DecimalFormat("#.00");
			result = df.format(number);
			if (result.equals(".00")) {
				result ="0";
			}
			if (result.indexOf(".") == 0) {
				result ="0" + result;
			}
			result = result.replace(".00","");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Whole values print without a decimal point (3.0 gives "3"). Others use Double's own text
	 * (3.25 gives "3.25").
	 */
	public static String getFormatNumber(double number){
		double b = Math.floor(number);
		if (b == number) {
			return String.valueOf((int)number);
		}else{
			return String.valueOf(number);
		}
	}
	
}
