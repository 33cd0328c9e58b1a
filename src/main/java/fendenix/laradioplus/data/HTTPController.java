package fendenix.laradioplus.data;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Downloads an XML document and hands it to a SAX handler. The parser is namespace aware, so the
 * handlers get element names in localName. A network failure is an IOException.
 */
public class HTTPController
{
	public void parse ( String url , DefaultHandler handler ) throws IOException, SAXException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance ( );
		factory.setNamespaceAware ( true );

		InputStream input = new URL ( url ).openStream ( );
		try
		{
			factory.newSAXParser ( ).parse ( input , handler );
		}
		catch ( ParserConfigurationException e )
		{
			throw new SAXException ( e );
		}
		finally
		{
			input.close ( );
		}
	}//parse
}//HTTPController
