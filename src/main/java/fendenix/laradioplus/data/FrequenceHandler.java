package fendenix.laradioplus.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects every "item" element of the frequencies list as a Frequence, in
 * document order. FrequenceActivity parses with a parser that is not namespace aware, which gives
 * the element names in qName only, so this handler matches on qName.
 */
public class FrequenceHandler extends DefaultHandler
{
	private static final String	ELEMENT				= "item";
	private static final String	ELEMENT_GPS			= "gps";
	private static final String	ELEMENT_FREQUENCE	= "frequence";
	private static final String	ELEMENT_DEPARTEMENT	= "departement";

	private StringBuilder		parsedString		= null;
	private List<Frequence>		tmpFrequences		= null;
	private Frequence			tmpFrequence		= null;

	//Parsing
	@Override
	public void startDocument() throws SAXException
	{
		tmpFrequences = new ArrayList<Frequence> ( );
	}//start document

	//start element
	@Override
	public void startElement ( String namespaceURI , String localName , String qName , Attributes atts ) throws SAXException
	{
		if ( qName.equals ( ELEMENT ) )
		{
			tmpFrequence = new Frequence ( );
		}//frequence
		else
		{
			parsedString = new StringBuilder ( );
		}//default
	}//start element

	//end element
	@Override
	public void endElement ( String namespaceURI , String localName , String qName ) throws SAXException
	{
		if ( qName.equals ( ELEMENT ) )
		{
			tmpFrequences.add ( tmpFrequence );
			tmpFrequence = null;
		}//frequence
		else if ( tmpFrequence != null )
		{
			if ( qName.equals ( ELEMENT_GPS ) )
			{
				tmpFrequence.setGps ( GenericDataHandler.parseString ( parsedString ) );
			}//gps
			else if ( qName.equals ( ELEMENT_FREQUENCE ) )
			{
				tmpFrequence.setFrequence ( GenericDataHandler.parseString ( parsedString ) );
			}//frequence
			else if ( qName.equals ( ELEMENT_DEPARTEMENT ) )
			{
				tmpFrequence.setDepartement ( GenericDataHandler.parseString ( parsedString ) );
			}//departement
		}//frequence tags
	}//end element

	//get character
	@Override
	public void characters ( char[] ch , int start , int length )
	{
		parsedString.append ( ch , start , length );
	}//characters

	//result
	public List<Frequence> getResults()
	{
		return tmpFrequences;
	}//result
}//FrequenceHandler
