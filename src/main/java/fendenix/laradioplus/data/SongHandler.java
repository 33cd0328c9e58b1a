/*
 * Turns an XML list of morceau elements into Song objects with SAX. Each morceau start creates a
 * Song, other start tags reset the text buffer that characters fills, and each end tag stores that
 * text in the current Song by tag name. A closing morceau appends the Song to the list, which
 * getResults returns after parsing.
 */
package fendenix.laradioplus.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SongHandler extends DefaultHandler
{

	private static final String	ELEMENT				= "morceau";

	private static final String	ELEMENT_ID			= "id";

	private static final String	ELEMENT_TITLE		= "chanson";
	private static final String	ELEMENT_ARTIST		= "chanteur";
	private static final String	ELEMENT_TIME		= "date_prog";
	private static final String	ELEMENT_DURATION	= "duration";
	private static final String	ELEMENT_CATEGORY	= "categorie";
	private static final String	ELEMENT_COVER_URL	= "pochette";

	private StringBuilder		parsedString		= null;
	private List<Song>			tmpSongs			= null;
	private Song				tmpSong				= null;

	//Parsing
	@Override
	public void startDocument() throws SAXException
	{
		tmpSongs = new ArrayList<Song> ( );
	}//start document

	@Override
	public void endDocument() throws SAXException
	{

	}//end document 

	//start element
	@Override
	public void startElement ( String namespaceURI , String localName , String qName , Attributes atts ) throws SAXException
	{
		// The morceau start does not reset the buffer; only its child tags do, so each field sees
		// just its own text.
		if ( localName.equals ( ELEMENT ) )
		{
			tmpSong = new Song ( );
		}//song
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
			tmpSongs.add ( tmpSong );
			tmpSong = null;
		}//song
		else
		{
			// Child tags must sit inside a morceau, because tmpSong is used without a null check;
			// unknown tags are ignored, and a repeated tag overwrites the earlier value.
			if ( localName.equals ( ELEMENT_ID ) )
			{
				// id is the only field read with parseLong; all the other fields stay strings
				// except date_prog.
				tmpSong.setId ( GenericDataHandler.parseLong ( parsedString ) );
			}//id
			else if ( localName.equals ( ELEMENT_TITLE ) )
			{
				tmpSong.setTitle ( GenericDataHandler.parseString ( parsedString ) );
			}//title
			else if ( localName.equals ( ELEMENT_ARTIST ) )
			{
				tmpSong.setArtist ( GenericDataHandler.parseString ( parsedString ) );
			}//artist
			else if ( localName.equals ( ELEMENT_TIME ) )
			{
				// The date_prog text is read as a string first and then handed to
				// parseReverseDateHour, whose result is what setTime receives.
				String s = GenericDataHandler.parseString ( parsedString );
				tmpSong.setTime(GenericDataHandler.parseReverseDateHour(s));
			}//played time
			else if ( localName.equals ( ELEMENT_DURATION ) )
			{
				tmpSong.setDuration ( GenericDataHandler.parseString ( parsedString ) );
			}//Duration
			else if ( localName.equals ( ELEMENT_CATEGORY ) )
			{
				tmpSong.setCategory ( GenericDataHandler.parseString ( parsedString ) );
			}//category
			else if ( localName.equals ( ELEMENT_COVER_URL ) )
			{
				tmpSong.setCoverUrl ( GenericDataHandler.parseString ( parsedString ) );
			}//Cover URL
		}//application tags
	}//end element

	//get character
	@Override
	public void characters ( char[] ch , int start , int length )
	{
		parsedString.append ( ch , start , length );
	}//characters

	//result
	public List<Song> getResults()
	{
		// Songs appear in document order, and startDocument recreates the list, so each parse
		// yields a new list.
		return tmpSongs;
	}//result
}//Songhandler
