package fendenix.laradioplus.data;

/**
 * One live stream of the radio: its name, audio URL, logos and the URL of its playlist XML.
 */
public class Stream
{
	private String	name;
	private String	url;
	private String	logo;
	private String	logoHd;
	private String	banner;
	private String	playlistXml;

	public String getName ( )
	{
		return name;
	}

	public void setName ( String name )
	{
		this.name = name;
	}

	public String getUrl ( )
	{
		return url;
	}

	public void setUrl ( String url )
	{
		this.url = url;
	}

	public String getLogo ( )
	{
		return logo;
	}

	public void setLogo ( String logo )
	{
		this.logo = logo;
	}

	public void setLogoHd ( String logoHd )
	{
		this.logoHd = logoHd;
	}

	public String getBanner ( )
	{
		return banner;
	}

	public void setBanner ( String banner )
	{
		this.banner = banner;
	}

	public String getPlaylistXml ( )
	{
		return playlistXml;
	}

	public void setPlaylistXml ( String playlistXml )
	{
		this.playlistXml = playlistXml;
	}
}//Stream
