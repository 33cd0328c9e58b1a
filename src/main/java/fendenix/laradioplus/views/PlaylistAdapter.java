/*
 * Binds a list of Song items to rows of cover_list_item that show time, artist, title and a cover
 * image. Rows are reused through convertView, and every row's DownloaderImageView gets the same
 * cache, so a cover fetched once is reused by other rows with that URL.
 */
package fendenix.laradioplus.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fendenix.laradioplus.R;
import fendenix.laradioplus.data.Song;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter {
	private List<Song> items;
	private Context context;
	private boolean invertTextColor;

	private LayoutInflater inflater;
	private DownloaderImageViewCache imageCache;

	/**
	 * invertTextColor switches the three texts to black and is fixed for the adapter's lifetime.
	 */
	public PlaylistAdapter(Context context, List<Song> items, DownloaderImageViewCache imageCache, boolean invertTextColor) {
		this.items = items;
		this.context = context;
		this.imageCache = imageCache;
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
        // Ids are positions, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// Text colors are set only when a row is first inflated, since a recycled row already
		// carries them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cover_list_item, parent, false);
			
			// colors set?
			if (invertTextColor) {
				((TextView) convertView.findViewById(R.id.time)).setTextColor(0xff000000);
				((TextView) convertView.findViewById(R.id.artist)).setTextColor(0xff000000);
				((TextView) convertView.findViewById(R.id.song)).setTextColor(0xff000000);
			}
		}

		Song current = (Song) getItem(position);

		DownloaderImageView image = (DownloaderImageView) convertView.findViewById(R.id.cover);
		image.setCache(imageCache);
		
        // Covers are decoded with reducedImage set, so they use less memory in the list.
        if (current.getCoverUrl() != null && !current.getCoverUrl().isEmpty()) {
        	image.setImageURL(current.getCoverUrl(), true);
        } else {
        	image.setImageURL(null, true); // no cover: the row's previous one goes
        	// The default jacket is set as the background of the cover view itself.
        	image.setBackgroundResource(R.drawable.defaultjacket);
        }

        ((TextView) convertView.findViewById(R.id.time)).setText(current.getTime());
        ((TextView) convertView.findViewById(R.id.artist)).setText(current.getArtist());
        ((TextView) convertView.findViewById(R.id.song)).setText(current.getTitle());
        
        return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
