/*
 * Turns a genre list XML response into a Vector of SCGenreTO objects, one per genre element, with
 * name and id taken from the element's attributes. A pull-parser loop creates the Vector at the
 * document start and fills a new SCGenreTO at each genre start tag. It adds that object at the
 * matching end tag and stops at the closing genrelist tag. A statusCode element whose text is not
 * exactly 200 (ignoring case) aborts the parse. Every failure, including that one, reaches the
 * caller as a RuntimeException wrapping the cause.
 */
package com.obvevia.lib.parser;

import com.obvevia.lib.to.SCGenreTO;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parser for the genre list response
 * 
 * returns vector of SCGenreTO objects
 * 
 */
public class SCGetGenericGenresParser
{
    /**
     * Reused by every parseXml call and reset by setInput, so one instance must handle only one
     * parse at a time.
     */
    KXmlParser parser = null;
    private static final String STATUS_CODE = "statusCode";
    /**
     * Compared as text, so "200" passes while " 200" with padding fails the check.
     */
    private static final String STATUS_OK = "200";
    private static final String GENRELIST = "genrelist";
    private static final String GENRE = "genre";
    private static final String ID = "id";
    private static final String NAME = "name";

    public SCGetGenericGenresParser()
    {
        parser = new KXmlParser();
    }

    public Vector parseXml( String xmlData ) throws Exception
    {

        Vector result = null;
        SCGenreTO currentGenre = null;
        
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
                                // Thrown inside the try, so it is caught below and rethrown as a
                                // RuntimeException whose cause carries the status text, e.g.
                                // "404".
                                throw new Exception( statusCode );
                            }
                        }
                        else if ( tagName.equalsIgnoreCase( GENRE ))
                        {
                            currentGenre = new SCGenreTO();
                            // Attribute names match ignoring case. A missing name or id leaves
                            // that field unset, and if an attribute repeats, the last value wins.
                            for ( int i = 0; i < parser.getAttributeCount(); i++ )
                            {
                                if ( parser.getAttributeName( i ).equalsIgnoreCase( NAME ))
                                {
                                    currentGenre.setName( parser.getAttributeValue( i ));
                                }
                                    
                                if ( parser.getAttributeName( i ).equalsIgnoreCase( ID ))
                                {
                                    currentGenre.setId( parser.getAttributeValue( i ));
                                }
                            }
                        }
                        break;
                        
                    case XmlPullParser.START_DOCUMENT:
                        
                        // START_DOCUMENT is the first event after setInput, so the Vector exists
                        // before any genre end tag tries to add to it.
                        result = new Vector();
                        
                        break;
                        
                    
                    case XmlPullParser.END_TAG:
            
                        tagName = parser.getName();
                        
                        if ( tagName.equalsIgnoreCase( GENRE ))
                        {
                            if ( currentGenre != null )
                            {
                                // The same object set at the start tag is added here, so genres
                                // appear in document order.
                                result.addElement( currentGenre );
                            }
                        }
                        
                        if ( tagName.equalsIgnoreCase( GENRELIST ))
                        {
                            // Ending at the closing genrelist tag leaves any later content in the
                            // body unread and unchecked.
                            done = true;
                        }
                        
                        break;
                }
                if ( !done )
                {
                    // Skipped once done, so the loop condition ends the loop without pulling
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
            throw new RuntimeException( unknownException );
        }
        
        // An empty Vector comes back when the list holds no genre elements.
        return result;
    }

}
