/*
 * Holds the user settings as plain fields with getters and setters: search limits by encoding and
 * bitrate, alarm volume, auto start, auto reconnect, battery check, stopping on calls or the power
 * button, ICY tag requests and keeping the wake lock while playing. The constructor sets the
 * defaults, and no setter checks or converts its value.
 */
package com.obvevia.lib.to;

public class SettingsTO
{
	/**
	 * The volume is kept as a string and is not parsed anywhere in this class.
	 */
	public static final String DEFAULT_ALARM_VOLUME = "70";

	/**
	 * Turn on filtering of search results by the encoding and maxBitrate values; both flags start
	 * off.
	 */
	private boolean searchLimitationByEncoding, searchLimitationByBitrate;
	private boolean autoAdjustAlarmVolume;
	private boolean autoStartLastStation;
	private boolean autoReconnectOnDisconnect;
	private boolean checkBattery;
	
	private boolean stopOnIncomingCall;
	private boolean mustRequestIcyTags;
	private boolean stopOnPowerButton;
	
	private boolean keepPhoneWakeLockWhenPlaying;
	
	/**
	 * Both start as empty strings and are stored as text, for example maxBitrate "128" and not a
	 * number.
	 */
	private String encoding;
	private String maxBitrate;
	private String alarmVolume;

	/**
	 * Defaults: auto-adjusting the alarm volume, battery checks, stopping on incoming calls and
	 * requesting ICY tags start on; all other flags start off.
	 */
	public SettingsTO()
	{
		searchLimitationByEncoding = false;
		searchLimitationByBitrate = false;
		autoAdjustAlarmVolume = true;		
		encoding = "";
		maxBitrate = "";
		alarmVolume = DEFAULT_ALARM_VOLUME;
		autoStartLastStation = false;
		autoReconnectOnDisconnect = false;
		checkBattery = true;
		stopOnIncomingCall = true;
		mustRequestIcyTags = true; 
		stopOnPowerButton = false;
		keepPhoneWakeLockWhenPlaying = false;
	}		
		
	public boolean isLimitedByEncoding()
	{
		return this.searchLimitationByEncoding;
	}

	public void setLimitByEncoding(boolean limitByEncoding)
	{
		this.searchLimitationByEncoding = limitByEncoding;
	}

	public boolean isLimitedByBitrate()
	{
		return this.searchLimitationByBitrate;
	}

	public void setLimitByBitrate(boolean limitByBitrate)
	{
		this.searchLimitationByBitrate = limitByBitrate;
	}

	public boolean isAutoAdjustAlarmVolumeEnabled()
	{
		return autoAdjustAlarmVolume;
	}

	public void setAutoAdjustAlarmVolume(boolean autoAdjustAlarmVolume)
	{
		this.autoAdjustAlarmVolume = autoAdjustAlarmVolume;
	}
	
	public String getEncoding()
	{
		return this.encoding;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public String getMaxBitrate()
	{
		return this.maxBitrate;
	}

	public void setMaxBitrate(String maxBitrate)
	{
		this.maxBitrate = maxBitrate;
	}
	
	public String getAlarmVolume()
	{
		return this.alarmVolume;
	}

	/**
	 * Any string is accepted; nothing restricts it to a numeric range.
	 */
	public void setAlarmVolume(String alarmVolume)
	{
		this.alarmVolume = alarmVolume;
	}
	
	public boolean isLastPlayOnStartEnabled()
	{
		return autoStartLastStation;
	}

	public void setLastPlayOnStart(boolean autoStartLastStation)
	{
		this.autoStartLastStation = autoStartLastStation;
	}
	
	public boolean isAutoReconnectEnabled()
	{
		return autoReconnectOnDisconnect;
	}

	public void setAutoReconnect(boolean autoReconnectOnDisconnect)
	{
		this.autoReconnectOnDisconnect = autoReconnectOnDisconnect;
	}	

	public boolean isCheckBatteryEnabled()
	{
		return checkBattery;
	}

	public void setCheckBattery(boolean checkBattery)
	{
		this.checkBattery = checkBattery;
	}	
	
	public void setStopOnIncomingCall(boolean value)
	{
		this.stopOnIncomingCall = value;
	}
	
	/**
	 * Uses a get prefix, unlike the other boolean getters, which start with is.
	 */
	public boolean getStopOnIncomingCall()
	{
		return this.stopOnIncomingCall;
	}

	public boolean isMustRequestIcyTagsEnabled()
	{
		return mustRequestIcyTags;
	}

	public void setMustRequestIcyTags(boolean mustRequestIcyTags)
	{
		this.mustRequestIcyTags = mustRequestIcyTags;
	}

	public boolean isStopOnPowerButton()
	{
		return stopOnPowerButton;
	}

	public void setStopOnPowerButton(boolean stopOnPowerButton)
	{
		this.stopOnPowerButton = stopOnPowerButton;
	}

	public boolean isKeepPhoneWakeLockWhenPlaying()
	{
		return keepPhoneWakeLockWhenPlaying;
	}

	public void setKeepPhoneWakeLockWhenPlaying(boolean keepPhoneWakeLockWhenPlaying)
	{
		this.keepPhoneWakeLockWhenPlaying = keepPhoneWakeLockWhenPlaying;
	}
	
	
}
