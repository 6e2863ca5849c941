package com.obvevia.lib.util;

/**
 * Error output for the plain Java library, which has no Android log.
 */
public class LibLogger
{
	public static void printErr(Exception e)
	{
		System.err.println(e);
	}
}
