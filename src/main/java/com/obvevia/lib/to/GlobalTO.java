/*
 * Holds a version string and a maximum number of favorites, which starts at the value passed to
 * the constructor.
 */
package com.obvevia.lib.to;

public class GlobalTO
{	
	private int maxFavorites;	
	private String version;
		
	public GlobalTO(int defaultMaxFavorites)
	{
		version = "";		
		maxFavorites = defaultMaxFavorites;
	}		
		
	public String getVersion()
	{
		return version;
	}
	
	public void setVersion(String ver)
	{
		version = ver;
	}
	
	public void setMaxFavorites(int max)
	{
		maxFavorites = max;
	}	
	
	/**
	 * Text that does not parse is silently ignored, so the previous value stays, for example the
	 * constructor default.
	 */
	public void setMaxFavoritesFromString(String max)
	{
		try
		{
			maxFavorites = Integer.parseInt(max);
		}
		
		catch (Exception e)
		{
			// do nothing
		}	
	}	
	
	public int getMaxFavorites()
	{
		return maxFavorites;
	}	
}
