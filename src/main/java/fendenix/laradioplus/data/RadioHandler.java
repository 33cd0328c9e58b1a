/*
 * Builds one Radio from the SAX events of an XML feed. startElement opens a Stream for each radio
 * element and an Sms for each sms element, and clears the text buffer for every other element.
 * characters gathers element text into that buffer, and endElement sends the buffered text to a
 * setter chosen by tag name. The tmpStream field decides where it goes: tags met between a radio
 * start and its end fill the current Stream, while all other tags fill the Radio itself. Unknown
 * tags are ignored, and getResult hands back the Radio once parsing is done.
 */
package fendenix.laradioplus.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RadioHandler extends DefaultHandler
{
	private static final String	ELEMENT_STREAMS	= "radios";
	private static final String	ELEMENT_STREAM	= "radio";

	private static final String	ELEMENT			= "app_metadata";
	private static final String	ELEMENT_ID		= "id";
	private static final String	ELEMENT_NAME	= "name";
	private static final String ELEMENT_BACKGROUND = "background";
	private static final String ELEMENT_BACKGROUND_IMAGE = "background_image";
	private static final String ELEMENT_FREQUENCES = "freq";

	private static final String	ELEMENT_TAB_COLOR = "tab_color";
	private static final String ELEMENT_INVERT_TEXT = "invert_text";
	private static final String	ELEMENT_DESCRIPTION	= "description";
	private static final String	ELEMENT_TWITTER		= "twitter";
	private static final String	ELEMENT_FACEBOOK	= "facebook";
	private static final String	ELEMENT_WEBSITE		= "website";
	private static final String	ELEMENT_AD_URL		= "ad";
	private static final String	ELEMENT_PODCAST		= "podcast";
	private static final String	ELEMENT_SHOWS		= "shows";
	private static final String	ELEMENT_URL_GOOGLE_APP		= "url_googleplay";
	private static final String ELEMENT_FACEBOOK_ID   = "facebook_id";
	private static final String ELEMENT_SITE_ID = "site_id";
	private static final String ELEMENT_FORMAT_ID_BANNER  = "format_id_banner";
	private static final String ELEMENT_FORMAT_ID_INTERSTITIAL  = "format_id_interstitial";
	private static final String ELEMENT_PAGE_ID = "page_id";
	private static final String ELEMENT_PAGE_ID_HOME = "page_id_home";
	private static final String ELEMENT_PAGE_ID_SPLASH = "page_id_splash";
	private static final String ELEMENT_NETWORK_CODE  = "network_code";
	private static final String ELEMENT_AD_UNIT_BANNER = "ad_unit_banner";
	private static final String ELEMENT_AD_UNIT_INTERSTITIAL = "ad_unit_interstitial";
	private static final String ELEMENT_ADSERVER = "adserver";

	private static final String	ELEMENT_PHONE_NUMB	= "phone_number";
	private static final String	ELEMENT_SMS			= "sms";
	private static final String	ELEMENT_SMS_TEXT	= "sms_text";
	private static final String	ELEMENT_SMS_TITLE	= "sms_title";
	private static final String	ELEMENT_SMS_NUMBER	= "sms_number";
	private static final String GOOGLEANALYTICS = "analytics_android_id";
	
	public static int COUNT = 0;

	private static final String	ELEMENT_STREAM_NAME		= "title";
	private static final String	ELEMENT_STREAM_URL		= "aac";
	private static final String	ELEMENT_STREAM_PLAYLIST	= "playlist";

	private static final String	ELEMENT_STREAM_LOGO		= "logo_thumb";
	private static final String	ELEMENT_STREAM_LOGO_HD	= "logo_hd";
	private static final String	ELEMENT_STREAM_BANNER	= "logo_banner";

	/**
	 * True between the start and end of an sms element; it gates the sms_number, sms_title and
	 * sms_text tags so they are applied only while the Sms just added by startElement is open.
	 */
	private boolean				smsInProgress			= false;

	private static String[]		sms_numbers				;

	/**
	 * Text of the element currently being read; it is replaced on every start tag except radio and
	 * filled by characters, so at an end tag it holds that element's own text.
	 */
	private StringBuilder		parsedString			= null;
	/**
	 * The Radio being built; it is created in startDocument and returned by getResult, so it is
	 * null until a document has started.
	 */
	private Radio				tmpRadio				= null;
	/**
	 * Stream of the radio element currently open, or null outside one; endElement uses its
	 * nullness to tell stream tags from radio-level tags.
	 */
	private Stream				tmpStream				= null;


	//Parsing
	@Override
	public void startDocument() throws SAXException
	{
		// Creating both here gives characters a non-null buffer from the first event, and gives
		// each parse a new Radio, so a reused handler does not add streams or sms entries to an
		// earlier result.
		parsedString = new StringBuilder ( );
		tmpRadio = new Radio ( );
	}//start document

	@Override
	public void endDocument() throws SAXException
	{

	}//end document 

	//start element
	@Override
	public void startElement ( String namespaceURI , String localName , String qName , Attributes atts ) throws SAXException
	{
		
		// Tags are matched on localName, which SAX parsers fill only when namespace-aware. A radio
		// start opens a new Stream but leaves the buffer alone, since a radio element's own text
		// is never read.
		if ( localName.equals ( ELEMENT_STREAM ) )
		{
			tmpStream = new Stream ( );
		}//stream
		else
		{
			// Resetting on each other start tag drops text left over from earlier siblings or
			// whitespace; for example, for <name>Foo</name> the buffer holds just "Foo" when
			// endElement sees name.
			parsedString = new StringBuilder ( );
		}//default
		
		// sms is checked apart from the branch above, so its start both clears the buffer and
		// appends an empty Sms to the Radio; the sms_* tags then fill the last entry of that list.
		if(localName.equals(ELEMENT_SMS))
		{
			tmpRadio.addSms(new Sms());
			smsInProgress = true ;
		}//sms
	}//start element

	//end element
	@Override
	public void endElement ( String namespaceURI , String localName , String qName ) throws SAXException
	{
		// Closing a radio element commits the Stream to the Radio and nulls tmpStream, so later
		// tags return to the radio-level branch; a stream is added even when none of its child
		// tags were present.
		if ( localName.equals ( ELEMENT_STREAM ) )
		{
			tmpRadio.addStream ( tmpStream );
			tmpStream = null;
		}//stream
		else if ( tmpStream != null )
		{
			//Stream tags
			if ( localName.equals ( ELEMENT_STREAM_NAME ) )
			{
				// Inside a radio element only title, aac, logo_thumb, logo_hd, logo_banner and
				// playlist are stored; any other tag there, including radio-level names such as id
				// or name, is ignored.
				tmpStream.setName ( GenericDataHandler.parseString ( parsedString ) );
			}//name
			else if ( localName.equals ( ELEMENT_STREAM_URL ) )
			{
				tmpStream.setUrl ( GenericDataHandler.parseString ( parsedString ) );
			}//url
			else if ( localName.equals ( ELEMENT_STREAM_LOGO ) )
			{
				tmpStream.setLogo ( GenericDataHandler.parseString ( parsedString ) );
			}//logo
			else if ( localName.equals ( ELEMENT_STREAM_LOGO_HD ) )
			{
				tmpStream.setLogoHd ( GenericDataHandler.parseString ( parsedString ) );
			}//logo hd
			else if ( localName.equals ( ELEMENT_STREAM_BANNER ) )
			{
				tmpStream.setBanner ( GenericDataHandler.parseString ( parsedString ) );
			}//banner
			else if ( localName.equals ( ELEMENT_STREAM_PLAYLIST ) )
			{
				tmpStream.setPlaylistXml ( GenericDataHandler.parseString ( parsedString ) );
			}//playlist
		}//stream tags
		else
		{
			// Outside any radio element the tag name picks one Radio setter; a tag name not listed
			// here is skipped, and a later duplicate tag overwrites the earlier value.
			if ( localName.equals ( ELEMENT_ID ) )
			{
				// id, site_id, the format_id_* and page_id_* tags and network_code go through
				// parseLong, while every other field is kept as a string via parseString.
				tmpRadio.setId ( GenericDataHandler.parseLong ( parsedString ) );
			}//ID
			else if ( localName.equals ( ELEMENT_NAME ) )
			{
				tmpRadio.setName ( GenericDataHandler.parseString ( parsedString ) );
			}//name
			else if ( localName.equals ( ELEMENT_DESCRIPTION ) )
			{
				tmpRadio.setDescription( GenericDataHandler.parseString ( parsedString ) );
			}//description
			else if ( localName.equals ( ELEMENT_TWITTER ) )
			{
				tmpRadio.setTwitter ( GenericDataHandler.parseString ( parsedString ) );
			}//twitter
			else if ( localName.equals ( ELEMENT_FACEBOOK ) )
			{
				tmpRadio.setFacebook ( GenericDataHandler.parseString ( parsedString ) );
			}//facebook
			else if ( localName.equals ( ELEMENT_WEBSITE ) )
			{
				tmpRadio.setWebsite ( GenericDataHandler.parseString ( parsedString ) );
			}//website
			else if ( localName.equals ( ELEMENT_AD_URL ) )
			{
				tmpRadio.setAdUrl ( GenericDataHandler.parseString ( parsedString ) );
			}//ad url
			else if ( localName.equals ( ELEMENT_BACKGROUND) )
			{
				tmpRadio.setBackground ( GenericDataHandler.parseString ( parsedString ) );
			}//background color
			else if ( localName.equals ( ELEMENT_BACKGROUND_IMAGE) )
			{
				tmpRadio.setBackgroundImage( GenericDataHandler.parseString ( parsedString ) );
			}//background img			
			else if(localName.equals(ELEMENT_TAB_COLOR))
			{
				tmpRadio.setTabHighlightColor(GenericDataHandler.parseString ( parsedString ));
			}
			else if(localName.equals(ELEMENT_INVERT_TEXT))
			{
				// parseString may give null here, and the next check treats that as false.
				String tmpString = GenericDataHandler.parseString ( parsedString ) ;
				// The text is compared case-insensitively against true, 1 and yes; for example
				// "Yes" lowercases to "yes" and sets true, while "0", "no" or a null result all
				// set false.
				if(tmpString != null)
					if(tmpString.toLowerCase().equals("true") || tmpString.toLowerCase().equals("1") ||tmpString.toLowerCase().equals("yes"))
						tmpRadio.setInvertedText(true);
					else
						tmpRadio.setInvertedText(false);
				else
					tmpRadio.setInvertedText(false);
			}
			else if ( localName.equals ( ELEMENT_PODCAST) )
			{
				tmpRadio.setPodcast(GenericDataHandler.parseString ( parsedString ));
			}//podcast 
			else if ( localName.equals (ELEMENT_SHOWS))
			{
				tmpRadio.setShow(GenericDataHandler.parseString ( parsedString ));
			}//shows
			else if ( localName.equals (ELEMENT_FREQUENCES) )
			{
				tmpRadio.setFreq(GenericDataHandler.parseString ( parsedString ));
			}  
			else if(localName.equals(ELEMENT_URL_GOOGLE_APP))
			{
				tmpRadio.setUrlGoogleplay(GenericDataHandler.parseString ( parsedString ));
			}
			else if(localName.equals(ELEMENT_FACEBOOK_ID))
			{
				tmpRadio.setFacebookId(GenericDataHandler.parseString ( parsedString ));				
			}
			else if(localName.equals(ELEMENT_SITE_ID))
			{
				tmpRadio.setsite_id(GenericDataHandler.parseLong( parsedString ));	
			}
			else if(localName.equals(ELEMENT_FORMAT_ID_BANNER))
			{
				tmpRadio.setformat_id_banner(GenericDataHandler.parseLong( parsedString ));	
			}
			else if(localName.equals(ELEMENT_FORMAT_ID_INTERSTITIAL))
			{
				tmpRadio.setformat_id_interstitial(GenericDataHandler.parseLong( parsedString ));	
			}
			else if(localName.equals(ELEMENT_PAGE_ID))
			{
				tmpRadio.setpage_id(GenericDataHandler.parseLong( parsedString ));	
			}
			else if(localName.equals(ELEMENT_PAGE_ID_HOME))
			{
				tmpRadio.setpage_id_home(GenericDataHandler.parseLong( parsedString ));	
			}
			else if(localName.equals(ELEMENT_PAGE_ID_SPLASH))
			{
				tmpRadio.setpage_id_splash(GenericDataHandler.parseLong( parsedString ));	
			}
			else if(localName.equals(ELEMENT_NETWORK_CODE))
			{
				tmpRadio.setnetwork_code(GenericDataHandler.parseLong( parsedString ));	
			}
			else if(localName.equals(ELEMENT_AD_UNIT_BANNER))
			{
				tmpRadio.setad_unit_banner(GenericDataHandler.parseString( parsedString ));	
			}
			else if(localName.equals(ELEMENT_AD_UNIT_INTERSTITIAL))
			{
				tmpRadio.setad_unit_interstitial(GenericDataHandler.parseString( parsedString ));	
			}
			else if(localName.equals(ELEMENT_ADSERVER))
			{
				tmpRadio.setadserver(GenericDataHandler.parseString( parsedString ));	
			}
			
				
			else if(localName.equals(GOOGLEANALYTICS))
			{
				tmpRadio.setKeyAnalytics(GenericDataHandler.parseString( parsedString ));
			}
			//phone numbers
			else if(localName.equals(ELEMENT_PHONE_NUMB))
			{
				tmpRadio.setPhonenumber(GenericDataHandler.parseString( parsedString ));
			}
			else if(localName.equals(ELEMENT_SMS_NUMBER))
			{
				// The value goes to the last Sms in the list, the one added when the enclosing sms
				// element started; outside an sms element the flag is false and the tag is
				// dropped, so a stray sms_number never reaches an earlier Sms.
				if(smsInProgress)
					tmpRadio.getSmsList().get(tmpRadio.getSmsList().size()-1).setNumber(GenericDataHandler.parseString( parsedString ));
			}
			else if(localName.equals(ELEMENT_SMS_TITLE))
			{
				if(smsInProgress)
					tmpRadio.getSmsList().get(tmpRadio.getSmsList().size()-1).setTitle(GenericDataHandler.parseString( parsedString ));
			}
			else if(localName.equals(ELEMENT_SMS_TEXT))
			{
				// The closing sms tag just below clears the flag, so each sms element's fields are
				// gathered only into its own Sms.
				if(smsInProgress)
					tmpRadio.getSmsList().get(tmpRadio.getSmsList().size()-1).setText(GenericDataHandler.parseString( parsedString ));
			}
			else if (localName.equals(ELEMENT_SMS))
				if(smsInProgress)
					smsInProgress = false;
		}//application tags
	}//end element

	//get character
	@Override
	public void characters ( char[] ch , int start , int length )
	{
		// SAX may split one element's text across several calls, so the text is appended rather
		// than assigned; the buffer is reset only by startElement.
		parsedString.append ( ch , start , length );
	}//characters

	//result
	public Radio getResult()
	{
		// Returns the same Radio instance the handler filled, so call it after the parser has
		// finished.
		return tmpRadio;
	}//result
}//Radiohandler
