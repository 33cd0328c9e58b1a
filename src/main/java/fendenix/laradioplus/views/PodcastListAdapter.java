/*
 * Shows podcasts through PictureListAdapter, in the podcast_list_item row, with each podcast's
 * title as the text and its thumbnail URL as the picture.
 */
package fendenix.laradioplus.views;

import android.content.Context;

import fendenix.laradioplus.R;
import fendenix.laradioplus.data.Podcast;

import java.util.List;

/**
 * The Podcasts tab's list: each podcast's thumbnail and title.
 */
public class PodcastListAdapter extends PictureListAdapter<Podcast> {

	public PodcastListAdapter(Context context, List<Podcast> items, DownloaderImageViewCache imageCache, boolean invertTextColor) {
		// Both ids have to name views inside podcast_list_item.
		super(context, items, imageCache, invertTextColor, R.layout.podcast_list_item, R.id.podcastTitle, R.id.podcastThumbnail);
	}

	@Override
	protected String getTitle(Podcast item) {
		return item.getTitle();
	}

	@Override
	protected String getPictureUrl(Podcast item) {
		return item.getThumbnail();
	}
}
