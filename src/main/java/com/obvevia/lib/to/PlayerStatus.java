/*
 * Integer codes for the player states: stopped 0, tuning 1, playing 2, paused 3.
 */
package com.obvevia.lib.to;

public class PlayerStatus
{
	public static final int STOPPED = 0;
	public static final int TUNING = 1;
	public static final int PLAYING = 2;
	public static final int PAUSED = 3;
}
