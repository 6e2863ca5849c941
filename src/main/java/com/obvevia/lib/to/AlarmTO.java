package com.obvevia.lib.to;

import com.obvevia.lib.util.LibLogger;

/**
 * Alarm entry: a name, a station URL and a time of day. It defaults to empty strings and 0:00.
 */
public class AlarmTO
{
	private String name;		
	private String url;
	private int hour;
	private int minute;
	
	public AlarmTO()
	{
		name = "";
		url = "";
		hour = 0;
		minute = 0;
	}	
	
	public void setName(String na)
	{
		name = na;
	}		
	
	public void setUrl(String stationUrl)
	{
		url = stationUrl;
	}
	
	/**
	 * Non-numeric input is logged and the previous hour kept. No range check, so "25" is stored as
	 * is.
	 */
	public void setHourFromString(String hourlySet)
	{
		try
		{
			hour = Integer.parseInt(hourlySet);
		}
		
		catch(Exception e)
		{
			LibLogger.printErr(e);
		}
	}
	
	/**
	 * Same rule as setHourFromString: bad input is logged, the old minute stays.
	 */
	public void setMinuteFromString(String minuteSet)
	{
		try
		{
			minute = Integer.parseInt(minuteSet);
		}
		
		catch(Exception e)
		{
			LibLogger.printErr(e);
		}
	}	
	
	public void setHour(int hourly)
	{
		hour = hourly;
	}
	
	public void setMinute(int min)
	{
		minute = min;
	}	
	
	public String getName()
	{
		return name;
	}		

	public String getUrl()
	{
		return url;
	}
	
	public String getHourAsString()
	{
		return Integer.toString(hour);
	}

	public String getMinuteAsString()
	{
		return Integer.toString(minute);		
	}	

	public int getHour()
	{
		return hour;
	}

	public int getMinute()
	{
		return minute;		
	}	
}
