package fendenix.laradioplus.data;

/**
 * A podcast of the radio's podcast list: its title, thumbnail and the URL of its RSS feed.
 */
public class Podcast
{
	private String	title;
	private String	thumbnail;
	private String	urlFeedburner;

	public String getTitle ( )
	{
		return title;
	}

	public void setTitle ( String title )
	{
		this.title = title;
	}

	public String getThumbnail ( )
	{
		return thumbnail;
	}

	public void setThumbnail ( String thumbnail )
	{
		this.thumbnail = thumbnail;
	}

	public String getUrlFeedburner ( )
	{
		return urlFeedburner;
	}

	public void setUrlFeedburner ( String urlFeedburner )
	{
		this.urlFeedburner = urlFeedburner;
	}
}//Podcast
