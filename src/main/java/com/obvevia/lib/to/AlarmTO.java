/*
 * Holds one alarm: a name, a URL and a time as an hour and a minute. Hour and minute can be set as
 * ints or parsed from strings, and can be read back in either form. All values are stored as
 * given.
 */
package com.obvevia.lib.to;

import com.obvevia.lib.util.LibLogger;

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
	
	public void setName(String name)
	{
		this.name = name;
	}		
	
	public void setUrl(String stationUrl)
	{
		url = stationUrl;
	}
	
	/**
	 * When the text does not parse, for example "7a", the error is logged and the hour keeps its
	 * previous value, which starts at 0.
	 */
	public void setHourFromString(String hourString)
	{
		try
		{
			hour = Integer.parseInt(hourString);
		}
		
		catch(Exception e)
		{
			LibLogger.printErr(e);
		}
	}
	
	/**
	 * Works like setHourFromString: bad text, such as "", is logged and leaves the minute
	 * unchanged.
	 */
	public void setMinuteFromString(String minuteString)
	{
		try
		{
			minute = Integer.parseInt(minuteString);
		}
		
		catch(Exception e)
		{
			LibLogger.printErr(e);
		}
	}	
	
	public void setHour(int hour)
	{
		this.hour = hour;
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
