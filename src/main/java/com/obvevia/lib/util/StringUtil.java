package com.obvevia.lib.util;

public class StringUtil
{
	/**
	 * Two digits at least: 5 gives "05", 12 gives "12".
	 */
	public static String getDoubleDigitValue(int value)
	{
		return (value < 10 ? "0" : "") + value;
	}
}
