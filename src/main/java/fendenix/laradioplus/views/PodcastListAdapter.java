package fendenix.laradioplus.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fendenix.laradioplus.R;
import fendenix.laradioplus.data.Podcast;

import java.util.List;

/**
 * The Podcasts tab's list: each podcast's thumbnail and title.
 */
public class PodcastListAdapter extends BaseAdapter {
	private List<Podcast> items;
	private boolean invertTextColor;

	private LayoutInflater inflater;
	private DownloaderImageViewCache imageCache;

	public PodcastListAdapter(Context context, List<Podcast> items, DownloaderImageViewCache imageCache, boolean invertTextColor) {
		this.items = items;
		this.imageCache = imageCache;
		this.invertTextColor = invertTextColor;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.podcast_list_item, parent, false);

			if (invertTextColor) {
				((TextView) convertView.findViewById(R.id.podcastTitle)).setTextColor(0xff000000);
			}
		}

		Podcast current = (Podcast) getItem(position);

		DownloaderImageView thumbnail = (DownloaderImageView) convertView.findViewById(R.id.podcastThumbnail);
		thumbnail.setCache(imageCache);
		thumbnail.setImageURL(current.getThumbnail(), false);

		((TextView) convertView.findViewById(R.id.podcastTitle)).setText(current.getTitle());

		return convertView;
	}
}
