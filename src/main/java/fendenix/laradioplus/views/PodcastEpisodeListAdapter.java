/*
 * Binds PodcastEpisode items to rows of podcast_episode_item, showing each subtitle and, for
 * episodes with several enclosures, a count of parts. Rows are reused through convertView, so
 * every value that differs between rows is set again on each call.
 */
package fendenix.laradioplus.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fendenix.laradioplus.R;
import fendenix.laradioplus.data.PodcastEpisode;

import java.util.List;

/**
 * Custom adapter for podcast episodes
 */
public class PodcastEpisodeListAdapter extends BaseAdapter {
	private List<PodcastEpisode> items;
	private Context context;
	private boolean invertTextColor;

	private LayoutInflater inflater;

	public PodcastEpisodeListAdapter(Context context, List<PodcastEpisode> items, boolean invertTextColor) {
		this.items = items;
		this.context = context;
		this.invertTextColor = invertTextColor;

		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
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
		// Black text is applied only at inflation because recycled rows keep it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.podcast_episode_item, parent, false);
			
			// color set?
			if (invertTextColor) {
				((TextView) convertView.findViewById(R.id.podcastName)).setTextColor(0xff000000);
				((TextView) convertView.findViewById(R.id.podcastParts)).setTextColor(0xff000000);
			}
		}

		PodcastEpisode current = (PodcastEpisode) getItem(position);
		
		((TextView) convertView.findViewById(R.id.podcastName)).setText(current.getSubtitle());
		
        List<String> enclosures = current.getEnclosures();
        TextView podcastParts = (TextView) convertView.findViewById(R.id.podcastParts);
        // The count appears only for more than one enclosure, so 3 enclosures give "3 " followed
        // by the parts string; null, zero or one hide the view. It is hidden explicitly because a
        // recycled row may still show it.
        if (enclosures != null && enclosures.size() > 1) {
        	podcastParts.setText(enclosures.size() + " " + context.getString(R.string.parts));
        	podcastParts.setVisibility(View.VISIBLE);
        } else
        	podcastParts.setVisibility(View.GONE);
        
        return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
