package com.obvevia.lib.to;

/**
 * One stream of a station, such as an entry of its PLS playlist: a title and the stream URL.
 */
public class SubStreamTO
{
	private String title;
	private String url;

	public SubStreamTO()
	{
		title = "";
		url = "";
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String toString()
	{
		return title + " : " + url;
	}
}
