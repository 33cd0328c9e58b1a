package fendenix.laradioplus.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects every "item" element of the podcast list as a Podcast, in document
 * order.
 */
public class PodcastHandler extends DefaultHandler
{
	private static final String	ELEMENT					= "item";
	private static final String	ELEMENT_TITLE			= "title";
	private static final String	ELEMENT_THUMBNAIL		= "thumbnail";
	private static final String	ELEMENT_URL_FEEDBURNER	= "url_feedburner";

	private StringBuilder		parsedString			= null;
	private List<Podcast>		tmpPodcasts				= null;
	private Podcast				tmpPodcast				= null;

	//Parsing
	@Override
	public void startDocument() throws SAXException
	{
		tmpPodcasts = new ArrayList<Podcast> ( );
	}//start document

	//start element
	@Override
	public void startElement ( String namespaceURI , String localName , String qName , Attributes atts ) throws SAXException
	{
		if ( localName.equals ( ELEMENT ) )
		{
			tmpPodcast = new Podcast ( );
		}//podcast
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
			tmpPodcasts.add ( tmpPodcast );
			tmpPodcast = null;
		}//podcast
		else if ( tmpPodcast != null )
		{
			if ( localName.equals ( ELEMENT_TITLE ) )
			{
				tmpPodcast.setTitle ( GenericDataHandler.parseString ( parsedString ) );
			}//title
			else if ( localName.equals ( ELEMENT_THUMBNAIL ) )
			{
				tmpPodcast.setThumbnail ( GenericDataHandler.parseString ( parsedString ) );
			}//thumbnail
			else if ( localName.equals ( ELEMENT_URL_FEEDBURNER ) )
			{
				tmpPodcast.setUrlFeedburner ( GenericDataHandler.parseString ( parsedString ) );
			}//feed URL
		}//podcast tags
	}//end element

	//get character
	@Override
	public void characters ( char[] ch , int start , int length )
	{
		parsedString.append ( ch , start , length );
	}//characters

	//result
	public List<Podcast> getResults()
	{
		return tmpPodcasts;
	}//result
}//PodcastHandler
