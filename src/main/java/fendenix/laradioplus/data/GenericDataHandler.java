package fendenix.laradioplus.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions shared by the SAX handlers, from the text collected for one element.
 */
public class GenericDataHandler
{
	// date_prog of the playlists: the date in reverse order, then the hour
	private static final String	REVERSE_DATE_HOUR	= "yyyy-MM-dd HH:mm:ss";
	private static final String	HOUR				= "HH:mm";

	/** The element's text without surrounding blanks; empty text gives "", no buffer gives null. */
	public static String parseString ( StringBuilder parsedString )
	{
		if ( parsedString == null )
		{
			return null;
		}
		return parsedString.toString ( ).trim ( );
	}//parse string

	/** The element's text as a number; empty text or no buffer gives 0. */
	public static long parseLong ( StringBuilder parsedString )
	{
		String tmpString = parseString ( parsedString );
		if ( tmpString == null || tmpString.length ( ) == 0 )
		{
			return 0;
		}
		return Long.parseLong ( tmpString );
	}//parse long

	/**
	 * A "yyyy-MM-dd HH:mm:ss" date turned into the hour and minute it gives ("HH:mm"). Empty or
	 * null text is given back as it is, and so is text in another form.
	 */
	public static String parseReverseDateHour ( String date )
	{
		if ( date == null || date.length ( ) == 0 )
		{
			return date;
		}
		try
		{
			Date tmpDate = new SimpleDateFormat ( REVERSE_DATE_HOUR , Locale.US ).parse ( date );
			return new SimpleDateFormat ( HOUR , Locale.US ).format ( tmpDate );
		}
		catch ( ParseException e )
		{
			return date;
		}
	}//parse reverse date hour
}//GenericDataHandler
