/*
 * Wraps a Vector of StationTO favorites, with add, remove by object or by index, and indexed get.
 */
package com.obvevia.lib.to;

import java.util.Vector;

public class FavoritesTO 
{	
	private Vector favorites;	
		
	public FavoritesTO()
	{	
		favorites = new Vector();
	}
	
	public int size()
	{
		return favorites.size();
	}
	
	public void add(StationTO station)
	{
		favorites.addElement(station);
	}	
	
	/**
	 * removeElement matches with equals. StationTO does not override equals, so only the same
	 * instance is removed.
	 */
	public boolean remove(StationTO station)
	{		
		return favorites.removeElement(station);
	}
	
	/**
	 * An index outside 0 to size-1 returns false instead of throwing.
	 */
	public boolean remove(int index)
	{
		boolean success;
		success = false;
		
		if (index >=0 && index < favorites.size())
		{
			favorites.removeElementAt(index);
			success = true;
		}
		
		return success;
	}
			
	/**
	 * The index is not checked here, so a bad index throws from Vector.
	 */
	public StationTO get(int index)
	{
		return (StationTO) favorites.elementAt(index);
	}
}
