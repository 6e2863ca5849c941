package com.obvevia.lib.to;

/**
 * A Shoutcast directory genre, as the genre list gives it.
 */
public class SCGenreTO
{
	private String id;
	private String name;

	public SCGenreTO()
	{
		id = "";
		name = "";
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
