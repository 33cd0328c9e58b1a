package fendenix.laradioplus.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a podcast's RSS 2.0 feed: every "item" becomes a PodcastEpisode with its
 * itunes:subtitle, itunes:summary and the url of each of its "enclosure" elements (one per part).
 * Tags outside an item are ignored. A feed without items leaves the channel without items.
 */
public class PodcastChannelHandler extends DefaultHandler
{
	private static final String	ELEMENT				= "item";
	private static final String	ELEMENT_SUBTITLE	= "subtitle";
	private static final String	ELEMENT_SUMMARY		= "summary";
	private static final String	ELEMENT_ENCLOSURE	= "enclosure";
	private static final String	ATTRIBUTE_URL		= "url";

	private StringBuilder		parsedString		= null;
	private PodcastChannel		tmpChannel			= null;
	private PodcastEpisode		tmpEpisode			= null;

	//Parsing
	@Override
	public void startDocument() throws SAXException
	{
		tmpChannel = new PodcastChannel ( );
	}//start document

	//start element
	@Override
	public void startElement ( String namespaceURI , String localName , String qName , Attributes atts ) throws SAXException
	{
		if ( localName.equals ( ELEMENT ) )
		{
			tmpEpisode = new PodcastEpisode ( );
		}//episode
		else
		{
			parsedString = new StringBuilder ( );
		}//default

		if ( tmpEpisode != null && localName.equals ( ELEMENT_ENCLOSURE ) )
		{
			tmpEpisode.addEnclosure ( atts.getValue ( ATTRIBUTE_URL ) );
		}//enclosure
	}//start element

	//end element
	@Override
	public void endElement ( String namespaceURI , String localName , String qName ) throws SAXException
	{
		if ( localName.equals ( ELEMENT ) )
		{
			tmpChannel.addItem ( tmpEpisode );
			tmpEpisode = null;
		}//episode
		else if ( tmpEpisode != null )
		{
			if ( localName.equals ( ELEMENT_SUBTITLE ) )
			{
				tmpEpisode.setSubtitle ( GenericDataHandler.parseString ( parsedString ) );
			}//subtitle
			else if ( localName.equals ( ELEMENT_SUMMARY ) )
			{
				tmpEpisode.setSummary ( GenericDataHandler.parseString ( parsedString ) );
			}//summary
		}//episode tags
	}//end element

	//get character
	@Override
	public void characters ( char[] ch , int start , int length )
	{
		parsedString.append ( ch , start , length );
	}//characters

	//result
	public PodcastChannel getResult()
	{
		return tmpChannel;
	}//result
}//PodcastChannelHandler
