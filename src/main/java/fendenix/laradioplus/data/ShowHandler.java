/*
 * Collects the item elements of an XML schedule into a list of Show objects through SAX callbacks.
 * startElement opens a Show for each item and resets the text buffer for other tags, and
 * characters fills that buffer. endElement copies the text into the current Show by tag name and
 * adds the Show to the list when its item closes. getResults returns that list after parsing.
 */
package fendenix.laradioplus.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShowHandler extends DefaultHandler
{
	private static final String	ELEMENT				= "item";
	private static final String	ELEMENT_TITLE		= "title";
	private static final String	ELEMENT_COVER_URL	= "picture";
	private static final String	ELEMENT_STARTTIME	= "start_hour";
	private static final String	ELEMENT_ENDTIME		= "end_hour";
	private static final String	MONDAY				= "mon";
	private static final String	TUESDAY				= "tue";
	private static final String	WEDNESDAY			= "wed";
	private static final String	THURSDAY			= "thu";
	private static final String	FRIDAY				= "fri";
	private static final String	SATURDAY			= "sat";
	private static final String	SUNDAY				= "sun";

	/**
	 * Holds only the text of the latest non-item element; it stays null until the first such start
	 * tag, which is the root for a document whose root is not item.
	 */
	private StringBuilder		parsedString		= null;
	private List<Show>			tmpShows			= null;
	private Show				tmpShow				= null;

	//Parsing
	@Override
	public void startDocument() throws SAXException
	{
		tmpShows = new ArrayList<Show> ( );
	}//start document

	@Override
	public void endDocument() throws SAXException
	{

	}//end document 

	//start element
	@Override
	public void startElement ( String namespaceURI , String localName , String qName , Attributes atts ) throws SAXException
	{
		// Field tags are expected only between an item's start and end, since the setters below
		// use tmpShow without a null check.
		if ( localName.equals ( ELEMENT ) )
		{
			tmpShow = new Show ( );
		}//show
		else
		{
			parsedString = new StringBuilder ( );
		}//default
	}//start element

	//end element
	@Override
	public void endElement ( String namespaceURI , String localName , String qName ) throws SAXException
	{
		if ( localName.equals ( ELEMENT ) )
		{
			// Shows are added in document order, so the list follows the order of the feed;
			// unknown tags inside an item are ignored.
			tmpShows.add ( tmpShow );
			tmpShow = null;
		}//show
		else
		{
			if ( localName.equals ( ELEMENT_TITLE ) )
			{
				tmpShow.setTitle ( GenericDataHandler.parseString ( parsedString ) );
			}//show title
			else if ( localName.equals ( ELEMENT_COVER_URL ) )
			{
				tmpShow.setCoverUrl ( GenericDataHandler.parseString ( parsedString ) );
			}//cover URL
			else if ( localName.equals ( ELEMENT_STARTTIME ) )
			{
				tmpShow.setStartTime ( GenericDataHandler.parseString ( parsedString ) );
			}//start time
			else if ( localName.equals ( ELEMENT_ENDTIME ) )
			{
				tmpShow.setEndTime ( GenericDataHandler.parseString ( parsedString ) );
			}//end time
			else if ( localName.equals ( MONDAY ) || localName.equals ( TUESDAY ) || localName.equals ( WEDNESDAY ) || localName.equals ( THURSDAY ) || localName.equals ( FRIDAY ) )
			{
				// Any mon to fri tag whose text is "1" marks the show as a weekday one.
				// sat and sun keep their text instead.
				if ( "1".equals ( GenericDataHandler.parseString ( parsedString ) ) )
				{
					tmpShow.setIsNotWeekend ( "1" );
				}
			}//not weekend
			else if ( localName.equals ( SATURDAY ) )
			{
				// sat and sun keep their raw text, unlike mon to fri, which collapse into one
				// flag; for example mon 0 and tue 1 still set that flag once.
				tmpShow.setIsSaturday ( GenericDataHandler.parseString ( parsedString ) );
			}//saturday
			else if ( localName.equals ( SUNDAY ) )
			{
				tmpShow.setIsSunday ( GenericDataHandler.parseString ( parsedString ) );
			}//sunday
		}//application tags
	}//end element

	//get character
	@Override
	public void characters ( char[] ch , int start , int length )
	{
		parsedString.append ( ch , start , length );
	}//characters

	//result
	public List<Show> getResults()
	{
		// The list is created in startDocument, so it is null before any parse, and each parse
		// starts a new list.
		return tmpShows;
	}//result
}//Showhandler
