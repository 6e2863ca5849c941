/*
 * Turns a station list XML response into a Vector of StationTO objects, one per station element.
 * Each station's fields are copied from the element's attributes. A pull-parser loop creates the
 * Vector at the document start and fills a new StationTO at each station start tag. It adds that
 * object at the matching end tag and stops at the closing stationlist tag. A statusCode element
 * whose text differs from 200 aborts the parse. Every failure reaches the caller as a
 * RuntimeException wrapping the cause.
 */
package com.obvevia.lib.parser;

import com.obvevia.lib.to.StationTO;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parser for the station list response
 * 
 * returns vector of StationTO objects
 * 
 */
public class SCGetStationsParser
{
    /**
     * Shared by all calls and reset by setInput, so one instance must not run two parses at the
     * same time.
     */
    KXmlParser parser = null;
    private static final String STATUS_CODE = "statusCode";
    private static final String STATUS_OK = "200";
    private static final String STATIONLIST = "stationlist";
    private static final String STATION = "station";
    private static final String ID = "id";
    private static final String NAME = "name";
    /**
     * The short attribute names below are matched ignoring case and mapped to StationTO setters:
     * mt to encoding, br to bitrate, lc to listeners, ct to content.
     */
    private static final String ENCODING = "mt";
    private static final String BITRATE = "br";
    private static final String GENRE = "genre";
    private static final String CONTENT = "ct";
    private static final String LISTENERS = "lc";

    public SCGetStationsParser()
    {
        parser = new KXmlParser();
    }

    public Vector parseXml( String xmlData ) throws Exception
    {

        Vector result = null;
        StationTO currentStation = null;
        
        parser.setInput( new InputStreamReader( new ByteArrayInputStream( xmlData.getBytes() ) ) );
        
        Exception unknownException = null;
        
        try
        {
            int eventType = parser.getEventType();
            boolean done = false;
            
            while ( eventType != XmlPullParser.END_DOCUMENT && !done )
            {
                String tagName = null;
                
                switch ( eventType )
                {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        
                        // I need to check status code if everything went well
                        if ( tagName.equalsIgnoreCase( STATUS_CODE ))
                        {
                            String statusCode = parser.nextText();
                            if ( !statusCode.equalsIgnoreCase( STATUS_OK ))
                            {
                                // Caught by the handler below and rethrown as a RuntimeException,
                                // so the caller can read the status text, such as "500", from the
                                // cause's message.
                                throw new Exception( statusCode );
                            }
                        }
                        else if ( tagName.equalsIgnoreCase( STATION ))
                        {
                            currentStation = new StationTO();
                            // All attribute values are stored as strings without parsing, so a br
                            // of "128" stays the text "128". Missing attributes leave their fields
                            // unset, and a repeated attribute keeps its last value.
                            for ( int i = 0; i < parser.getAttributeCount(); i++ )
                            {
                                if ( parser.getAttributeName( i ).equalsIgnoreCase( NAME ))
                                {
                                    currentStation.setName( parser.getAttributeValue( i ));
                                }
           
                                if ( parser.getAttributeName( i ).equalsIgnoreCase( ID ))
                                {
                                    // The id attribute goes to the Shoutcast id field of the
                                    // StationTO, not to its other identifiers.
                                    currentStation.setShoutcastId( parser.getAttributeValue( i ));
                                }

                                if ( parser.getAttributeName( i ).equalsIgnoreCase( ENCODING ))
                                {
                                    currentStation.setEncoding( parser.getAttributeValue( i ));
                                }

                                if ( parser.getAttributeName( i ).equalsIgnoreCase( BITRATE ))
                                {
                                    currentStation.setBitrate( parser.getAttributeValue( i ));
                                }

                                if ( parser.getAttributeName( i ).equalsIgnoreCase( LISTENERS ))
                                {
                                    currentStation.setListeners( parser.getAttributeValue( i ));
                                }
                                
                                
                                if ( parser.getAttributeName( i ).equalsIgnoreCase( GENRE ))
                                {
                                    currentStation.setGenre( parser.getAttributeValue( i ));
                                }

                                if ( parser.getAttributeName( i ).equalsIgnoreCase( CONTENT ))
                                {
                                    currentStation.setContent( parser.getAttributeValue( i ));
                                }
                            }
                        }
                        break;
                        
                    case XmlPullParser.START_DOCUMENT:
                        
                        // Created at the first event, so the Vector is non-null by the time any
                        // station end tag adds to it.
                        result = new Vector();
                        
                        break;
                        
                    
                    case XmlPullParser.END_TAG:
            
                        tagName = parser.getName();
                        
                        if ( tagName.equalsIgnoreCase( STATION ))
                        {
                            if ( currentStation != null )
                            {
                                // Added at the end tag, after all attributes were copied at the
                                // start tag, so stations keep document order.
                                result.addElement( currentStation );
                            }
                        }
                        
                        if ( tagName.equalsIgnoreCase( STATIONLIST ))
                        {
                            // Parsing ends at the closing stationlist tag; content after it is
                            // never read.
                            done = true;
                        }
                        
                        break;
                }
                if ( !done )
                {
                    // Not advanced once done, so the loop exits on its condition without pulling
                    // another event.
                    eventType = parser.next();
                }
                
            }
            
        }
        catch ( Exception e )
        {
            unknownException = e;
        }
        
        if ( unknownException != null )
        {
            // Wrapping here gives callers a single unchecked exception type, whether the cause was
            // a bad status, malformed XML or an I/O error.
            throw new RuntimeException( unknownException );
        }
        
        // An empty Vector is returned when the response holds no station elements.
        return result;
    }

}
