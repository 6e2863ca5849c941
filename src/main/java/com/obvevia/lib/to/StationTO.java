/*
 * Describes one radio station: its main streaming URL, contact and social links, location, genre,
 * language, logo data, and an optional list of sub-streams with an index that marks the selected
 * one. The constructor calls clear, which sets every string to empty, creates an empty sub-stream
 * list, sets the index to 0, the type to 2 and the favorite flag to false. setStationStreams and
 * setSelectedSubStreamIndex share the index: replacing the list resets it, and selecting only
 * accepts an index below the list size. toString dumps every field and each sub-stream.
 */
package com.obvevia.lib.to;

import java.util.Vector;

public class StationTO
{
	/**
	 * clear does not touch the id, so it starts at 0 and keeps its value when a station is
	 * cleared.
	 */
	private long id;
	/**
	 * The parser sets it from the id the caller passes, not from the XML.
	 */
	private String partnerId;
	private String mainStreamingUrl;
	private String name;
	private String genre;
	private String webUrl;
	private String encoding;
	private String bitrate;
	/**
	 * The sub-streams; selectedSubStreamIndex points into this list.
	 */
	private Vector<SubStreamTO> stationStreams;
	private int selectedSubStreamIndex;
	private String phone;
	private String email;
	private String facebookUrl;	
	private String twitterUrl;	
	private String skypeUrl;
	private String webcamUrl;
	private String logoUrl;
	private String shoutcastId;
	private String savedLogoFileName;
	private String country;
	private String city;
	private String state;
	private String language;
	private String notes;
	private String content;
	private String listeners;
	/**
	 * clear sets this to 2; the value is stored and returned without any other handling here.
	 */
	private int stationType;
	
	private boolean isFavorite;
	
	public StationTO()
	{
		clear();
	}		
		
	/**
	 * Resets every field except id; the sub-stream list is replaced by a new Vector, not emptied.
	 */
	public void clear()
	{		
		bitrate = "";
		encoding = "";
		savedLogoFileName = "";
		stationStreams = new Vector<SubStreamTO>();
		selectedSubStreamIndex = 0;
		mainStreamingUrl = "";
		name = "";
		genre = "";
		phone = "";
		email = "";
		webUrl = "";
		facebookUrl = "";
		twitterUrl = "";
		skypeUrl = "";
		webcamUrl = "";
		logoUrl = "";		
		shoutcastId = "";
		notes = "";
		listeners = "";
		content = "";
		country = "";
		state = "";
		city = "";
		language = "";
		stationType = 2;		
		isFavorite = false;
		partnerId = "";
	}
	
	/**
	 * Returns false both for a null list and for an empty one.
	 */
	public boolean hasSubStreams()
	{
		return !((stationStreams == null) || (stationStreams.size() == 0));				
	}	

	public void setStationType(int stationType)
	{
		this.stationType = stationType;
	}

	public int getStationType()
	{
		return stationType;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String stationName)
	{
		this.name = stationName;
	}
	
	public String getGenre()
	{
		return genre;
	}

	public void setGenre(String genre)
	{
		this.genre = genre;
	}
	
	public String getWebUrl()
	{
		return webUrl;
	}
	
	public void setWebUrl(String webUrl)
	{
		this.webUrl = webUrl;
	}
		
	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public String getFacebookUrl()
	{
		return facebookUrl;
	}
	
	public void setFacebookUrl(String facebookUrl)
	{
		this.facebookUrl = facebookUrl;
	}
	
	public String getTwitterUrl()
	{
		return twitterUrl;
	}
	
	public void setTwitterUrl(String twitterUrl)
	{
		this.twitterUrl = twitterUrl;
	}	
			
	public String getSkypeUrl()
	{
		return skypeUrl;
	}
	
	public void setSkypeUrl(String skypeUrl)
	{
		this.skypeUrl = skypeUrl;
	}	
	
	public String getWebcamUrl()
	{
		return webcamUrl;
	}
	
	public void setWebcamUrl(String webcamUrl)
	{
		this.webcamUrl = webcamUrl;
	}		

	public String getLogoUrl()
	{
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl)
	{
		this.logoUrl = logoUrl;
	}

	public String getShoutcastId()
	{
		return this.shoutcastId;
	}

	public void setShoutcastId(String id)
	{
		this.shoutcastId = id;
	}	
	
	public void setNotes(String value)
	{
		this.notes = value;
	}
	
	public String getNotes()
	{
		return this.notes;
	}	
	
