package fendenix.laradioplus.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An episode of a podcast feed: subtitle, summary and the URL of each of its parts (enclosures).
 * The enclosure list is null until the first enclosure is added.
 */
public class PodcastEpisode
{
	private String			subtitle;
	private String			summary;
	private List<String>	enclosures	= null;

	public String getSubtitle ( )
	{
		return subtitle;
	}

	public void setSubtitle ( String subtitle )
	{
		this.subtitle = subtitle;
	}

	public String getSummary ( )
	{
		return summary;
	}

	public void setSummary ( String summary )
	{
		this.summary = summary;
	}

	public List<String> getEnclosures ( )
	{
		return enclosures;
	}

	public void addEnclosure ( String url )
	{
		if ( enclosures == null )
		{
			enclosures = new ArrayList<String> ( );
		}
		enclosures.add ( url );
	}
}//PodcastEpisode
