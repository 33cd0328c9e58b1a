/*
 * Holds what the radio's catalog describes, filled through its setters and add methods and then
 * read by the screens. Part of the values live in instance fields and part in public static fields
 * that every instance and any other class share, so a setter of one of those called on any
 * instance changes the value for all of them. The SMS and stream lists start empty and grow in the
 * order entries are added.
 */
package fendenix.laradioplus.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The radio group described by the catalog: its streams, SMS entries, links and ad settings.
 * The values that the screens read without an instance (name, links, frequencies URL, Facebook
 * app id, store link) are kept in the static fields only; their setters write them there and
 * their getters read them back.
 */
public class Radio
{
	/**
	 * Each of these stays null until its setter runs, so a screen that reads one before any
	 * catalog value was set gets null.
	 */
	public static String	name			= null;
	public static String	website			= null;
	public static String	facebook		= null;
	public static String	twitter			= null;
	public static String	freq			= null;
	public static String	facebook_id		= null;
	public static String	url_googleplay	= null;

	private long			id;
	private String			description;
	private String			adUrl;
	private String			background;
	private String			backgroundImage;
	private String			tabHighlightColor;
	/**
	 * Stays false when the catalog never sets it.
	 */
	private boolean			invertedText	= false;
	private String			podcast;
	private String			show;
	private long			site_id;
	private long			format_id_banner;
	private long			format_id_interstitial;
	private long			page_id;
	private long			page_id_home;
	private long			page_id_splash;
	private long			network_code;
	private String			ad_unit_banner;
	private String			ad_unit_interstitial;
	private String			adserver;
	private String			keyAnalytics;
	private String			phonenumber;
	/**
	 * Both lists exist from construction and are never replaced, so getSmsList and getStreams
	 * never return null; an empty list means nothing was added.
	 */
	private List<Sms>		smsList			= new ArrayList<Sms> ( );
	private List<Stream>	streams			= new ArrayList<Stream> ( );

	public void setId ( long id )
	{
		this.id = id;
	}

	/**
	 * Reads the static field, so every instance gives the same value, even one whose setName was
	 * never called.
	 */
	public String getName ( )
	{
		return name;
	}

	public void setName ( String name )
	{
		// Written through the class name because the parameter shadows the static field: a bare
		// name = name would only assign the parameter to itself.
		Radio.name = name;
	}

	public void setDescription ( String description )
	{
		this.description = description;
	}

	public void setTwitter ( String twitter )
	{
		Radio.twitter = twitter;
	}

	public void setFacebook ( String facebook )
	{
		Radio.facebook = facebook;
	}

	public void setWebsite ( String website )
	{
		Radio.website = website;
	}

	public void setAdUrl ( String adUrl )
	{
		this.adUrl = adUrl;
	}

	/** The background's kind: "gradient", "solid" or "image" (see RadioApplication.getDrawableFromParams). */
	public String getBackground ( )
	{
		return background;
	}

	public void setBackground ( String background )
	{
		this.background = background;
	}

	/** The background's value for its kind: a colour, or the image's URL. */
	public String getBackgroundImage ( )
	{
		return backgroundImage;
	}

	public void setBackgroundImage ( String backgroundImage )
	{
		this.backgroundImage = backgroundImage;
	}

	public String getTabHighlightColor ( )
	{
		return tabHighlightColor;
	}

	public void setTabHighlightColor ( String tabHighlightColor )
	{
		this.tabHighlightColor = tabHighlightColor;
	}

	public boolean isInvertedText ( )
	{
		return invertedText;
	}

	public void setInvertedText ( boolean invertedText )
	{
		this.invertedText = invertedText;
	}

	/** URL of the podcast list. */
	public String getPodcast ( )
	{
		return podcast;
	}

	public void setPodcast ( String podcast )
	{
		this.podcast = podcast;
	}

	/** URL of the shows list. */
	public String getShow ( )
	{
		return show;
	}

	public void setShow ( String show )
	{
		this.show = show;
	}

	/** URL of the frequencies list. */
	public void setFreq ( String freq )
	{
		// This class has no getter for it, so it is read only as Radio.freq.
		Radio.freq = freq;
	}

	public void setUrlGoogleplay ( String url_googleplay )
	{
		Radio.url_googleplay = url_googleplay;
	}

	public void setFacebookId ( String facebook_id )
	{
		Radio.facebook_id = facebook_id;
	}

	public void setsite_id ( long site_id )
	{
		this.site_id = site_id;
	}

	public void setformat_id_banner ( long format_id_banner )
	{
		this.format_id_banner = format_id_banner;
	}

	public void setformat_id_interstitial ( long format_id_interstitial )
	{
		this.format_id_interstitial = format_id_interstitial;
	}

	public void setpage_id ( long page_id )
	{
		this.page_id = page_id;
	}

	public void setpage_id_home ( long page_id_home )
	{
		this.page_id_home = page_id_home;
	}

	public void setpage_id_splash ( long page_id_splash )
	{
		this.page_id_splash = page_id_splash;
	}

	public long getnetwork_code ( )
	{
		return network_code;
	}

	public void setnetwork_code ( long network_code )
	{
		this.network_code = network_code;
	}

	public String getad_unit_banner ( )
	{
		return ad_unit_banner;
	}

	public void setad_unit_banner ( String ad_unit_banner )
	{
		this.ad_unit_banner = ad_unit_banner;
	}

	public void setad_unit_interstitial ( String ad_unit_interstitial )
	{
		this.ad_unit_interstitial = ad_unit_interstitial;
	}

	public void setadserver ( String adserver )
	{
		this.adserver = adserver;
	}

	public String getKeyAnalytics ( )
	{
		return keyAnalytics;
	}

	public void setKeyAnalytics ( String keyAnalytics )
	{
		this.keyAnalytics = keyAnalytics;
	}

	public String getPhonenumber ( )
	{
		return phonenumber;
	}

	public void setPhonenumber ( String phonenumber )
	{
		this.phonenumber = phonenumber;
	}

	/**
	 * Gives the list itself, not a copy, so changes the caller makes show up in this Radio.
	 */
	public List<Sms> getSmsList ( )
	{
		return smsList;
	}

	public void addSms ( Sms sms )
	{
		// Appends, keeping the catalog's order; the same entry added twice appears twice.
		smsList.add ( sms );
	}

	public List<Stream> getStreams ( )
	{
		return streams;
	}

	public void addStream ( Stream stream )
	{
		// Same as addSms: appended in order, duplicates kept.
		streams.add ( stream );
	}
}//Radio