	public void setCountry(String value)
	{
		this.country = value;		
	}
	
	public String getCountry()
	{
		return this.country;		
	}	
	
	public void setCity(String value)
	{
		this.city = value;		
	}
	
	public String getCity()
	{
		return this.city;		
	}		
	
	/**
	 * Prints the sub-streams only when the list is non-null, each prefixed by its position,
	 * starting at 0.
	 */
	public String toString()
	{
		 String res = "Station : \n";
		 res += "id : " + id + "\n";
		 res += "partner id : " + partnerId + "\n";
		 res += "Name : " + name + "\n";
		 res += "Main Streaming url : " + this.mainStreamingUrl + "\n";
		 res += "logo url : " + this.logoUrl + "\n";
		 res += "savedLogoFileName : " + this.savedLogoFileName + "\n";
		 res += "encoding : " + this.encoding + "\n";
		 res += "bitrate : " + this.bitrate + "\n";		 				 
		 res += "Genre : " + this.genre + "\n";		 
		 res += "Weburl : " + this.webUrl + "\n";			
		 res += "Phone : " + this.phone + "\n";
		 res += "Email : " + this.email + "\n";
		 res += "FacebookUrl : " + this.facebookUrl + "\n";
		 res += "TwitterUrl : " + this.twitterUrl + "\n";
		 res += "SkypeUrl : " + this.skypeUrl + "\n";
		 res += "WebCamUrlUrl : " + this.webcamUrl + "\n";		
		 res += "Station Type " + this.stationType + "\n";
		 res += "Shoutcast id " + this.shoutcastId + "\n";
		 res += "Country = " + this.country + "\n";  
		 res += "City = " + this.city + "\n";
		 res += "State = " + this.state + "\n";
		 res += "Notes = " + this.notes + "\n";
		 res += "Content = " + this.content + "\n";
		 res += "Listeners = " + this.listeners + "\n";  
		 res += "Language = " + this.language + "\n";
		 
		 if (stationStreams != null)
		 {
			 res += " Station streams  = " + stationStreams.size() + "\n";
			 res += " selectedsubstream = " + selectedSubStreamIndex + "\n";

			 for (int i=0;i<stationStreams.size();i++)
			 {
				res += "Stream # " + i + " : " + stationStreams.elementAt(i).toString() +  "\n";
			 }
		 }		 
		 res += "is favorite : " + isFavorite;
		 return res;
	}

	public Vector<SubStreamTO> getStationStreams()
	{
		return stationStreams;
	}

	/**
	 * Resetting the index to 0 keeps an old selection from pointing past the end of a shorter new
	 * list.
	 */
	public void setStationStreams(Vector<SubStreamTO> stationStreams)
	{
		this.stationStreams = stationStreams;
		this.selectedSubStreamIndex = 0;
	}

	public String getMainStreamingUrl()
	{
		return mainStreamingUrl;
	}

	public void setMainStreamingUrl(String mainStreamingUrl)
	{
		this.mainStreamingUrl = mainStreamingUrl;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public String getListeners()
	{
		return listeners;
	}

	public void setListeners(String listeners)
	{
		this.listeners = listeners;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getSelectedSubStreamIndex()
	{
		return selectedSubStreamIndex;
	}

	// changes main set station
	public void setSelectedSubStreamIndex(int selectedSubStreamIndex)
	{
		// Example: with 3 sub-streams, index 2 is stored and index 3 is ignored; with no
		// sub-streams, every call is ignored.
		if (hasSubStreams())
		{		
			if (stationStreams.size() > selectedSubStreamIndex)
			{
				this.selectedSubStreamIndex = selectedSubStreamIndex;
			}
		}		
	}

	public String getSavedLogoFileName()
	{
		return savedLogoFileName;
	}

	public void setSavedLogoFileName(String savedLogoFileName)
	{
		this.savedLogoFileName = savedLogoFileName;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public String getBitrate()
	{
		return bitrate;
	}

	public void setBitrate(String bitrate)
	{
		this.bitrate = bitrate;
	}	
	
	public void setAsFavorite(boolean flag)
	{
		isFavorite = flag;
	}
	
	public boolean isFavorite()
	{
		return isFavorite;
	}

	public String getPartnerId()
	{
		return partnerId;
	}

	/**
	 * The parser calls this once for each station when its closing station tag is reached.
	 */
	public void setPartnerId(String partnerId)
	{
		this.partnerId = partnerId;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}	
}
