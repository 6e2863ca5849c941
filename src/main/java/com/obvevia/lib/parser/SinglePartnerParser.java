/*
 * Builds a PartnerSingleResultTO from an XML response string, using a kXML pull parser that walks
 * the document event by event. Start tags create objects or fill fields: a partner element creates
 * a PartnerTO and a fresh station list, a station element creates a StationTO, and leaf elements
 * set the matching property on the current partner or station. End tags close them up: a closed
 * station joins the list, and a closed partner gets that list and the caller's id and is placed
 * into the result. Parsing stops at the closing rb_response tag or at the end of the document.
 */
package com.obvevia.lib.parser;

import com.obvevia.lib.to.PartnerSingleResultTO;
import com.obvevia.lib.to.PartnerTO;
import com.obvevia.lib.to.StationTO;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class SinglePartnerParser
{	
	/**
	 * Tag names are matched with equalsIgnoreCase, so their case in the XML does not matter.
	 */
	private static final String RB_RESPONSE = "rb_response";
	private static final String RESPONSE_CODE = "response_code";

	private static final String PARTNER = "partner";
	private static final String PARTNER_NAME = "partner_name";
	private static final String PARTNER_LOGO_URL = "logo_url";
	private static final String ANDROID_LICENSE = "android_license";
	private static final String J2ME_LICENSE = "j2me_license";
	
	private static final String STATION = "station";
	private static final String STATION_NAME = "name";
	private static final String STATION_WEB_URL = "web_url";
	private static final String STATION_STREAMING_URL = "streaming_url";
	private static final String STATION_PHONE = "phone";
	private static final String STATION_EMAIL = "email";
	private static final String STATION_FACEBOOK = "facebook_url";
	private static final String STATION_TWITTER = "twitter_url";	
	private static final String STATION_SKYPE = "skype";
	private static final String STATION_WEBCAM = "webcam_url";
	private static final String STATION_MEMO = "memo";
	private static final String STATION_COUNTRY = "country";
	private static final String STATION_CITY = "city";
	private static final String STATION_STATE = "state";
	private static final String STATION_GENRE = "genre";
	private static final String STATION_LANGUAGE = "language";
	
	/**
	 * One parser instance serves every call; each parseXml call replaces its input with setInput.
	 */
	KXmlParser parser;
	
	public SinglePartnerParser()
	{
		parser = new KXmlParser();
	}

	/**
	 * Parses xmlBody and tags the partner and every station with partnerId, because the XML itself
	 * does not set those ids. Exceptions from setInput propagate unchanged, while failures inside
	 * the loop come out as a RuntimeException that wraps the cause.
	 */
	public PartnerSingleResultTO parseXml(String xmlBody, String partnerId) throws Exception
	{
	
		boolean endReached = false;
		int eventType;
		// Stays null until the START_DOCUMENT event, which a freshly set input reports first, so
		// it already exists before any tag is handled.
		PartnerSingleResultTO result = null;
		PartnerTO partner = null;
		StationTO singleStation = null;
		Vector stationList = null;
		String name = "";
		
		 // The string goes through getBytes and a reader before the parser sees it, so the
		 // platform's default charset both encodes and decodes the text.
		 parser.setInput(new InputStreamReader(new ByteArrayInputStream(xmlBody.getBytes())));
		
		try
		{
			eventType = parser.getEventType();
			
			// Example: for
			// <rb_response><response_code>0</response_code><partner>…</partner></rb_response> the
			// loop sets code 0, attaches the partner and ends on the rb_response end tag.
			while ((eventType != XmlPullParser.END_DOCUMENT) && !endReached)
			{
			    switch (eventType)
			    { 
			    case XmlPullParser.START_DOCUMENT:
			    	result = new PartnerSingleResultTO();
			    	break;
			    	
			    case XmlPullParser.START_TAG:
			    	name = parser.getName();

					if (name.equalsIgnoreCase(RESPONSE_CODE))
					{
						// nextText consumes the text and stops on this element's end tag, and the
						// parser.next() below steps past that end tag. Leaf elements therefore
						// never reach the END_TAG case. A non-numeric code makes parseInt throw,
						// and that exception is wrapped below.
						String code = parser.nextText();
						result.setResponseCode(Integer.parseInt(code));
					}
					
					else if (name.equalsIgnoreCase(PARTNER))
					{
						partner = new PartnerTO();
						// A second partner element would replace both the partner and its list, so
						// the last partner closed is the one the result keeps.
						stationList = new Vector();
					}
					
					else if (name.equalsIgnoreCase(PARTNER_NAME))
					{
						partner.setName(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(PARTNER_LOGO_URL))
					{
						partner.setLogoUrl(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION))
					{
						// All station leaf tags that follow write into this object until the next
						// station start tag replaces it.
						singleStation = new StationTO();
					}
					
					else if (name.equalsIgnoreCase(STATION_NAME))
					{
						singleStation.setName(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_WEB_URL))
					{
						singleStation.setWebUrl(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_STREAMING_URL))
					{
						singleStation.setMainStreamingUrl(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_PHONE))
					{
						singleStation.setPhone(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_EMAIL))
					{
						singleStation.setEmail(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_FACEBOOK))
					{
						singleStation.setFacebookUrl(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_TWITTER))
					{
						singleStation.setTwitterUrl(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_SKYPE))
					{
						singleStation.setSkypeUrl(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_WEBCAM))
					{
						singleStation.setWebcamUrl(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_MEMO))
					{
						singleStation.setNotes(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_COUNTRY))
					{
						singleStation.setCountry(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_CITY))
					{
						singleStation.setCity(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_STATE))
					{
						singleStation.setState(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_GENRE))
					{
						singleStation.setGenre(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(STATION_LANGUAGE))
					{
						singleStation.setLanguage(parser.nextText());
					}
					
					else if (name.equalsIgnoreCase(ANDROID_LICENSE))
					{
						// Only the text "true", in any letter case, gives true; "1", "yes" or an
						// empty element all give false.
						partner.setAndroidLicense(parser.nextText().equalsIgnoreCase("true"));
					}
					
					else if (name.equalsIgnoreCase(J2ME_LICENSE))
					{
						partner.setJ2meLicense(parser.nextText().equalsIgnoreCase("true"));
					}		
					
					break;
				
			    case XmlPullParser.END_TAG:
			    	name = parser.getName();
			    	
			    	if (name.equalsIgnoreCase(PARTNER))
			    	{
			    		// When no partner start tag was seen, the result keeps the empty PartnerTO
			    		// its constructor made.
			    		if (partner != null)
			    		{
				    		partner.setStations(stationList);
				    		// The partner number comes from the argument, not from the XML.
				    		partner.setNumber(partnerId);
				    		result.setPartner(partner);
			    		}
			    	}
			    	
			    	else if (name.equalsIgnoreCase(STATION))
			    	{
			    		// Closed stations are appended in document order, each stamped with the
			    		// caller's partnerId.
			    		singleStation.setPartnerId(partnerId);
						stationList.addElement(singleStation);
			    	}
			    								    	
			    	else if (name.equalsIgnoreCase(RB_RESPONSE))
			    	{
			    		// it's end of xml file
			    		endReached = true;
			    	}
					
			    	break;				    	
			    }
			    
			    // After rb_response closes, next() is not called, so nothing after the root
			    // element is read.
			    if (!endReached)
			    {
			    	eventType = parser.next();
			    }
			}  
								
		}
		
		catch (Exception e)
		{
			// Parse and number-format errors become unchecked here, with the original exception
			// kept as the cause.
			throw new RuntimeException(e);
		}
		
		return result;
	}
}
