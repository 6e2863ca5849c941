package com.obvevia.lib.util;

public class MetaUtil
{
	private static final String STREAM_TITLE = "StreamTitle='";
	private static final String TITLE_END = "';";

	/**
	 * The song title of an ICY metadata block such as StreamTitle='Artist - Song';StreamUrl='';
	 * followed by zero padding. A text without StreamTitle, such as the icy-name that IcyPipe hands
	 * on for a stream without metadata, is the title itself.
	 */
	public static String getTitle(String metadata)
	{
		String text = metadata.replace("\0", "");
		int start = text.indexOf(STREAM_TITLE);
		if (start < 0)
		{
			return text.trim();
		}
		start += STREAM_TITLE.length();
		int end = text.indexOf(TITLE_END, start);
		if (end < 0)
		{
			end = text.lastIndexOf('\'');
		}
		return text.substring(start, end < start ? text.length() : end).trim();
	}
}
