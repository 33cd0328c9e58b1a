package fendenix.laradioplus.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A podcast's feed: its episodes, in feed order. The list is null until the first episode is added.
 */
public class PodcastChannel
{
	private List<PodcastEpisode>	items	= null;

	public List<PodcastEpisode> getItems ( )
	{
		return items;
	}

	public void addItem ( PodcastEpisode item )
	{
		if ( items == null )
		{
			items = new ArrayList<PodcastEpisode> ( );
		}
		items.add ( item );
	}
}//PodcastChannel
