/*
 * Describes a partner: its number, name, logo URL and saved logo file name, its list of stations,
 * and two license flags. The constructor calls clear, so every string starts empty, the list
 * starts empty and both flags start false. toString lists the fields, then each station through
 * StationTO.toString.
 */
package com.obvevia.lib.to;

import java.util.Vector;

public class PartnerTO
{
	private String number;
	private String name;
	private String logoUrl;
	private String savedLogoFileName;
	private Vector<StationTO> stations;	
	private boolean androidLicense;
	private boolean j2meLicense;
	
	public PartnerTO()
	{
		clear();
	}		
	
	/**
	 * Installs a new stations Vector instead of emptying the old one, so any code still holding
	 * the old list keeps its contents.
	 */
	public void clear()
	{
		number = "";
		stations = new Vector<StationTO>();
		savedLogoFileName = "";
		name = "";
		logoUrl = "";
		androidLicense = false;
		j2meLicense = false;
	}

	public String getNumber()
	{
		return number;
	}
	
	public void setNumber(String number)
	{
		this.number = number;
	}
	
	public Vector<StationTO> getStations()
	{
		return stations;
	}

	/**
	 * Stores the given Vector itself, so later changes by the caller show up here; the parser
	 * hands over the list it filled.
	 */
	public void setStations(Vector<StationTO> stations)
	{
		this.stations = stations;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setLogoUrl(String url)
	{
		this.logoUrl = url;
	}

	public String getLogoUrl()
	{
		return logoUrl;
	}

	public String getSavedLogoFileName()
	{
		return savedLogoFileName;
	}

	public void setSavedLogoFileName(String savedLogoFileName)
	{
		this.savedLogoFileName = savedLogoFileName;
	}

	/**
	 * Set by the parser from the android_license element, where only "true" in any letter case
	 * counts as true.
	 */
	public boolean hasAndroidLicense()
	{
		return androidLicense;
	}

	public void setAndroidLicense(boolean androidLicense)
	{
		this.androidLicense = androidLicense;
	}

	public boolean hasJ2meLicense()
	{
		return j2meLicense;
	}

	public void setJ2meLicense(boolean j2meLicense)
	{
		this.j2meLicense = j2meLicense;
	}
	
	/**
	 * Handles a null station list because setStations accepts null; in that case " NULL" is
	 * printed in place of the size and the entries.
	 */
	public String toString()
	{
		 String res = "Partner :\n";
		 res += "number : " + number + "\n";
		 res += "name : " + name + "\n";
		 res += "logoUrl : " + logoUrl + "\n";
		 res += "savedLogoFileName : " + savedLogoFileName + "\n";
		 res += "androidLicense : " + androidLicense + "\n";
		 res += "j2meLicense : " + j2meLicense + "\n";
		 res += "Stations :" + "\n";
		 if (stations == null)
		 {
			 res += " NULL";
		 }
		 else
		 {
			 res += " size = " + stations.size() + "\n";
			 
			 for (int i=0;i<stations.size();i++)
			 {
				 res += "--------\n";
				 res += stations.elementAt(i).toString();
			 }
		 }
		 return res;
	}

}
